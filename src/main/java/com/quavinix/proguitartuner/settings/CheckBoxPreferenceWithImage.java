/*
 * A checkbox preference that sets its icon once, in the constructor: when locked is true it passes
 * null to D, otherwise it passes the padlock drawable id to C.
 */
package com.quavinix.proguitartuner.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

import com.quavinix.proguitartuner.R;

public class CheckBoxPreferenceWithImage extends CheckBoxPreference {
    public boolean locked;
    public CheckBoxPreferenceWithImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(locked){
            D(null);
        }
        else {
            C(R.drawable.padlock);
        }
    }
}
