/*
 * Uses the front as a stack top: push and pop both act there.
 */
package app.collections;

public class ObjectDeque extends LinkedDeque {
    public Object pop() {
       return this.removeFirst();
    }

    public void push( Object value) {
       this.addFirst(value);
    }
 }
