// Stand-in for AndroidX Lifecycle: only its Event enum (b_2) is used.
package androidx.lifecycle;

public class f_2 {

    /** Lifecycle events */
    public enum b_2 {
        ON_RESUME
    }
}
