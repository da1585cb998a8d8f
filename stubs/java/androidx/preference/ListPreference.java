// Stand-in for AndroidX ListPreference: one of a list of values stored under its key, chosen in a dialog.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class ListPreference extends Preference {
    /** The summary provider showing the chosen entry. */
    public static class b_2 implements SummaryProvider {
        public static b_2 a;

        public b_2() {
        }

        @Override
        public CharSequence provideSummary(Preference preference) {
            // Returns null when no entry matches, unlike the AndroidX simple summary provider,
            // which shows a "not set" text in that case.
            return ((ListPreference) preference).entry();
        }
    }

    static final int[] LIST_ATTRS = sorted(android.R.attr.entries, android.R.attr.entryValues);

    CharSequence[] entries;
    CharSequence[] entryValues;
    String value;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, LIST_ATTRS);
            entries = t.getTextArray(java.util.Arrays.binarySearch(LIST_ATTRS, android.R.attr.entries));
            entryValues = t.getTextArray(java.util.Arrays.binarySearch(LIST_ATTRS, android.R.attr.entryValues));
            t.recycle();
        }
    }

    @Override
    Object defaultFrom(TypedArray t, int index) {
        return t.getString(index);
    }

    @Override
    void initialValue() {
        if (stored()) {
            value = manager.prefs().getString(key, null);
        } else if (defaultValue instanceof String) {
            value = (String) defaultValue;
            A(value);
        }
    }

    int chosen() {
        if (value != null && entryValues != null) {
            for (int i = 0; i < entryValues.length; i++) {
                if (value.contentEquals(entryValues[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The entry of the chosen value, or null. */
    CharSequence entry() {
        int i = chosen();
        return i >= 0 && entries != null && i < entries.length ? entries[i] : null;
    }

    @Override
    void onClick() {
        CharSequence[] items = entries != null ? entries : new CharSequence[0];
        // Builds its own AlertDialog, whereas AndroidX hands the dialog to the preference
        // fragment, and stores the chosen value without asking the change listener.
        new AlertDialog.Builder(a)
                .setTitle(title)
                .setSingleChoiceItems(items, chosen(), (dialog, which) -> {
                    if (entryValues != null && which < entryValues.length) {
                        value = entryValues[which].toString();
                        A(value);
                        n();
                    }
                    dialog.dismiss();
                })
                .show();
    }
}
