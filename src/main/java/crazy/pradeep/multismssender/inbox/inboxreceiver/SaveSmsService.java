/*
 * Stores an incoming text in the system SMS inbox and, when notifications are enabled, posts a
 * notification for it. onHandleIntent reads the sender, body, date and thread id from the intent
 * extras, inserts an unread, unseen row through the content resolver, looks the stored message
 * back up and passes it to showNotification, which picks the target screen and the title. Once
 * past the early checks, a package-scoped ACTION_MAIN broadcast with new_sms set goes out whether
 * or not the insert worked.
 */
package crazy.pradeep.multismssender.inbox.inboxreceiver;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.util.Log;

import app.sms.detail.SmsItem;

import app.telephony.ContactNames;
import app.telephony.SmsRepository;

import app.util.AppUtils;
import app.util.NotificationHelper;
import app.util.PermissionHelper;
import app.util.PrefsHelper;

import crazy.pradeep.multismssender.activity.SplashActivity;
import crazy.pradeep.multismssender.inbox.details.SmsDetailedView;

// Saves a received SMS to the inbox provider and notifies the user
public final class SaveSmsService extends IntentService {

    /**
     * IntentService runs onHandleIntent on a worker thread, and this name is given to that thread.
     */
    public SaveSmsService() {
        super("SaveService");
    }
    /**
     * With a found item the tap opens SmsDetailedView with the item under "pojo"; without one it
     * opens the splash screen and "pojo" is null. When contacts permission is held, the item's
     * label becomes the contact name or, if none is found, the raw number.
     */
    private void showNotification(Context context, String senderNo, String message, SmsItem sms) {
        Intent intent = new Intent(context,
                sms != null ? SmsDetailedView.class : SplashActivity.class);

        try {
            if (sms != null && PermissionHelper.instance.isPermissionGranted(context, "android.permission.READ_CONTACTS")) {
                String name = ContactNames.INSTANCE.findContactName(senderNo, context);
                sms.setLabel(!name.isEmpty() ? name : senderNo); // Use name if found, otherwise senderNo
            }

            Bundle args = new Bundle();
            args.putParcelable("pojo", sms);
            args.putBoolean("from_sms_receiver", true);
            intent.putExtras(args);
            // The title is the item's label, or senderNo when there is no item; for example, with
            // no item and senderNo "12345" the title is "12345" and the id is 0. A null title
            // posts nothing.
            String title = "";
            if(sms != null)
                title = sms.getLabel();
            else title = senderNo;

            if (title != null) {
                // The notification id is the thread id's hash, so messages of the same thread
                // share one notification. It is 0 when there is no item or no thread id.
                NotificationHelper.INSTANCE.showSmsReceivedNotification(
                        context,
                        (sms != null ? sms.getThreadId() != null ? sms.getThreadId().hashCode() : 0 : 0),
                        message,
                        intent,
                        title);
            }
        } catch (Exception e) {
            // Lookup and posting failures are only recorded, so onHandleIntent still goes on to
            // its broadcast.
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only the default SMS app can write to the provider; otherwise nothing is stored and no
        // broadcast is sent.
        if (!AppUtils.INSTANCE.isDefaultSmsApp(this)) return;
        assert intent != null;
        if (intent.getExtras() == null) return;

        String senderNo = intent.getStringExtra("sender_no");
        String message = intent.getStringExtra("message");
        // A missing date becomes 0, and a missing thread id becomes -1, which the check below
        // treats as unset.
        long timestamp = intent.getLongExtra("date", 0L);
        long threadId = intent.getLongExtra("threadId", -1L);

        try {
            ContentValues values = new ContentValues();
            values.put("address", senderNo);
            values.put("date", timestamp);
            // read and seen at 0 mark the row as new.
            values.put("read", 0);
            values.put("seen", 0);
            values.put("body", message);
            // With no real thread id the thread_id column is left out of the insert.
            if (threadId != -1L) values.put("thread_id", threadId);

            Uri uri = getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
            if (uri != null) {
                String uriStr = uri.getPath();
                if (uriStr != null && !uriStr.isEmpty()) {
                    // id of the inserted row, taken from the returned uri path
                    String id = uriStr.substring(uriStr.indexOf("/") + 1);
                    if (PrefsHelper.INSTANCE.isNotificationEnable(this)) {
                        // The stored message is fetched by sender, body and id so the notification
                        // can carry a full item; a null result still gives a notification titled
                        // with the number.
                        SmsItem found = SmsRepository.INSTANCE.findMessage(this, senderNo, message, id);
                        Log.e("TAG", "onHandleIntent: " + (found != null ? found.getThreadId() : "null"));
                        showNotification(this, senderNo, message, found);
                    }
                }
            }
        } catch (Exception e) {
            // Insert or lookup failures are recorded along with the sender number, then execution
            // falls through to the broadcast.
            e.printStackTrace();
            AppUtils appUtils = AppUtils.INSTANCE;
            appUtils.recordException(e);
            appUtils.logCrashlyticsMessage("SaveSmsService senderNo:" + senderNo + " " + e.getMessage());
        }

        // Restricting the broadcast to this package means only the app's own receivers get the
        // new-message signal.
        Intent mainIt = new Intent(Intent.ACTION_MAIN).putExtra("new_sms", true);
        mainIt.setPackage(getPackageName());
        sendBroadcast(mainIt);
    }
}
