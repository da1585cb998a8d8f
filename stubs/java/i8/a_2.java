// Stand-in for the app-rater library's AppRate: its settings and the day check; prefs file android_rate_pref_file.
package i8;

import android.content.Context;

public class a_2 {
    /** The one instance. */
    public static a_2 g;

    /** Application context. */
    public final Context a;
    /** Dialog options. */
    public final e_2 b;
    /** Days after install before the dialog. */
    public int c = 10;
    /** Launches before the dialog. */
    public int d = 10;
    /** Days between reminders. */
    public int e = 1;
    /** Show regardless of the conditions. */
    public boolean f;

    public a_2(Context context) {
        Context app = context.getApplicationContext();
        this.a = app != null ? app : context;
        this.b = new e_2();
    }

    /** Whether at least the given number of days have passed since date (ms). */
    public static boolean a(long date, int days) {
        return System.currentTimeMillis() - date >= days * 24L * 60 * 60 * 1000;
    }
}
