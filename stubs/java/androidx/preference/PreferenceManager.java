// Stand-in for AndroidX PreferenceManager: gives a preference hierarchy its SharedPreferences.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    /** The preferences file, opened on first use from f and g. */
    public SharedPreferences c;
    /** The batch editor used while e (no commit) is set. */
    public SharedPreferences.Editor d;
    /** No commit: edits collect in d until the owner applies them. */
    public boolean e;
    /** File name. */
    public String f;
    /** File mode. */
    public int g;
    /** The screen shown. */
    public PreferenceScreen h;

    final Context context;
    /** The fragment showing h, told when rows must be rebuilt. */
    PreferenceFragmentCompat fragment;

    public PreferenceManager(Context context) {
        this.context = context;
        f = context.getPackageName() + "_preferences";
    }

    SharedPreferences prefs() {
        if (c == null) {
            c = context.getSharedPreferences(f, g);
        }
        return c;
    }

    SharedPreferences.Editor editor() {
        if (!e) {
            return prefs().edit();
        }
        if (d == null) {
            d = prefs().edit();
        }
        return d;
    }

    /** Applies an edit unless edits are being batched. */
    void done(SharedPreferences.Editor editor) {
        if (!e) {
            editor.apply();
        }
    }
}
