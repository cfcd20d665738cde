// Stand-in for a file-path resolver library's result (HandlePathOz, not served here).
package pathresult;

public final class ResolvedPath {
    private final String path;

    public ResolvedPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
