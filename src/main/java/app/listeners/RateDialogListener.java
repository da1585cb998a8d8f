/*
 * Records which rate-dialog button was pressed: it clears the activity's rateDialogShown flag,
 * maps the button to a yes, no or remind label string, and sends that label as an analytics event
 * with the rate category and action.
 */
package app.listeners;

import android.content.DialogInterface;

import com.quavinix.proguitartuner.MainActivity;
import com.quavinix.proguitartuner.R;

/**
 * RateDialogListener class
 *
 */
public class RateDialogListener implements i8.f_2 {
    public final MainActivity activity;

    /**
     * Constructor
     *
     * @param activity (MainActivity) - activity
     */
    public RateDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which)
    {
        activity.rateDialogShown = false;
        String label;
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                label = activity.getString(R.string.analytics_app_rate_label_yes);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                label = activity.getString(R.string.analytics_app_rate_label_no);
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                label = activity.getString(R.string.analytics_app_rate_label_remind);
                break;

            // Any other button value gives an empty label, so the event is still sent, only with
            // an empty label.
            default:
                label = "";
        }

        activity.trackEvent(activity.getString(R.string.analytics_app_rate_category),
                activity.getString(R.string.analytics_app_rate_action),
                label);
    }
}
