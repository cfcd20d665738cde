/*
 * Callback for import results: a message, the file name and the contacts that were read.
 */
package crazy.pradeep.multismssender.backup_restore.export;

import androidx.annotation.Keep;

import app.model.Contact;

import java.util.ArrayList;

@Keep
public interface ImportResultListener {

    void onExportResult(String msg, String fileName, ArrayList<Contact> importedContacts);
}
