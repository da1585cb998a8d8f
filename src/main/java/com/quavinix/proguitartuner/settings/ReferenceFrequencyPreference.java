/*
 * Shows and edits the reference pitch as a whole number of hertz. The constructor reads the value
 * once from PreferenceStore, k() renders it, and each bind connects the row's add and subtract
 * buttons to listeners given this preference. updateTitle builds a string from a fixed prefix and
 * the current value, passes it to A and then calls n.
 */
package com.quavinix.proguitartuner.settings;

import app.tuner.plugins.PreferenceStore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.tuner.ui.FrequencyDecrementListener;
import app.tuner.ui.FrequencyIncrementListener;

import androidx.preference.PreferenceViewHolder;

import com.quavinix.proguitartuner.R;

public class ReferenceFrequencyPreference extends Preference {
    public int frequency;
    public boolean locked;

    public ReferenceFrequencyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        E(PreferenceStore.prefixKey("_refFrequency"));
        G = R.layout.reference_frequnecy_setting;
        // The stored refFrequency is cast to int, so any fractional part is dropped, e.g. 440.7
        // becomes 440.
        frequency = (int) PreferenceStore.getInstance(a).refFrequency;
        f = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return false;
            }
        };
        if (locked) {
            D(null);
        } else {
            C(R.drawable.padlock);
        }
    }

    public final void updateTitle() {
        // For frequency 442 the string is the prefix followed by "442"; SettingsActivity writes
        // the same prefix followed by "440.0" when it restores the default.
        A("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu" + String.valueOf(frequency));
        n();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public CharSequence k() {
        // For 440 this returns "440 Hz"; the format uses the default locale, which is what the
        // suppressed lint warning concerns.
        return String.format("%d Hz", frequency);
    }

    @Override
    public void s(PreferenceViewHolder holder) {
        super.s(holder);
        holder.findViewById(R.id.ref_freq_add).setOnClickListener(new FrequencyIncrementListener(this));
        holder.findViewById(R.id.ref_freq_subtract).setOnClickListener(new FrequencyDecrementListener(this));
    }
}
