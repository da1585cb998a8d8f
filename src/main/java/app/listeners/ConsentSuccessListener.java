package app.listeners;

import com.quavinix.proguitartuner.MainActivity;

/**
 * ConsentSuccessListener class
 *
 */
public class ConsentSuccessListener implements i6.c_2.a_2 {
    /**
     * Holds the activity for consent success callbacks; no methods of its own are shown.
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

}
