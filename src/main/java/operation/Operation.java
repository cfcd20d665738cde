package operation;

import database.Path;

import snapshot.ChildKey;

/** Represents a single change applied at a path. */
public abstract class Operation {

    /** The kinds of operation. */
    public enum OperationType {
        /** Replaces the data at a location with a snapshot. */
        Overwrite,
        /** Applies a set of child changes to a location. */
        Merge,
        /**
         * Acknowledges or reverts user writes over an affected tree; always built with a USER
         * source.
         */
        AckUserWrite,
        /**
         * Marks a listen as complete; never built with a user source.
         */
        ListenComplete,
    }

    protected final OperationType type;
    protected final OperationSource source;
    /**
     * The path is relative to the location where the operation is applied. operationForChild
     * removes the front key at each step down.
     */
    protected final Path path;

    protected Operation(OperationType type, OperationSource source, Path path) {
        this.type = type;
        this.source = source;
        this.path = path;
    }

    public OperationType getType() {
        return type;
    }

    public OperationSource getSource() {
        return source;
    }

    public Path getPath() {
        return path;
    }

    /**
     * For a given operation, construct the operation that should be applied at child.
     *
     * @param child The child node to get the child Operation for
     * @return The child Operation, or null if the child is unaffected
     */
    public abstract Operation operationForChild(ChildKey child);
}
