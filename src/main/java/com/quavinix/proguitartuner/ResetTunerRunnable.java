/*
 * Clears the tuner display on the UI thread when TunerPollRunnable finds the level below its
 * threshold: it hides the LEDs, removes every string-button tint and hides both tuning arrows.
 */
package com.quavinix.proguitartuner;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class ResetTunerRunnable implements Runnable {

    public final MainActivity.TunerListener owner;

    public ResetTunerRunnable(MainActivity.TunerListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MainActivity activity = owner.activity;

        // Reset the LED indicators
        activity.hideLeds();

        // Reset the button highlights and hide the tuning arrows
        if (activity.buttonList != null) {
            for (Button button : activity.buttonList)
                button.getBackground().setColorFilter(null);

            // The arrows are hidden only when buttonList is set. A missing arrow view is skipped.
            ImageView up = activity.findViewById(R.id.tuneUp);
            ImageView down = activity.findViewById(R.id.tuneDown);
            if (down != null) down.setVisibility(View.INVISIBLE);
            if (up != null) up.setVisibility(View.INVISIBLE);
        }
    }
}
