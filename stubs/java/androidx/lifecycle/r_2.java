// Stand-in for AndroidX MutableLiveData: live data whose value can be set.
package androidx.lifecycle;

public class r_2<T> extends LiveData<T> {

    public r_2() {
    }

    /** Sets the value. */
    public void i(T value) {
        e = value;
    }
}
