// Stand-in for a shrunk string helper: joins two strings.
package androidx.activity.result;

public final class d_2 {
    public static String a(String first, String second) {
        return first + second;
    }
}
