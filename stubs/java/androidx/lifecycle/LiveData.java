// Stand-in for AndroidX LiveData: holds a value, or the marker k while none was set.
package androidx.lifecycle;

public class LiveData<T> {
    /** Marker for "no value set" */
    public static final Object k = new Object();
    /** The value (k until one is set) */
    public volatile Object e = k;
}
