/*
 * A WorkManager worker that copies a file, named by path in its input data, into the shared
 * Downloads location and reports the resulting URI. doWork reads the path, calls copyToDownloads,
 * and puts the returned URI into output data. The companion exposes the input key that callers
 * must use. copyToDownloads chooses the target by API level. Below Q it builds a FileProvider URI
 * for a file in the public Downloads directory, and from Q onward it inserts a MediaStore
 * Downloads row. It then streams the source bytes into whichever URI it got.
 */
package crazy.pradeep.multismssender.work;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import kotlin.io.CloseableKt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CopyWorker extends Worker {

    private final Context appContext;


    public CopyWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.appContext = context;
    }



    /**
     * The work succeeds with no output when the path key is absent or no URI was obtained. Any
     * exception, including a failed copy, turns into failure.
     */
    @Override
    public Result doWork() {
        String filePath = getInputData().getString(keyFilePath);
        Result result;
        try {
            Uri fileUri = null;
            if (filePath != null) {
                fileUri = copyToDownloads(new File(filePath));
            }
            if (fileUri != null) {
                // The output is the saved file's URI, content or file, as the target store gave it.
                Data outputData = new Data.Builder().putString(keySavedFilePath, fileUri.toString()).build();
                result = Result.success(outputData);
            } else {
                result = Result.success();
            }
        } catch (Exception unused) {
            result = Result.failure();
        }
        return result;
    }
    

    /**
     * Returns null without writing when the MediaStore insert yields no row. IOExceptions from
     * opening or reading propagate to doWork.
     */
    private final Uri copyToDownloads(File file) throws IOException {
        Uri uri;
        ContentResolver contentResolver = this.appContext.getContentResolver();
        // MediaStore.Downloads is only available from API 29
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The authority must match a FileProvider declared for the app with a path that covers
            // the public Downloads directory; otherwise getUriForFile throws.
            String authority = this.appContext.getPackageName() + ".provider";
            File targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file.getName());
            uri = FileProvider.getUriForFile(this.appContext, authority, targetFile);
        } else {
            ContentValues contentValues = new ContentValues();
            // _display_name and _size are the MediaStore columns for the file's name and byte
            // length.
            contentValues.put("_display_name", file.getName());
            contentValues.put("_size", Long.valueOf(file.length()));
            uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
        }
        if (uri != null) {
            // openOutputStream may return null, so the writes and flush are guarded; the source is
            // still read to its end.
            OutputStream outputStream = contentResolver.openOutputStream(uri);
            Throwable th = null;
            BufferedInputStream fis = null;
            try {
                // Copies in 1 KB chunks. A 2500-byte file takes reads of 1024, 1024 and 452 bytes,
                // then -1 ends the loop.
                byte[] buffer = new byte[1024];
                fis = new BufferedInputStream(new FileInputStream(file.getAbsoluteFile()));
                while (true) {
                    int count = fis.read(buffer, 0, 1024);
                    if (count == -1) {
                        break;
                    } else if (outputStream != null) {
                        outputStream.write(buffer, 0, count);
                    }
                }
                if (outputStream != null) {
                    outputStream.flush();
                }
            } catch (Throwable th2) {
                // Keeping the error lets closeFinally attach any close failures to it as
                // suppressed, instead of hiding it.
                th = th2;
                throw th2;
            } finally {
                CloseableKt.closeFinally(fis, th);
                CloseableKt.closeFinally(outputStream, th);
            }
        }
        return uri;
    }


    /**
     * keyFilePath names the source path in the input data, and keySavedFilePath names the URI
     * string in the output.
     */
    public static final Companion Companion = new Companion();
    private static String keyFilePath = "key.file.path";
    private static String keySavedFilePath = "key.saved.file.path";

    public static final class Companion {
        private Companion() {
        }

        public final String getKeyFilePath() {
            return CopyWorker.keyFilePath;
        }
    }

}
