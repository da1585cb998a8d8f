/*
 * Handles a click by lowering the shared preference's reference frequency by one and refreshing
 * its title, stopping at a floor of 415.
 */
package app.tuner.ui;

import android.view.View;

import com.quavinix.proguitartuner.settings.ReferenceFrequencyPreference;

/**
 * Decrement the reference frequency
 */
public final class FrequencyDecrementListener implements View.OnClickListener {

    public final ReferenceFrequencyPreference preference;

    public FrequencyDecrementListener(ReferenceFrequencyPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View v) {
        // The floor is inclusive: a click at 416 gives 415, and a click at 415 changes nothing and
        // leaves the title as it is.
        if (preference.frequency > 415) {
            preference.frequency = preference.frequency - 1;
            preference.updateTitle();
        }
    }
}
