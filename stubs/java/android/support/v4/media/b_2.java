// Stand-in for a shrunk string helper: starts a StringBuilder with the given text.
package android.support.v4.media;

public class b_2 {

    public static StringBuilder a(String s) {
        return new StringBuilder(s);
    }
}
