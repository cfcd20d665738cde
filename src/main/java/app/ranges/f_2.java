/*
 * Static int and long clamping helpers, plus shortcuts that build descending progressions and
 * end-exclusive ranges.
 */
package app.ranges;

abstract class f_2 extends e_2 {
    public static int coerceAtLeast(int a, int b) {
        return a >= b ? a : b;
    }

    public static int coerceAtMost(int a, int b) {
        return a <= b ? a : b;
    }

    public static long coerceAtMost(long a, long b) {
        return a <= b ? a : b;
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        // An inverted bound pair is rejected rather than clamped; otherwise coerceIn(15, 0, 10)
        // returns 10 and coerceIn(-3, 0, 10) returns 0.
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
        }
        if (value < minimumValue) {
            return minimumValue;
        }
        if (value > maximumValue) {
            return maximumValue;
        }
        return value;
    }

    public static IntProgression downTo(int from, int to) {
        return IntProgression.Companion.fromClosedRange(from, to, -1);
    }

    public static IntRange until(int from, int to) {
        // to - 1 would overflow to Integer.MAX_VALUE here, so the empty range is returned;
        // otherwise until(0, 3) yields 0..2.
        if (to <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(from, to - 1);
    }
}
