package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import r.g_2;

/**
 * ExtendableSavedState class
 *
 */
public class ExtendableSavedState extends r0.a_2
{
    public final g_2<String, Bundle> states;

    /**
     * Constructor
     *
     */
    public ExtendableSavedState(Parcel p, ClassLoader loader)
    {
        super(p, loader);

        // Read order must mirror writeToParcel: superclass state, count, key array, then bundle
        // array.
        int size = p.readInt();
        String[] keys = new String[size];
        p.readStringArray(keys);
        Bundle[] states = new Bundle[size];
        p.readTypedArray(states, Bundle.CREATOR);

        // Keys and bundles pair up by index; a repeated key keeps the later bundle.
        this.states = new g_2<>(size);
        for(int i = 0; i < size; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

    /**
     * @return the string value
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("ExtendableSavedState{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" states=");
        sb.append(states);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Write the saved state
     * @param dest (Parcel) - destination parcel
     * @param flags (int) - external flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Superclass state goes first so the constructor's super(p, loader) reads it back before
        // the count.
        dest.writeParcelable(a, flags);

        // Copying into parallel arrays by index keeps key i matched to bundle i when they are read
        // back.
        final int size = states.c;
        dest.writeInt(size);
        String[] keys = new String[size];
        Bundle[] states = new Bundle[size];
        for(int i = 0; i < size; i++) {
            keys[i] = this.states.h(i);
            states[i] = this.states.k(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(states, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {

        /**
         * Create instance with source and loader
         * @param in (Parcel) - source parcel
         * @param loader (ClassLoader) - class loader
         * @return instance of ExtendableSavedState
         */
        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader)
        {
            return new ExtendableSavedState(in, loader);
        }

        /**
         * Create a new instance
         * @param in (Parcel) - source parcel
         * @return instance of ExtendableSavedState
         */
        @Override
        public ExtendableSavedState createFromParcel(Parcel in)
        {
          // Without a loader, the bundles are read with a null class loader.
          return new ExtendableSavedState(in, null);
        }

        /**
         * Create a new array
         * @param size (int) - length
         * @return instance of ExtendableSavedState array
         */
        @Override
        public ExtendableSavedState[] newArray(int size)
        {
          return new ExtendableSavedState[size];
        }
    };
}
