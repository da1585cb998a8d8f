/*
 * Checks that ExtendableSavedState can be read from and written back to a Parcel. The test first
 * hand-writes the layout the creator reads: the parent state, a count, the keys and the bundles.
 * It reads that with the plain creator. It then writes the state back and reads it again through
 * the ClassLoaderCreator. Both passes must give the same keys, values and toString.
 */
package app.state;

import static org.junit.Assert.*;

import android.os.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    private static Bundle bundle(String key, int value) {
        Bundle b = new Bundle();
        b.putInt(key, value);
        return b;
    }

    @Test
    public void parcelRoundTripKeepsParentKeysAndBundles() {
        Parcel p = Parcel.obtain();
        p.writeParcelable(bundle("super", 7), 0);
        p.writeInt(3);
        // The key "fab" appears twice, so the later bundle (x=3) replaces the first (x=1), leaving
        // two entries: fab=3 and sheet=2.
        p.writeStringArray(new String[] {"fab", "sheet", "fab"});
        p.writeTypedArray(new Bundle[] {bundle("x", 1), bundle("y", 2), bundle("x", 3)}, 0);
        p.setDataPosition(0);
        ExtendableSavedState state = null;
        for (ClassLoader loader : new ClassLoader[] {null, getClass().getClassLoader()}) {
            // Only the second pass rewrites the parcel, from the state read in the first pass, so
            // the write is tested against the read.
            if (state != null) {
                p = Parcel.obtain();
                state.writeToParcel(p, 0);
                p.setDataPosition(0);
            }
            state = loader == null ? ExtendableSavedState.CREATOR.createFromParcel(p)
                    : ((Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR).createFromParcel(p, loader);
            // The reader must consume exactly the bytes written, with nothing left over.
            assertEquals(p.dataSize(), p.dataPosition());
            assertEquals(7, ((Bundle) state.a).getInt("super"));
            assertEquals("fab=3 sheet=2", state.states.h(0) + "=" + state.states.k(0).getInt("x") + " "
                    + state.states.h(1) + "=" + state.states.k(1).getInt("y"));
            // toString must start with the identity hash in hex and list the states in key order.
            assertTrue(state.toString().matches("ExtendableSavedState\\{" + Integer.toHexString(System.identityHashCode(state))
                    + " states=\\{fab=Bundle.*, sheet=Bundle.*}}"));
        }
    }
}
