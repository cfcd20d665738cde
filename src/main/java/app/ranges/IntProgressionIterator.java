package app.ranges;

import i9.IntIterator;

import java.util.NoSuchElementException;

/**
 * Steps from first by step until it reaches finalElement, yielding finalElement as well. hasNext
 * records whether an element remains.
 */
public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int finalElement;
    private boolean hasNext;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean notEmpty = true;
        // When first lies past last for the step's sign, the progression is empty and starts
        // exhausted.
        if (step > 0 ? first > last : first < last) {
            notEmpty = false;
        }
        this.hasNext = notEmpty;
        if (!notEmpty) {
            first = this.finalElement;
        }
        this.next = first;
    }

    @Override
    public int nextInt() {
        int i = this.next;
        // finalElement is yielded once and then iteration ends. It must be reachable from first in
        // whole steps.
        if (i == this.finalElement) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next += this.step;
        }
        return i;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }
}
