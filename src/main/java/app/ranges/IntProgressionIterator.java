package app.ranges;

import i9.IntIterator;

import java.util.NoSuchElementException;

/**
 * Steps from the start by step until it reaches b, yielding b as well. c records whether an
 * element remains.
 */
public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int b;
    private boolean c;
    private int next;

    public IntProgressionIterator(int i, int i2, int i3) {
        this.step = i3;
        this.b = i2;
        boolean z = true;
        // When the start lies past b for the step's sign, the progression is empty and starts
        // exhausted.
        if (i3 > 0 ? i > i2 : i < i2) {
            z = false;
        }
        this.c = z;
        if (!z) {
            i = this.b;
        }
        this.next = i;
    }

    @Override
    public int nextInt() {
        int i = this.next;
        // b is yielded once and then iteration ends. b must be reachable from the start in whole
        // steps.
        if (i == this.b) {
            if (!this.c) {
                throw new NoSuchElementException();
            }
            this.c = false;
        } else {
            this.next += this.step;
        }
        return i;
    }

    @Override
    public boolean hasNext() {
        return this.c;
    }
}
