/*
 * Growable list of objects backed by an array, whose first size slots hold the items. insert calls
 * ensureCapacity to grow the array, then shifts the later items right; add is insert at the end.
 * get and insert check the index and throw IllegalArgumentException when it is out of range.
 * contains uses findIndex, which compares with equals, or matches null slots when the element is
 * null.
 */
package app.collections;

public class ObjectArrayList {
   /**
    * Starts with room for two items.
    */
   public ObjectArrayList() {
      this.size = 0;
      this.elements = new Object[2];
   }

   /**
    * A negative capacity makes the array allocation throw; zero works, because ensureCapacity
    * grows the array to at least the size it needs.
    */
   public ObjectArrayList(final int capacity) {
      this.elements = null;
      this.size = 0;
      this.elements = new Object[capacity];
   }

   // Searches from start forwards or backwards; returns -1 when nothing matches.
   private int findIndex(Object element, int start, boolean forward) {
      // A start outside 0..size-1 returns -1 without searching; a backward search runs from start
      // down to index 0.
      if(start >= 0 && start < this.size) {
         if(forward) {
            if(element == null) {
               while(start < this.size) {
                  if(this.elements[start] == null) {
                     return start;
                  }
                  ++start;
               }
            } else {
               while(start < this.size) {
                  if(element.equals(this.elements[start])) {
                     return start;
                  }
                  ++start;
               }
            }
         } else if(element == null) {
            while(start >= 0) {
               if(this.elements[start] == null) {
                  return start;
               }
               --start;
            }
         } else {
            while(start >= 0) {
               if(element.equals(this.elements[start])) {
                  return start;
               }
               --start;
            }
         }
      }

      return -1;
   }

   public void add(Object element) {
      this.insert(element, this.size);
   }

   public boolean contains(Object element) {
      boolean found;
      if(this.findIndex(element, 0, true) >= 0) {
         found = true;
      } else {
         found = false;
      }

      return found;
   }

   /**
    * Grows to double the current length when that is enough, and otherwise to exactly minCapacity.
    * Examples: length 2 with minCapacity 3 gives 4; length 2 with minCapacity 10 gives 10. Only
    * the first size slots are copied.
    */
   public void ensureCapacity(int minCapacity) {
      Object[] current = this.elements;
      if(minCapacity > current.length) {
         int doubled = current.length * 2;
         if(doubled >= minCapacity) {
            minCapacity = doubled;
         }

         Object[] grown = new Object[minCapacity];

         for(int i = 0; i < this.size; ++i) {
            grown[i] = this.elements[i];
         }

         this.elements = grown;
      }

   }

   public Object get(int index) {
      if (index >= 0 && index < this.size) {
          return this.elements[index];
      } else {
          throw new IllegalArgumentException("required: (index >= 0 && index < size) but: (index = " + index + ", size = " + this.size + ")");
      }
   }

   public int capacity() {
      return this.elements.length;
   }

   public void insert(Object elem, int index) {
      if (index < 0 || index > this.size) {
          throw new IllegalArgumentException("required: (index >= 0 && index <= size) but: (index = " + index + ", size = " + this.size + ")");
      }

      // The array must grow first, because the shift loop writes into slot size.
      this.ensureCapacity(this.size + 1);

      // Shifts from the end backwards so no item is overwritten before it moves; inserting at 1
      // into [a,b,c] moves c to 3, then b to 2, then writes slot 1.
      for (int i = this.size; i > index; i--) {
          this.elements[i] = this.elements[i - 1];
      }

      this.elements[index] = elem;
      this.size++;
   }

   public int getSize() {
      return this.size;
   }
   
   protected Object[] elements;
   protected int size;
}
