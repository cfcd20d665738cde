/*
 * Callback that receives an export's result message and file name.
 */
package crazy.pradeep.multismssender.backup_restore.export;

import androidx.annotation.Keep;

@Keep
public interface ExportResultListener {

    void onExportResult(String message, String fileName);
}
