/*
 * Click handler for a snackbar action: it calls b(3) on the snackbar it was built with, then opens
 * the activity's Flutter settings through openFlutterSettings(null, true).
 */
package app.listeners;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.quavinix.proguitartuner.MainActivity;

/**
 * SnackbarActionListener class
 *
 */
public class SnackbarActionListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * The snackbar instance the action works on; it is held so the click can reach it.
     */
    public final Snackbar snackbar;

    /**
     * Constructor
     *
     * @param activity (MainActivity) - activity
     * @param snackbar (Snackbar) - snackbar
     */
    public SnackbarActionListener(MainActivity activity, Snackbar snackbar)
    {
        this.activity = activity;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v)
    {
        snackbar.b(3);
        activity.openFlutterSettings(null, true);
    }

}
