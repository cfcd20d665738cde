/*
 * Acknowledges a user write, carrying a ValueTree of affected paths and a revert flag, and is
 * narrowed one child at a time by operationForChild. The path is consumed key by key first; once
 * it is empty, the operation either applies whole because the tree holds a value, or is narrowed
 * to the child's subtree.
 */
package operation;

import database.Path;

import dbutil.Assertions;
import dbutil.ValueTree;

import snapshot.ChildKey;

public class AckUserWriteOperation extends Operation {
    private final ValueTree affectedTree;
    private final boolean revert;

    public AckUserWriteOperation(Path path, ValueTree affectedTree, boolean revert) {
        super(OperationType.AckUserWrite, OperationSource.USER, path);
        this.affectedTree = affectedTree;
        this.revert = revert;
    }

    @Override
    public Operation operationForChild(ChildKey child) {
        if (!path.isEmpty()) {
            // Only the child at the path's front may be asked for; for path /a/b and child a, the
            // result has path /b with the same tree.
            Assertions.hardAssert(path.getFront().equals(child), "operationForChild called for unrelated child.");
            return new AckUserWriteOperation(path.popFront(), affectedTree, revert);
        } else if (affectedTree.getValue() != null) {
            // A value at the root already covers everything below it, so deeper entries would
            // overlap it.
            Assertions.hardAssert(affectedTree.getChildren().isEmpty(), "affectedTree should not have overlapping affected paths.");
            // The tree has a value here, so the same operation applies to the child.
            return this;
        } else {
            ValueTree childTree = affectedTree.subtree(new Path(child));
            return new AckUserWriteOperation(Path.empty(), childTree, revert);
        }
    }

    public ValueTree getAffectedTree() {
        return affectedTree;
    }

    public boolean isRevert() {
        return revert;
    }

    @Override
    public String toString() {
        return String.format(
                "AckUserWrite { path=%s, revert=%s, affectedTree=%s }", getPath(), revert, affectedTree);
    }
}
