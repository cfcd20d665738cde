/*
 * Signals that a listen from a non-user source completed at a path; child operations keep the
 * source and drop one key from the path, staying at the empty path once it is reached.
 */
package operation;

import database.Path;

import dbutil.Assertions;

import snapshot.ChildKey;

public class ListenCompleteOperation extends Operation {
    public ListenCompleteOperation(OperationSource source, Path path) {
        super(OperationType.ListenComplete, source, path);
        Assertions.hardAssert(!source.isFromUser(), "Can't have a listen complete from a user source");
    }

    @Override
    public Operation operationForChild(ChildKey child) {
        if (path.isEmpty()) {
            return new ListenCompleteOperation(source, Path.empty());
        } else {
            // The child key is not compared with the front, so any child gets the popped path.
            return new ListenCompleteOperation(source, path.popFront());
        }
    }

    @Override
    public String toString() {
        return String.format("ListenComplete { path=%s, source=%s }", getPath(), getSource());
    }
}
