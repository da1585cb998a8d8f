/*
 * Hosts the settings screen in a ViewPager2 and guards leaving it with a premium check. Premium
 * status starts from the launching intent or saved state, and BillingManager refreshes it on
 * start, on connection and on purchase changes. Every exit, whether back, toolbar or home, goes
 * through navigateUp. A non-premium user who turned on a premium option there gets the store
 * dialog, unless installed before the promo end; otherwise premium settings are reset and the
 * activity goes up to its parent. Store dialog choices start one of two purchase flows or leave
 * without the check.
 */
package com.quavinix.proguitartuner.settings;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import f.h_2;

import androidx.core.app.NavUtils;

import app.tuner.plugins.PreferenceStore;

import store.StoreDialogFragment;

import app.tuner.ui.NoOpPurchaseListener;
import app.tuner.ui.SingleFragmentAdapter;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quavinix.proguitartuner.R;
import com.quavinix.proguitartuner.util.BillingConstants;
import com.quavinix.proguitartuner.util.BillingManager;

public class SettingsActivity extends h_2 implements BillingConstants.BillingListener, StoreDialogFragment.StoreDialogListener {

    /**
     * Static and shared by every instance: it starts at 12 and onCreate lowers it by screen
     * density, e.g. 160 dpi gives 6 and 240 dpi gives 8, while above 240 the earlier value (12 on
     * first run) is kept.
     */
    public static float densityFactor = 12;
    public BillingManager billingManager;
    public boolean isPremium;
    public boolean isTablet = false;
    /**
     * True between onPause and onResume, and showStoreDialog does nothing while it is set. Showing
     * a DialogFragment after state has been saved throws IllegalStateException.
     */
    public boolean paused = false;
    /**
     * Saved and restored under the key "purhcaseByUser"; both places must keep that spelling.
     */
    public boolean purchasedByUser = false;
    /**
     * Read only from the launching intent and not saved, so after recreation it stays false and
     * the dialog is not reopened on connection.
     */
    public boolean showStoreDialogOnStart = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A fresh start requires extras on the intent, since getExtras() is dereferenced
            // directly; missing booleans default to false.
            isPremium = getIntent().getExtras().getBoolean("isPremium");
            isTablet = getIntent().getExtras().getBoolean("isTablet");
            getIntent().getExtras().getInt("selectedTab");
            showStoreDialogOnStart = getIntent().getExtras().getBoolean("showStoreDialog", false);
        } else {
            isPremium = savedInstanceState.getBoolean("isPremium", false);
            isTablet = savedInstanceState.getBoolean("isTablet", false);
            purchasedByUser = savedInstanceState.getBoolean("purhcaseByUser", false);
        }

        setContentView(R.layout.activity_settings_view);
        SingleFragmentAdapter adapter = new SingleFragmentAdapter(this);
        ViewPager2 viewPager = (ViewPager2) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        MaterialToolbar toolBar = (MaterialToolbar) findViewById(R.id.toolbar);

        if (toolBar != null) {
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
               public void onClick(View view) {
                   navigateUp(true);
               }
            });
        }

        float density = getResources().getDisplayMetrics().densityDpi;
        if (density <= 120)
            densityFactor = 4;
        else if (density <= 160)
            densityFactor = 6;
        else if (density <= 240)
            densityFactor = 8;




        // The returned instance is discarded; the call only makes sure analytics exists for this
        // context.
        FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering and nulling the manager makes later onConnected, onPurchasesChanged and
        // showStoreDialog calls return without acting.
        if (billingManager != null) {
            billingManager.removeListener(this);
            billingManager = null;
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            navigateUp(true);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the premium check rather than finishing directly.
        navigateUp(true);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("isPremium", isPremium);
        bundle.putBoolean("isTablet", isTablet);
        bundle.putBoolean("purhcaseByUser", purchasedByUser);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetched again with this as listener on every start. If the manager is already connected
        // the premium flag is read now; otherwise onConnected updates it later.
        billingManager = BillingManager.getInstance(getApplication(), this);
        if (billingManager.connected) {
            isPremium = billingManager.hasPremium();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConnected() {
        // A report that arrives after onDestroy cleared the manager is dropped.
        if (billingManager == null) {
            return;
        }
        isPremium = billingManager.hasPremium();
        if (showStoreDialogOnStart) {
            showStoreDialog();
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onPurchasesChanged(boolean premium) {
        if (billingManager != null) {
            // The premium argument is ignored; the manager is asked instead.
            isPremium = billingManager.hasPremium();
        }
    }

    @Override
    public void onPurchaseSelected(int option) {
        // Option 0 buys the subscription SKU and 1 the one-time SKU. Option 2 leaves without the
        // premium check unless purchasedByUser is set, and other values do nothing.
        switch (option) {
            case 0:
                this.billingManager.launchPurchaseFlow("pgt.premium.subscription.3", this, new NoOpPurchaseListener(this));
                return;
            case 1:
                this.billingManager.launchPurchaseFlow("pgt.premium.onetime", this, new NoOpPurchaseListener(this));
                return;
            case 2:
                if (!this.purchasedByUser)
                    navigateUp(false);
                return;
        }
    }

    /**
     * With the check on and no premium, changing any premium option blocks leaving. For example,
     * refFrequency 442 with cent and frequency display off sets messageId to a resource id and
     * opens the store dialog. With 440 and both displays off, messageId stays -1 and the method
     * falls through. An install before promoEndMillis always falls through.
     */
    public final void navigateUp(boolean premimumCheck) {
        if (premimumCheck && !isPremium) {
            this.purchasedByUser = false;
            final boolean isPremiumShowFrequency = PreferenceStore.getInstance(this).showFrequency;
            final boolean isPremiumShowCent = PreferenceStore.getInstance(this).showCent;
            int timesSettingsUsed = BillingConstants.VERSION_FLAG;
            boolean installedDuringPromo = false;
            try {
                // A NameNotFoundException for the hard-coded package name leaves
                // installedDuringPromo false.
                installedDuringPromo = getPackageManager().getPackageInfo("com.quavinix.proguitartuner", 0).firstInstallTime < BillingConstants.promoEndMillis;
            } catch (PackageManager.NameNotFoundException ignore) {
            }
            final boolean isPremiumRefFreq = PreferenceStore.getInstance(this).refFrequency != 440;

            int messageId = -1;
            if ((!isPremiumShowCent && !isPremiumShowFrequency && !isPremiumRefFreq) || installedDuringPromo) {
                messageId = -1;
            } else {
                messageId = R.string.premium_frequency_msg;
            }
            // Resource ids are positive, so this tells a chosen message apart from the -1 marker.
            if (messageId > 0) {
                showStoreDialog();
                return;
            }
        }
        // Reached without premium when nothing blocked leaving. Cent and frequency display are
        // switched off and the pitch goes back to the prefixed "440.0" default.
        if (!isPremium) {
            PreferenceStore.getInstance(this).writeSetting(false, PreferenceStore.prefixKey("_showCent"));
            PreferenceStore.getInstance(this).writeSetting(false, PreferenceStore.prefixKey("_showFrequency"));

            final String refFrequencyDefault = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu440.0";
            PreferenceStore.getInstance(this).writeSetting(refFrequencyDefault, PreferenceStore.prefixKey("_refFrequency"));
        }
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        // getParentActivityIntent returns null when no parent activity is declared, and then the
        // activity stays open.
        if (upIntent != null) {
            upIntent.putExtra("isFromSettings", true);
            navigateUpTo(upIntent);
        }
    }

    public void showStoreDialog() {
        // While paused, or after onDestroy, the request is dropped silently rather than queued.
        if (!paused && billingManager != null) {
            String peekPrice = billingManager.getSkuPrice("pgt.premium.subscription.3");
            String fullPrice = billingManager.getSkuPrice("pgt.premium.onetime");
            DialogFragment fragment = new StoreDialogFragment();
            Bundle args = new Bundle();
            args.putString("storeDialogMessage", "");
            args.putString("subscriptionPriceText", peekPrice);
            args.putString("oneTimePriceText", fullPrice);
            fragment.setArguments(args);
            fragment.show(getFragmentManager(), "storeDialog");
        }
    }
}
