// Stand-in for AndroidX CheckBoxPreference: a boolean stored under its key, toggled by a row click.
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

public class CheckBoxPreference extends Preference {
    boolean checked;

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    Object defaultFrom(TypedArray t, int index) {
        return t.getBoolean(index, false);
    }

    @Override
    void initialValue() {
        if (stored()) {
            checked = manager.prefs().getBoolean(key, false);
        } else if (defaultValue instanceof Boolean) {
            checked = (Boolean) defaultValue;
            persistBoolean(checked);
        }
    }

    @Override
    void onClick() {
        // Unlike AndroidX, which first asks the change listener and may keep the old state, this
        // stub always flips and stores the value.
        checked = !checked;
        persistBoolean(checked);
        n();
    }

    @Override
    public void s(PreferenceViewHolder holder) {
        super.s(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) {
            return;
        }
        CheckBox box = frame.findViewById(android.R.id.checkbox);
        if (box == null) {
            box = new CheckBox(frame.getContext());
            box.setId(android.R.id.checkbox);
            // The row takes the clicks.
            box.setClickable(false);
            box.setFocusable(false);
            ((ViewGroup) frame).addView(box);
        }
        box.setChecked(checked);
    }
}
