/*
 * Marks one SMS row as read: onHandleIntent takes the row id from the "id" extra, and markAsRead
 * updates the read column of that row, recording any failure instead of throwing.
 */
package crazy.pradeep.multismssender.inbox.inboxreceiver;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import app.util.AppUtils;

// marks a message as read in system provider
public final class UpdateSMSService extends IntentService {

    public UpdateSMSService() {
        super("UpdateSMSReceiver");
    }
    private void markAsRead(long id) {
        try {
            ContentValues values = new ContentValues();
            values.put("read", "1");
            getContentResolver().update(Uri.parse("content://sms/" + id), values, null, null);
        } catch (Exception e) {
            AppUtils.INSTANCE.recordException(e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        assert intent != null;
        // A missing extra falls back to -123.
        markAsRead(intent.getLongExtra("id", -123));
    }
}
