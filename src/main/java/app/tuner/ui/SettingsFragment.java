/*
 * Builds the settings screen from an XML resource and then ties it to the shared billing manager,
 * so that premium status sets the lock state of three options and decides whether an ad slot, a
 * buy-premium entry and a restore-purchases entry appear. onCreatePreferences inflates and
 * installs the screen and registers a listener whose connect and purchase-change callbacks
 * recompute premium. It also checks once in case billing is already connected.
 * updatePreferenceLocks applies the result on the UI thread, adShown keeps the non-premium
 * additions from being added twice, and onDestroy unregisters the listener.
 */
package app.tuner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.tuner.plugins.PreferenceStore;

import com.quavinix.proguitartuner.MainActivity;
import com.quavinix.proguitartuner.R;
import com.quavinix.proguitartuner.settings.AdPreference;
import com.quavinix.proguitartuner.settings.CheckBoxPreferenceWithImage;
import com.quavinix.proguitartuner.settings.ReferenceFrequencyPreference;
import com.quavinix.proguitartuner.settings.SettingsActivity;
import com.quavinix.proguitartuner.util.BillingConstants;
import com.quavinix.proguitartuner.util.BillingManager;

import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Shared billing instance obtained in onCreatePreferences and read by the listener callbacks
     * and by onDestroy.
     */
    public BillingManager purchaseManager;
    /**
     * Last premium result read from the billing manager; false until a connected manager reports
     * otherwise, and copied into each option's locked flag.
     */
    public boolean premium;
    /**
     * Set once the ad, buy-premium and restore entries have been added, so later non-premium
     * updates skip adding them again; nothing here resets it.
     */
    public boolean adShown;
    /**
     * Kept so that onDestroy can hand the same listener object to removeListener.
     */
    public BillingConstants.BillingListener billingListener;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String root) {
        // Point the preference manager at the shared preferences file
        b.f = "FlutterSharedPreferences";
        b.c = null;
        b.g = 0;
        Context context = requireContext();
        b.e = true;

        c1.e_2 inflater = new c1.e_2(context, b);
        XmlResourceParser parser = context.getResources().getXml(R.xml.tuning_preferance_screen);
        Preference p;
        // The parser is closed in finally so the XML resource is released even when inflation
        // throws.
        try {
            p = inflater.c(parser, null);
        } finally {
            parser.close();
        }
        PreferenceScreen preferenceScreen = (PreferenceScreen) p;
        p.r(b);
        // A pending editor left after inflation is applied once, and skipped when null; b.e is
        // true only while inflation runs.
        SharedPreferences.Editor editor = b.d;
        if (editor != null) {
            editor.apply();
        }
        b.e = false;

        // With a root key the fragment shows that nested screen instead of the whole tree; a null
        // result or any preference that is not a PreferenceScreen throws IllegalArgumentException.
        if (root != null) {
            Preference p1 = preferenceScreen.L(root);
            if (!(p1 instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + root + " is not a PreferenceScreen");
            }
            preferenceScreen = (PreferenceScreen) p1;
        }
        // The screen is installed only when it differs from b.h, and any previous screen has u()
        // called on it before it is replaced.
        boolean bindPreferences = false;
        if (preferenceScreen != b.h) {
            if (b.h != null) {
                b.h.u();
            }
            b.h = preferenceScreen;
            bindPreferences = true;
        }

        // Message 1 is posted only when e is set and none is already pending, so repeated installs
        // do not post it twice.
        if (bindPreferences && preferenceScreen != null) {
            this.d = true;
            if (e && !g.hasMessages(1)) {
                g.obtainMessage(1).sendToTarget();
            }
        }

        // The listener is stored in billingListener within the same expression, so the object
        // registered here is the one removed in onDestroy.
        purchaseManager = BillingManager.getInstance(getActivity().getApplication(), billingListener = new BillingConstants.BillingListener() {
            @Override
            public void onConnected() {
                // purchaseManager would still be null if onConnected fired during getInstance,
                // before the assignment completes.
                if (purchaseManager != null) {
                    premium = purchaseManager.hasPremium();
                    updatePreferenceLocks();
                }
            }

            @Override
            public void onPurchasesChanged(boolean newPurchase) {
                premium = purchaseManager.hasPremium();
                updatePreferenceLocks();
            }

            @Override
            public void onDisconnected() {
                // No Op
            }
        });

        // Handles a manager that is already connected, so premium state is applied now without
        // waiting for a callback.
        if (purchaseManager != null && purchaseManager.connected) {
            premium = purchaseManager.hasPremium();
            updatePreferenceLocks();
        }
    }

    /** Stops listening to billing once the settings are gone, as IapPlugin does when detached. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        purchaseManager.removeListener(billingListener);
    }

    /**
     * Applies the premium flag to the preference tree on the UI thread; the posted runnable reads
     * premium when it runs, not when this method is called.
     */
    public void updatePreferenceLocks() {
        // A callback that arrives once the fragment is detached has no screen left to update.
        Activity host = getActivity();
        if (host == null) {
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PreferenceScreen screen = b.h;

                // Each of the three options is looked up by its prefixed key and skipped if
                // absent; locked is set to premium, and when premium is false the padlock drawable
                // is passed to C, otherwise D receives null.
                CheckBoxPreferenceWithImage showCentPref = (CheckBoxPreferenceWithImage) screen.L(PreferenceStore.prefixKey("_showCent"));
                if (showCentPref != null) {
                    showCentPref.locked = premium;
                    if (premium) {
                        showCentPref.D(null);
                    } else {
                        showCentPref.C(R.drawable.padlock);
                    }
                }

                CheckBoxPreferenceWithImage showFreqPref = (CheckBoxPreferenceWithImage) screen.L(PreferenceStore.prefixKey("_showFrequency"));
                if (showFreqPref != null) {
                    showFreqPref.locked = premium;
                    if (premium) {
                        showFreqPref.D(null);
                    } else {
                        showFreqPref.C(R.drawable.padlock);
                    }
                }

                ReferenceFrequencyPreference refFreqPref = (ReferenceFrequencyPreference) screen.L(PreferenceStore.prefixKey("_refFrequency"));
                if (refFreqPref != null) {
                    refFreqPref.locked = premium;
                    if (premium) {
                        refFreqPref.D(null);
                    } else {
                        refFreqPref.C(R.drawable.padlock);
                    }
                }

                PreferenceCategory adcategory = (PreferenceCategory) screen.L("adplaceholder");
                if (adcategory != null) {
                    if (premium) {
                        // Children are removed by always taking index 0, with the count fixed
                        // before the loop: three children give size values 2, 1 and 0, so three
                        // removals, and the loop ends at -1.
                        synchronized (adcategory) {
                            final List<Preference> preTree = adcategory.Q;
                            int size = preTree.size();
                            while (--size >= 0) {
                                final Preference preference = preTree.get(0);
                                adcategory.O(preference);
                            }
                        }
                        adcategory.p();
                        screen.O(adcategory);
                        screen.p();

                        // The restore entry added under key restore in the non-premium branch is
                        // removed again here.
                        PreferenceCategory bottomCategory = (PreferenceCategory) screen.L("botttom_prefs");
                        if (bottomCategory != null) {
                            Preference lastBottomPref = bottomCategory.L("restore");
                            if (lastBottomPref != null) {
                                bottomCategory.O(lastBottomPref);
                                bottomCategory.p();
                            }
                        }
                    } else {
                        // This returns from the runnable only; the entries below are added only on
                        // the first non-premium update that has an activity, because a second pass
                        // would duplicate them.
                        if (adShown) {
                            return;
                        }

                        Activity activity = getActivity();
                        // Without an activity there is no display to size the ad from, and adShown
                        // stays false so a later update can try again.
                        if (activity != null) {
                            adcategory.K(new AdPreference(getContext(), MainActivity.getAdSize(getContext(), activity.getWindowManager().getDefaultDisplay())));
                            Preference buyPremium = new Preference(getContext());
                            buyPremium.G(R.string.rewarded_video_buy_premium);
                            buyPremium.f = new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    // The activity is looked up at click time rather than
                                    // captured, so a detached fragment's click does nothing.
                                    SettingsActivity activity = (SettingsActivity) getActivity();
                                    if (activity != null) {
                                        activity.purchasedByUser = true;
                                        activity.showStoreDialog();
                                    }
                                    return false;
                                }
                            };

                            PreferenceCategory bottomCategory = (PreferenceCategory) screen.L("botttom_prefs");
                            Preference restorePurchases = new Preference(getContext());
                            restorePurchases.E("restore");
                            restorePurchases.G(R.string.settings_restore_purchases);
                            restorePurchases.f = new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    SettingsActivity activity = (SettingsActivity) getActivity();
                                    if (activity != null) {
                                        BillingManager pm = activity.billingManager;
                                        if (pm != null) {
                                            // Restore goes through the activity's billing manager,
                                            // not this fragment's purchaseManager, and does
                                            // nothing if either the activity or that manager is
                                            // null.
                                            pm.dataSource.resume();
                                        }
                                    }
                                    return false;
                                }
                            };
                            bottomCategory.K(restorePurchases);

                            adcategory.K(buyPremium);
                            // Set only after all three entries are added, inside the activity
                            // check.
                            adShown = true;
                        }
                    }
                }
            }
        });
    }
}
