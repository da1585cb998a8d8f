/*
 * Handles a loaded consent form: with status 2 the form is shown, and its callback asks the
 * activity to load the form again; any other status goes straight to starting ads.
 */
package app.listeners;

import com.quavinix.proguitartuner.MainActivity;

/**
 * ConsentFormLoadedListener class
 *
 */
public class ConsentFormLoadedListener implements i6.g_2 {
    public final MainActivity activity;

    /**
     * Constructor
     *
     * @param activity (MainActivity) - activity
     */
    public ConsentFormLoadedListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Handles the consent form load
     *
     * @param form (i6.b_2) - form
     */
    @Override
    public void onConsentFormLoadSuccess(i6.b_2 form)
    {
        // Status 2: consent is required
        if (activity.consentInformation.getConsentStatus() == 2) {
            // pendingConsent stops a second load from showing another form while one is shown; it
            // is cleared in the callback only after the reload has been requested.
            if (!activity.pendingConsent) {
                activity.pendingConsent = true;
                form.show(activity, new i6.b_2.a_2() {
                    @Override
                    public void a(i6.e_2 formError) {
                        MainActivity.loadConsentForm(activity);
                        activity.pendingConsent = false;
                    }
                });
            }
        } else {
            MainActivity.initAds(activity);
        }
    }

}
