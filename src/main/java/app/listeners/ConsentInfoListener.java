package app.listeners;

import com.quavinix.proguitartuner.MainActivity;

/**
 * ConsentInfoListener class
 *
 */
public class ConsentInfoListener implements i6.c_2.b_2 {
    /**
     * Holds the activity for consent info callbacks.
     */
    public final MainActivity activity;

    /**
     * Constructor
     *
     * @param activity (MainActivity) - activity
     */
    public ConsentInfoListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess()
    {
        MainActivity.loadConsentForm(activity);
    }
}
