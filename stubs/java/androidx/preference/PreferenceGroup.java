// Stand-in for AndroidX PreferenceGroup: a preference holding child preferences.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class PreferenceGroup extends Preference {
    /** The children, in order. */
    public final List<Preference> Q = new ArrayList<>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a child. */
    public boolean K(Preference preference) {
        Q.add(preference);
        if (manager != null) {
            preference.r(manager);
        }
        p();
        return true;
    }

    /** The preference with that key among the children and their children, or null. */
    public Preference L(String key) {
        for (Preference child : Q) {
            if (key.equals(child.key)) {
                return child;
            }
            if (child instanceof PreferenceGroup) {
                Preference found = ((PreferenceGroup) child).L(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Removes a child, detaching it. */
    public boolean O(Preference preference) {
        boolean removed = Q.remove(preference);
        if (removed) {
            preference.u();
            p();
        }
        return removed;
    }

    @Override
    public void r(PreferenceManager preferenceManager) {
        super.r(preferenceManager);
        for (Preference child : Q) {
            child.r(preferenceManager);
        }
    }

    @Override
    public void u() {
        super.u();
        for (Preference child : Q) {
            child.u();
        }
    }
}
