package app.listeners;

import com.quavinix.proguitartuner.MainActivity;

/**
 * ConsentSuccessListener class
 *
 */
public class ConsentSuccessListener implements i6.c_2.a_2 {
    /**
     * Holds the activity for consent success callbacks.
     */
    public final MainActivity activity;

    /**
     * Constructor
     *
     * @param activity (MainActivity) - activity
     */
    public ConsentSuccessListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateFailure(i6.e_2 error)
    {
        MainActivity.initAds(activity);
    }
}
