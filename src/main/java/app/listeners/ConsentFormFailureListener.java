package app.listeners;

import com.quavinix.proguitartuner.MainActivity;

/**
 * ConsentFormFailureListener class
 *
 */
public class ConsentFormFailureListener implements i6.f_2 {
    public final MainActivity activity;

    /**
     * Constructor
     *
     * @param activity (MainActivity) - activity
     */
    public ConsentFormFailureListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Consent form failure
     *
     * @param formError (i6.e_2) - error
     */
    @Override
    public void onConsentFormLoadFailure(i6.e_2 formError)
    {
        // Consent gathering failed.
        MainActivity.initAds(activity);
    }

}
