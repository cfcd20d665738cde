/*
 * Handles incoming SMS broadcasts when the app is the default SMS app, joining the parts of a
 * message and handing the result to a background WorkManager job for storage. onReceive filters on
 * the received action, appends each part's body, takes the sender, timestamp and thread id from
 * the parts, and calls scheduleSaveWork, which packs these under SaveSMSWork's keys into a
 * one-time request.
 */
package crazy.pradeep.multismssender.inbox.inboxreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import thread.ThreadIdResolver;

import app.util.AppUtils;

import crazy.pradeep.multismssender.work.SaveSMSWork;

// handles incoming SMS broadcast
public final class SmsReceiver extends BroadcastReceiver {

    /**
     * The keys come from SaveSMSWork's companion, so the writer and the reader agree; enqueue
     * returns at once and the save runs later, outside the receiver's short lifetime.
     */
    private void scheduleSaveWork(Context context, String senderNo, String message, long timestamp, long threadId) {
        WorkManager workManager = WorkManager.getInstance(context);
        Data inputData = new Data.Builder()
                .putString(SaveSMSWork.Companion.getKeySenderNo(), senderNo)
                .putString(SaveSMSWork.Companion.getKeyMessage(), message)
                .putLong(SaveSMSWork.Companion.getKeyDate(), timestamp)
                .putLong(SaveSMSWork.Companion.getKeyThreadId(), threadId)
                .build();

        OneTimeWorkRequest saveWork =
                new OneTimeWorkRequest.Builder(SaveSMSWork.class)
                        .setInputData(inputData)
                        .build();

        workManager.enqueue(saveWork);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) return;
        if (context == null) return;

        try {
            if (AppUtils.INSTANCE.isDefaultSmsApp(context)) {
                StringBuilder sbMessage = new StringBuilder();
                String sender = "";
                long timestamp = 0L;
                long threadId = 0L;

                // A long text arrives as several parts whose bodies are appended in array order,
                // so "Hel" and "lo" give "Hello". The sender, thread id and timestamp that are
                // kept come from the last part.
                SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                for (SmsMessage sms : messages) {
                    sender = sms.getOriginatingAddress();
                    // A null address becomes "", so resolveThreadId and the length check below
                    // always get a non-null string.
                    if (sender == null) sender = "";
                    sbMessage.append(sms.getMessageBody());
                    threadId = ThreadIdResolver.resolveThreadId(context, sender);
                    timestamp = sms.getTimestampMillis();
                }

                // An empty sender, whether from no parts or no address, schedules nothing.
                if (sender != null && sender.length() > 0) {
                    scheduleSaveWork(context, sender, sbMessage.toString(), timestamp, threadId);
                }
            }
        } catch (Exception e) {
            // Errors are logged and reported, not rethrown, so the broadcast still completes
            // normally.
            e.printStackTrace();
            AppUtils appUtils = AppUtils.INSTANCE;
            appUtils.recordException(e);
            appUtils.logCrashlyticsMessage("SMS-Receiver: " + e.getMessage());
        }
    }
}
