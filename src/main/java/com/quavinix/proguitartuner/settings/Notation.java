/*
 * A list preference whose constructor sets a fixed key, calls n and installs an empty
 * Preference.d_2. It also assigns M the single b_2 kept in the static b_2.a, which is created on
 * first use.
 */
package com.quavinix.proguitartuner.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

public class Notation extends ListPreference {
    public Notation(Context context, AttributeSet attrs) {
        super(context, attrs);
        E("not_used_notation");
        if (b_2.a == null)
            b_2.a = new b_2();

        M = b_2.a;
        n();
        e = new Preference.d_2() {

        };
    }
}
