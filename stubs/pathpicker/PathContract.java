// Stand-in for a file-path resolver library (HandlePathOz, not served here): its listener.
package pathpicker;

import pathresult.ResolvedPath;

public interface PathContract {
    interface Listener {
        /** The path is null when the error is not. */
        void onPathResolved(ResolvedPath path, Throwable error);
    }
}
