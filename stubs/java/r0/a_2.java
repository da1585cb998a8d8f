// Stand-in for AndroidX AbsSavedState: a parcelable saved state that carries its parent's state first.
package r0;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class a_2 implements Parcelable {
    /** The parent's saved state */
    public final Parcelable a;

    public a_2(Parcel source, ClassLoader loader) {
        // A null parent stays null, unlike AbsSavedState, which substitutes EMPTY_STATE.
        a = source.readParcelable(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(a, flags);
    }
}
