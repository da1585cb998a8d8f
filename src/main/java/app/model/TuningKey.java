/*
 * Immutable four-field key for hash-based lookups: equals compares all four fields, and hashCode
 * mixes them with the usual multiply-by-31 scheme starting from 7.
 */
package app.model;

/**
 * TuningKey class
 *
 */
public final class TuningKey
{
    public final int stringIndex;
    public final int fretCount;
    public final int offset;
    public final float scale;

    /**
     * Constructor
     */
    public TuningKey(int stringIndex, int fretCount, int offset, float scale)
    {
        this.stringIndex = stringIndex;
        this.fretCount = fretCount;
        this.offset = offset;
        this.scale = scale;
    }

    /**
     * Equality check
     *
     * @param o (object) - object
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o instanceof TuningKey) {
            TuningKey that = (TuningKey) o;
            return (this.stringIndex == that.stringIndex) && (this.fretCount == that.fretCount) && (this.offset == that.offset) && (this.scale == that.scale);
        }

        return false;
    }

    /**
     * @return the hash code
     */
    @Override
    public int hashCode()
    {
        // Example for key (1, 2, 3, s): 7 becomes 218, then 6760, then 209563, and the scale bits
        // are added after one more multiply by 31.
        int result = 7;
        result = 31 * result + stringIndex;
        result = 31 * result + fretCount;
        result = 31 * result + offset;
        // floatToRawIntBits turns scale into its exact bit pattern so it adds to the hash like the
        // int fields; e.g. scale 1.0f adds 0x3F800000.
        result = 31 * result + Float.floatToRawIntBits(scale);
        return result;
    }
}
