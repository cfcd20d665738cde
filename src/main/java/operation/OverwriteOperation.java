/*
 * Replaces the data at a path with a snapshot; for a child, an empty path narrows the snapshot to
 * that child, while otherwise the path loses its front key and the snapshot is kept.
 */
package operation;

import database.Path;

import snapshot.ChildKey;
import snapshot.SnapshotNode;

public class OverwriteOperation extends Operation {
    private final SnapshotNode snapshot;

    public OverwriteOperation(OperationSource source, Path path, SnapshotNode snapshot) {
        super(OperationType.Overwrite, source, path);
        this.snapshot = snapshot;
    }

    @Override
    public Operation operationForChild(ChildKey child) {
        if (path.isEmpty()) {
            return new OverwriteOperation(source, Path.empty(), snapshot.getChild(child));
        } else {
            // For path /a/b, asking for child a gives path /b; the child is not checked against
            // the front key.
            return new OverwriteOperation(source, path.popFront(), snapshot);
        }
    }

    /** @return The snapshot that is the replacement data at the path. */
    public SnapshotNode getSnapshot() {
        return snapshot;
    }

    @Override
    public String toString() {
        return String.format(
                "Overwrite { path=%s, source=%s, snapshot=%s }", getPath(), getSource(), snapshot);
    }
}
