package operation;

import database.MergeTree;
import database.Path;

import snapshot.ChildKey;

public class MergeOperation extends Operation {
    private final MergeTree children;

    public MergeOperation(OperationSource source, Path path, MergeTree children) {
        super(OperationType.Merge, source, path);
        this.children = children;
    }

    @Override
    public Operation operationForChild(ChildKey child) {
        // Empty path: the merge applies here, and each child gets its slice of the tree. Example:
        // a merge at "a" with {b: x} goes to an empty-path merge for "a", then to an overwrite
        // with x for "b".
        if (path.isEmpty()) {
            MergeTree childTree = children.childTree(new Path(child));
            if (childTree.isEmpty()) {
                // This child is unaffected
                return null;
            } else if (childTree.getRootNode() != null) {
                // We have a snapshot for the child in question.  This becomes an overwrite of the child.
                return new OverwriteOperation(source, Path.empty(), childTree.getRootNode());
            } else {
                // This is a merge at a deeper level
                return new MergeOperation(source, Path.empty(), childTree);
            }
        } else {
            // Only the front key's child is affected. The whole children tree is carried down
            // while the path shortens.
            if (path.getFront().equals(child)) {
                return new MergeOperation(source, path.popFront(), children);
            } else {
                // This child is unaffected
                return null;
            }
        }
    }

    /** @return The children of the merge operation. */
    public MergeTree getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return String.format(
                "Merge { path=%s, source=%s, children=%s }", getPath(), getSource(), children);
    }
}
