package app.collections;

/**
 * Doubly linked deque tracking first, last and count. Each node records its owning deque, and the
 * owner is cleared when the node is removed.
 */
public abstract class LinkedDeque {
    public LinkedDeque(){
        this.first=null;
        this.last=null;
        this.count=0;
    }


    public void addFirst( Object value) {
        // On an empty deque first is null; insertBefore ignores the node argument and the value
        // becomes the only element.
        this.insertBefore(this.first, value);

    }

    public  void addLast( Object value) {
        this.insertAfter(this.last, value);
    }



    protected  Node createNode( Object value) {
        return new Node(this, value);
    }

    /**
     * Places value right after syntaxTree. When count is 0 syntaxTree is not used; otherwise it
     * must be a node of this deque.
     */
    protected  void insertAfter( Node syntaxTree,  Object value) {
        Node current = this.createNode(value);
        if (this.count==0) {
            this.first = current;
            this.last = current;
        } else {
            Node next;
            // The successor is read before syntaxTree.next is overwritten, so the old link is not
            // lost.
            if(syntaxTree != this.last) {
                next = syntaxTree.next;
                next.previous = current;
                current.next = next;
                syntaxTree.next = current;
                current.previous = syntaxTree;
            } else {
                current.previous = this.last;
                this.last.next = current;
                this.last = current;
            }
        }

        ++this.count;
    }



    protected  void insertBefore( Node syntaxTree,  Object value) {
        Node current = this.createNode(value);
        if (this.count==0) {
            this.first = current;
            this.last = current;
        } else {
            Node previous;
            if(syntaxTree == this.first) {
                current.next = this.first;
                this.first.previous = current;
                this.first = current;
            } else {
                previous = syntaxTree.previous;
                previous.next = current;
                current.previous = previous;
                syntaxTree.previous = current;
                current.next = syntaxTree;
            }
        }

        ++this.count;
    }
    public  boolean isEmpty() {
        boolean bool=this.count==0;
        return bool;
    }


    public  Object removeFirst() {
        return this.removeNode(this.first);
    }

    protected  Object removeNode( Node syntaxTree) {
        // An empty deque returns null, which cannot be told apart from a stored null value.
        if (this.count==0) {
            return null;
        } else {
            Object varres = syntaxTree.value;
            if(syntaxTree == this.first){
                Node tmp=this.first;
                tmp=tmp.next;
                this.first=tmp;
                // Removing the only node leaves both ends null.
                if(tmp==null)
                    this.last=null;
                else
                    this.first.previous=null;
            }
            else if(syntaxTree == this.last) {
                // The single-node case was handled above, so last has a predecessor here.
                Node tmp=this.last;
                tmp=tmp.previous;
                this.last=tmp;
                this.last.next=null;
            }
            else {
                Node next;
                Node previous;
                // Here next holds the predecessor and previous holds the successor. The two are
                // linked to each other to bypass syntaxTree.
                next = syntaxTree.previous;
                next.next = syntaxTree.next;
                previous = syntaxTree.next;
                previous.previous = next;
            }
            syntaxTree.owner = null;
            --this.count;
            return varres;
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
        // Initial size assumes about 6 characters per element and grows if needed. The output
        // looks like "[a, b]".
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

    protected   Node first;
    protected  Node last;
    protected  int count;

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
