/*
 * Builds a fresh banner for its row on every bind. The ad size comes from the (Context, AdSize)
 * constructor and the unit id from a string resource, and the banner is appended only when the row
 * view is a LinearLayout. The u override calls super.J() and then destroys the current banner.
 */
package com.quavinix.proguitartuner.settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.preference.Preference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quavinix.proguitartuner.R;

import androidx.preference.PreferenceViewHolder;

/**
 * Preference row that hosts a banner AdView, built and loaded again on every bind; the earlier
 * banner is then taken off its row and destroyed.
 */
public class AdPreference extends Preference {
    /**
     * Assigned only by the (Context, AdSize) constructor; the XML constructor leaves it null.
     */
    public AdSize adSize;
    public AdView adView;
    public AdPreference(Context context, AdSize size) {
        super(context);
        adSize = size;
        F = R.layout.preference_adlayout;

    }

    public AdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void s(PreferenceViewHolder holder) {
        super.s(holder);

        // The cast throws ClassCastException unless a is an Activity; the activity is used only to
        // read the ad unit id.
        Activity activity= (Activity)  a;
        // Destroying and detaching the banner from the previous bind keeps the row from collecting
        // one banner per rebind.
        if (adView != null) {
            adView.destroy();
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }
        adView = new AdView(a);
        adView.setAdUnitId(activity.getString(R.string.dfp_phone_banner));
        adView.setAdSize(adSize);
        AdRequest adRequest = (new AdRequest.Builder()).build();
        adView.loadAd(adRequest);
        ViewGroup.LayoutParams layout = new LinearLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layout);
        View view = holder.itemView;
        // Any other row view type gets no banner, although the ad request above has already been
        // sent.
        if(view instanceof LinearLayout && view != null) {
            LinearLayout layoutView = (LinearLayout) view;
            layoutView.addView(adView);
        }
    }

    @Override
    public void u() {
        super.J();
        if (adView != null) {
            adView.destroy();
        }
    }
}
