/*
 * Keeps a doubly linked list of Node objects from first to last, with count holding the number of
 * links. The public methods for adding and removing at either end hand off to insertBefore,
 * insertAfter and removeNode. These update first, last and count together, so the three fields
 * must always agree. In the shown methods, nodes are made only through createNode, and each node
 * records the deque that owns it until it is removed.
 */
package app.collections;

public abstract class LinkedDeque {
    public LinkedDeque(){
        this.first=null;
        this.last=null;
        this.count=0;
    }


    /**
     * On an empty deque first is null, but insertBefore ignores the node when count is 0;
     * otherwise the new node goes ahead of the current head.
     */
    public void addFirst( Object value) {
        this.insertBefore(this.first, value);

    }

    /**
     * Mirrors addFirst: a null last on an empty deque is never read, because count is 0.
     */
    public  void addLast( Object value) {
        this.insertAfter(this.last, value);
    }



    /**
     * Subclasses can override this to build a Node subtype; every node starts with this deque as
     * its owner.
     */
    protected  Node createNode( Object value) {
        return new Node(this, value);
    }

    /**
     * Places value right after node. When count is 0 node is not used; otherwise it
     * must be a node of this deque.
     */
    protected  void insertAfter( Node node,  Object value) {
        Node current = this.createNode(value);
        if (this.count==0) {
            this.first = current;
            this.last = current;
        } else {
            Node next;
            // The successor is read before node.next is overwritten, so the old link is not
            // lost.
            if(node != this.last) {
                next = node.next;
                next.previous = current;
                current.next = next;
                node.next = current;
                current.previous = node;
            } else {
                // Appending after the tail: the old tail links forward to the new node, and last
                // moves to it.
                current.previous = this.last;
                this.last.next = current;
                this.last = current;
            }
        }

        // Incremented in every branch, including the first insert into an empty deque.
        ++this.count;
    }



    /**
     * Places value right before node; when count is 0 node is ignored, otherwise it must belong to
     * this deque.
     */
    protected  void insertBefore( Node node,  Object value) {
        Node current = this.createNode(value);
        if (this.count==0) {
            this.first = current;
            this.last = current;
        } else {
            Node previous;
            if(node == this.first) {
                current.next = this.first;
                this.first.previous = current;
                this.first = current;
            } else {
                // Example: inserting X before B in A,B sets A.next=X, X.previous=A, B.previous=X
                // and X.next=B, giving A,X,B.
                previous = node.previous;
                previous.next = current;
                current.previous = previous;
                node.previous = current;
                current.next = node;
            }
        }

        ++this.count;
    }
    public  boolean isEmpty() {
        boolean bool=this.count==0;
        return bool;
    }


    /**
     * Returns null on an empty deque, which cannot be told apart from a stored null value.
     */
    public  Object removeFirst() {
        return this.removeNode(this.first);
    }

    /**
     * When count is 0 it returns null and changes nothing; otherwise node must belong to this
     * deque, and it is unlinked, its owner cleared and count reduced.
     */
    protected  Object removeNode( Node node) {
        if (this.count==0) {
            return null;
        } else {
            Object value = node.value;
            if(node == this.first){
                Node tmp=this.first;
                tmp=tmp.next;
                this.first=tmp;
                // If the head had no successor the deque is now empty, so last is cleared too;
                // otherwise the new head's back link is dropped.
                if(tmp==null)
                    this.last=null;
                else
                    this.first.previous=null;
            }
            else if(node == this.last) {
                // Here node is last but not first, so at least two nodes exist and the new last is
                // non-null.
                Node tmp=this.last;
                tmp=tmp.previous;
                this.last=tmp;
                this.last.next=null;
            }
            else {
                Node next;
                Node previous;
                // The predecessor and the successor are linked to each other to bypass node.
                previous = node.previous;
                previous.next = node.next;
                next = node.next;
                next.previous = previous;
            }
            node.owner = null;
            --this.count;
            return value;
        }
    }


    public  Object removeLast() {
        return this.removeNode(this.last);
    }



    public int getCount() {
        return this.count;
    }

    @Override
    public  String toString() {
        // The starting capacity allows about six characters per element and grows as needed; the
        // output looks like [a, b, c], or [] when empty.
        StringBuffer s = new StringBuffer(this.count * 6);
        s.append("[");
        Node node = this.first;
        if (node != null) {
            s.append(node.value);
            node = node.next;
        }
        while(node!=null){
            s.append( ", ").append(node.value);
            node = node.next;
        }
        return  s.append("]").toString();
    }

    /**
     * first and last are null together whenever count is 0, and otherwise point at the end nodes.
     */
    protected   Node first;
    protected  Node last;
    protected  int count;

    /**
     * The head's previous and the tail's next stay null, and the walks in toString and removeNode
     * stop on those nulls.
     */
    public static class Node{
        protected Object value;

        protected LinkedDeque owner;

        protected Node previous;

        protected Node next;

        protected Node( LinkedDeque owner,  Object value) {
            this.next = null;
            this.previous = null;
            this.owner = owner;
            this.value = value;
        }
    }
}
