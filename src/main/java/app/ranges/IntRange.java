/*
 * An inclusive int range with step 1, built on IntProgression, that adds empty-aware equality,
 * hashing, containment and a "start..end" text form.
 */
package app.ranges;

import kotlinx.DefaultConstructorMarker;

public final class IntRange extends IntProgression {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared empty instance built from start 1 and end 0, handed out by until when no range can be
     * formed.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);

    public static final class Companion {
        private Companion() {
        }

        public final IntRange getEMPTY() {
            return IntRange.EMPTY;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds, which is why hashCode returns
            // -1 for every empty range.
            if (isEmpty() && ((IntRange) other).isEmpty()) {
                return true;
            }
            if (e() == ((IntRange) other).e() && g() == ((IntRange) other).g()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        return (e() * 31) + g();
    }

    @Override
    public boolean isEmpty() {
        return e() > g();
    }

    public boolean contains(int value) {
        // Both ends are inclusive; on an empty range no value passes both tests.
        return e() <= value && value <= g();
    }

    
    public Integer getEndInclusive() {
        return g();
    }

    
    public Integer getStart() {
        return e();
    }

    @Override
    public String toString() {
        return e() + ".." + g();
    }
}
