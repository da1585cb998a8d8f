// Stand-in for the ExoPlayer Util math used by the manifest: overflow-safe scaling and a binary-search floor.
package w4;

import java.math.BigInteger;

public final class e0_2 {

    /** value * multiplier / divisor, truncated, without overflowing the intermediate product. */
    public static long L(long value, long multiplier, long divisor) {
        if (multiplier != 0 && divisor >= multiplier && divisor % multiplier == 0) {
            return value / (divisor / multiplier);
        }
        if (divisor != 0 && divisor < multiplier && multiplier % divisor == 0) {
            return value * (multiplier / divisor);
        }
        try {
            return Math.multiplyExact(value, multiplier) / divisor;
        } catch (ArithmeticException overflow) {
            // An exact BigInteger result, where ExoPlayer scales by a double ratio.
            return BigInteger.valueOf(value).multiply(BigInteger.valueOf(multiplier))
                    .divide(BigInteger.valueOf(divisor)).longValue();
        }
    }

    /**
     * Index of the last element below the value (at or below it when inclusive) in a sorted array;
     * -1 when there is none, or 0 when stayInBounds.
     */
    public static int f(long[] a, long value, boolean inclusive, boolean stayInBounds) {
        int low = 0;
        int high = a.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (a[mid] < value || (inclusive && a[mid] == value)) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        int index = low - 1;
        return stayInBounds ? Math.max(0, index) : index;
    }
}
