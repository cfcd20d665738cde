/*
 * Relays the result of an export or import service run to one of two listeners. The service sends
 * a Bundle, and onReceiveResult reads a message, a file name and an optional Contact list from it,
 * using keys taken from ExportService. Each constructor sets only one listener, so the other stays
 * null unless setListener later fills the export one. A receiver built for import passes the
 * contact list on. A receiver built for export gets only the message and file name.
 */
package crazy.pradeep.multismssender.backup_restore.export;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.model.Contact;

@Keep
public final class ExportResultReceiver extends ResultReceiver {
    private ExportResultListener listener;

    private ImportResultListener listenerImport;


    public ExportResultReceiver(Handler handler, ExportResultListener listener) {
        super(handler);
        this.listener = listener;
    }

    public ExportResultReceiver(Handler handler, ImportResultListener listenerImport) {
        super(handler);
        this.listenerImport = listenerImport;
    }


    public void setListener(ExportResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Throws if the sender delivers a null Bundle, before any key is read.
        Intrinsics.checkNotNullParameter(resultData, "resultData");
        super.onReceiveResult(resultCode, resultData);

        String message = resultData.getString(ExportService.Companion.getBundleKeyMsg());
        String name = resultData.getString(ExportService.Companion.getBundleKeyFile());
        // This is null when the sender put no list in the Bundle, which is the usual case for an
        // export.
        ArrayList<Contact> importedContacts = resultData.getParcelableArrayList(ExportService.Companion.getBundleKeyList());
        Log.e("TAG", "file name; "+ name );

        // Both listeners are checked on their own, so a receiver with both set notifies each one.
        if (listener != null) {
            listener.onExportResult(message, name);
        }
        if (listenerImport != null) {
            listenerImport.onExportResult(message, name, importedContacts);
        }
    }
}
