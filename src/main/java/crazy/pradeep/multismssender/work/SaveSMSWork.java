/*
 * A WorkManager worker that stores a received SMS in the system inbox, but only while the app is
 * the default SMS app. The sender, body, date and optional thread id arrive as input data. After
 * the insert it takes the new row id from the returned URI and looks the message up again through
 * SmsRepository. If notifications are enabled in preferences, it then posts a notification that
 * opens the detail screen. Finally it broadcasts an in-app intent flagged new_sms. Errors are
 * printed, recorded through AppUtils and end the work as failed.
 */
package crazy.pradeep.multismssender.work;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import crazy.pradeep.multismssender.activity.SplashActivity;
import crazy.pradeep.multismssender.inbox.details.SmsDetailedView;

import java.util.Objects;

import app.sms.detail.SmsItem;

import app.telephony.ContactNames;
import app.telephony.SmsRepository;

import app.util.AppUtils;
import app.util.PermissionHelper;
import app.util.NotificationHelper;
import app.util.PrefsHelper;

public final class SaveSMSWork extends Worker {

    private final Context appContext;


    public SaveSMSWork(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.appContext = context;
    }


    /**
     * When the app is not the default SMS app, nothing is written or broadcast, yet the work still
     * succeeds.
     */
    @Override
    public Result doWork() {
        Result result;
        try {
            if (AppUtils.INSTANCE.isDefaultSmsApp(appContext)) {
                String address = getInputData().getString(keySenderNo);
                String body = getInputData().getString(keyMessage);
                // A missing date defaults to 0 and a missing thread id to -1. The value -1 marks
                // "no thread", so thread_id is left out of the row.
                long date = getInputData().getLong(keyDate, 0);
                long threadId = getInputData().getLong(keyThreadId, -1);

                ContentValues values = new ContentValues();
                values.put("address", address);
                values.put("date", date);
                // The row is stored as both unread and unseen.
                values.put("read", 0);
                values.put("seen", 0);
                values.put("body", body);
                if (threadId != -1) {
                    values.put("thread_id", threadId);
                }

                Uri uriResult = appContext.getContentResolver()
                        .insert(Telephony.Sms.Inbox.CONTENT_URI, values);
                if (uriResult != null) {
                    String messageContentPath = uriResult.getPath();
                    if (!(messageContentPath == null || messageContentPath.length() == 0)) {
                        // The last path segment of the insert URI is taken as the new message's
                        // id; for example, a path ending in /42 gives "42".
                        String lastPathSegment = messageContentPath.substring(messageContentPath.lastIndexOf("/") + 1);
                        if (PrefsHelper.INSTANCE.isNotificationEnable(appContext)) {

                            // A missing sender or body throws here and fails the work, although
                            // the inbox row has already been inserted.
                            Objects.requireNonNull(address);
                            Objects.requireNonNull(body);
                            SmsItem smsPojo = SmsRepository.INSTANCE.
                                    findMessage(appContext, address, body, lastPathSegment);

                            showNotification(address, body, smsPojo);
                        }
                    }
                }

                // Tell the app's own screens that a new message arrived
                Intent newSmsIntent = new Intent(Intent.ACTION_MAIN).putExtra("new_sms", true);
                // The broadcast is sent whether or not the insert returned a URI or a notification
                // was shown.
                newSmsIntent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(newSmsIntent);
            }

            result = Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
            AppUtils.INSTANCE.logCrashlyticsMessage("SaveSMSWork: " + e.getMessage());
            result = Result.failure();
        }
        return result;

    }

    /**
     * viewModel is null when no stored message matched. In that case the label falls back to the
     * sender number and the notification id to 0.
     */
    private void showNotification(String senderNo, String body, SmsItem viewModel) {

        Intent smsDetailIntent;
        // Without a matching message the notification opens SplashActivity instead of the
        // detail screen.
        if (viewModel != null) {
            smsDetailIntent = new Intent(appContext, SmsDetailedView.class);
        } else {
            smsDetailIntent = new Intent(appContext, SplashActivity.class);
        }

        try {
            // With READ_CONTACTS granted, the label becomes the contact name, or the number when
            // the lookup returns an empty string.
            if(viewModel != null &&
                    PermissionHelper.instance.
                            isPermissionGranted(appContext, "android.permission.READ_CONTACTS")) {

                String senderName = ContactNames.INSTANCE
                        .findContactName(senderNo,appContext);
                viewModel.setLabel(senderName.length() == 0 ? senderNo : senderName);
            }

            Bundle pojoBundle = new Bundle();
            // The item is put even when it is null, so in that case the target screen receives a
            // null pojo extra.
            pojoBundle.putParcelable("pojo", viewModel);
            pojoBundle.putBoolean("from_sms_receiver", true);
            smsDetailIntent.putExtras(pojoBundle);

            String senderLabel =  viewModel != null ? viewModel.getLabel() : senderNo;

            // A found item whose label is null gets no notification at all.
            if (senderLabel != null) {

                String threadId = viewModel != null ? viewModel.getThreadId() : null;
                // The id comes from the thread id's hash, so messages with equal thread ids, or none
                // (id 0), share one id.
                int notifyId = threadId != null ? threadId.hashCode() : 0;
                NotificationHelper.INSTANCE
                        .showSmsReceivedNotification(appContext,
                                notifyId, body, smsDetailIntent, senderLabel);

            }
        } catch (Exception e) {
            // Notification failures are recorded but not rethrown, so they never fail the work.
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
        }
    }


    /**
     * The companion's getters give callers the exact input keys that doWork reads.
     */
    public static final Companion Companion = new Companion();
    private static String keySenderNo = "sender_no";
    private static String keyMessage = "message";
    private static String keyDate = "date";
    private static String keyThreadId = "threadId";

    public static final class Companion {
        private Companion() {
        }

        public final String getKeySenderNo() {
            return SaveSMSWork.keySenderNo;
        }

        public final String getKeyMessage() {
            return SaveSMSWork.keyMessage;
        }

        public final String getKeyDate() {
            return SaveSMSWork.keyDate;
        }

        public final String getKeyThreadId() {
            return SaveSMSWork.keyThreadId;
        }
    }

}
