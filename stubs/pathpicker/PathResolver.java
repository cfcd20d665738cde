// Stand-in for a file-path resolver library (HandlePathOz, not served here): for a picked content Uri
// it reads the document's name through the ContentResolver, which gives the file's extension.
package pathpicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import pathresult.ResolvedPath;

public final class PathResolver {
    private final Context context;
    private final PathContract.Listener listener;

    public PathResolver(Context context, PathContract.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void resolvePath(Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            listener.onPathResolved(new ResolvedPath(""), e);
            return;
        }
        listener.onPathResolved(new ResolvedPath(name != null ? name : uri.getLastPathSegment()), null);
    }
}
