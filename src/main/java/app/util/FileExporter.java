/*
 * Picks where backup files go: the app's internal files directory, under a name built from the
 * current time.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class FileExporter {
    public static final FileExporter INSTANCE = new FileExporter();

    private FileExporter() {
    }

    public final File createBackupFile(Context context) {
        File folder = getAppFolder(context);
        StringBuilder builder = new StringBuilder();
        // Colons are removed from the formatted time so the file name contains none; the name is
        // "MSS-BK-" followed by that text.
        builder.append("MSS-BK-").append(StringsKt.replace(DateFormatter.INSTANCE.formatWithSeconds(System.currentTimeMillis()),":","",false));
        String fileName = builder.toString();
        Log.d("TAG", "File Name: " + fileName);
        // Only builds the path; nothing is written or created on disk here.
        return new File(folder, fileName + ".xls");
    }

    public final File getAppFolder(Context context) {
        File exportDir = context.getFilesDir();
        Log.d("getAppFolderPath", !exportDir.exists() ? (exportDir.mkdirs() ? "Folder created" : "Folder not created") : "Folder exists");
        Intrinsics.checkNotNullExpressionValue(exportDir, "exportDir");
        return exportDir;
    }
}
