// Stand-in for a file-path resolver library (HandlePathOz, not served here): its listener.
package pathpicker;

import pathresult.ResolvedPath;

public interface PathContract {
    interface Listener {
        /** The path is never null (empty when the error is not null), as the library's listener has it. */
        void onPathResolved(ResolvedPath path, Throwable error);
    }
}
