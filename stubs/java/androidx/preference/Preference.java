// Stand-in for AndroidX Preference: one settings row backed by a key in the manager's SharedPreferences.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

public class Preference {
    /** Change listener. */
    public interface d_2 {
    }

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    /** Gives the row's summary in place of the fixed one. */
    public interface SummaryProvider {
        CharSequence provideSummary(Preference preference);
    }

    static final int[] ATTRS = sorted(android.R.attr.key, android.R.attr.title, android.R.attr.summary,
            android.R.attr.defaultValue, android.R.attr.icon, android.R.attr.layout, android.R.attr.widgetLayout);

    public Context a;
    public d_2 e;
    public OnPreferenceClickListener f;
    /** Layout of the whole row (0: a plain row). */
    public int F;
    /** Layout inflated into the row's widget frame (0: none). */
    public int G;
    public SummaryProvider M;

    String key;
    CharSequence title;
    CharSequence summary;
    Drawable icon;
    Object defaultValue;
    PreferenceManager manager;
    /** The row this preference is bound to, while shown. */
    PreferenceViewHolder row;

    public Preference(Context context) {
        this(context, null);
    }

    public Preference(Context context, AttributeSet attrs) {
        a = context;
        if (attrs == null) {
            return;
        }
        TypedArray t = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            key = t.getString(index(android.R.attr.key));
            title = t.getText(index(android.R.attr.title));
            summary = t.getText(index(android.R.attr.summary));
            icon = t.getDrawable(index(android.R.attr.icon));
            F = t.getResourceId(index(android.R.attr.layout), 0);
            G = t.getResourceId(index(android.R.attr.widgetLayout), 0);
            int d = index(android.R.attr.defaultValue);
            if (t.hasValue(d)) {
                defaultValue = defaultFrom(t, d);
            }
        } finally {
            t.recycle();
        }
    }

    static int[] sorted(int... ids) {
        int[] copy = ids.clone();
        Arrays.sort(copy);
        return copy;
    }

    static int index(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    /** The default value from the XML; the plain row keeps none. */
    Object defaultFrom(TypedArray t, int index) {
        return null;
    }

    /** Reads the stored value (or stores the default) once attached. */
    void initialValue() {
    }

    /** A row click. */
    void onClick() {
    }

    final void performClick() {
        onClick();
        if (f != null) {
            f.onPreferenceClick(this);
        }
    }

    boolean stored() {
        return key != null && manager != null && manager.prefs().contains(key);
    }

    /** Persists a string under the key. */
    public boolean A(String value) {
        if (key == null || manager == null) {
            return false;
        }
        SharedPreferences.Editor editor = manager.editor();
        editor.putString(key, value);
        manager.done(editor);
        return true;
    }

    boolean persistBoolean(boolean value) {
        if (key == null || manager == null) {
            return false;
        }
        SharedPreferences.Editor editor = manager.editor();
        editor.putBoolean(key, value);
        manager.done(editor);
        return true;
    }

    /** Sets the icon from a drawable id. */
    public void C(int id) {
        D(a.getDrawable(id));
    }

    /** Sets the icon; null clears it. */
    public void D(Drawable drawable) {
        icon = drawable;
        n();
    }

    /** Sets the key. */
    public void E(String key) {
        this.key = key;
    }

    /** Sets the title from a string id. */
    public void G(int id) {
        title = a.getText(id);
        n();
    }

    /** The summary. */
    public CharSequence k() {
        if (M != null) {
            return M.provideSummary(this);
        }
        return summary;
    }

    /** The value changed: binds the shown row again. */
    public void n() {
        if (row != null) {
            s(row);
        }
    }

    /** Preferences were added or removed: the rows are rebuilt. */
    public void p() {
        if (manager != null && manager.fragment != null) {
            manager.fragment.postBind();
        }
    }

    /** Attached to the hierarchy of that manager. */
    public void r(PreferenceManager preferenceManager) {
        manager = preferenceManager;
        initialValue();
    }

    /** Binds the row: title, summary and icon. */
    public void s(PreferenceViewHolder holder) {
        View v = holder.findViewById(android.R.id.title);
        if (v instanceof TextView) {
            ((TextView) v).setText(title);
            v.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        v = holder.findViewById(android.R.id.summary);
        if (v instanceof TextView) {
            CharSequence text = k();
            ((TextView) v).setText(text);
            v.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        v = holder.findViewById(android.R.id.icon);
        if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(icon);
            v.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        }
    }

    /** Detached from the hierarchy. */
    public void u() {
        J();
    }

    /** The detach work: the row is let go. */
    public void J() {
        row = null;
    }
}
