/*
 * Sends one SMS per contact in the send list held by SendMessageActivity.SharedState, using the
 * text from the intent's msg extra. onHandleIntent accepts only intents whose action equals
 * sendAction. For each contact it personalizes the text, may copy it to the system Sent box and
 * the app's history table, sends it as one or several parts, reports the index to the optional
 * result_receiver and waits the configured delay. After the last contact it marks the service
 * finished and may post a notification. onDestroy clears the shared list and releases
 * SmsSenderManager, so a later intent finds no list until one is set again.
 */
package dorlano;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.provider.Telephony;
import android.telephony.SmsManager;

import crazy.pradeep.multismssender.send.SendMessageActivity;

import app.personalize.MessagePersonalizer;
import app.model.Contact;
import app.sender.SmsSenderManager;
import app.sms.database.SmsDatabase;
import app.sms.send.SmsUtils;
import app.util.AppUtils;
import app.util.NotificationHelper;
import app.util.PrefsHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SendMessageService extends IntentService {
    public static final Companion companion = new Companion();
    /**
     * Action string checked in onHandleIntent; intents with any other action are ignored.
     */
    private static String sendAction = "com.example.multismssender.ACTION_SEND_MSS";
    private static String logTag = "ACTION_SEND_MSS";
    /**
     * Text of the current request, kept so notifyFinished can put it into the notification's
     * intent.
     */
    private String message = "";

    public SendMessageService() {
        super("SendMessage");
    }

    public static final String getSendAction() {
        return sendAction;
    }

    /**
     * Reads the delay in seconds from preferences and converts it to milliseconds with a floor of
     * 3 seconds: "2" gives 3000, "10" gives 10000 and an empty value gives 5000. Text that is not
     * a number throws, and onHandleIntent's catch then reports position -1.
     */
    private long getDelayMillis() {
        String time = PrefsHelper.INSTANCE.getDelayTime(this);
        Intrinsics.checkNotNull(time);
        long delayMillis;
        if (time.length() > 0) {
            long delay = Long.parseLong(time);
            delayMillis = (delay < 3L ? 3L : delay) * 1000L;
        } else {
            delayMillis = 5000L;
        }
        return delayMillis;
    }

    private void saveSentSms(String number, String msg) {
        try {
            boolean isNumberEmpty = number == null || number.length() == 0;
            boolean isMsgEmpty = msg == null || msg.length() == 0;
            CharSequence saveInbox;
            // Nothing is written when either the number or the body is null or empty.
            if (isNumberEmpty || isMsgEmpty) return;

            saveInbox = PrefsHelper.INSTANCE.getSaveInbox(this);
            Intrinsics.checkNotNull(saveInbox);
            boolean isSaveInboxEmpty = saveInbox.length() == 0;
            // An unset preference is stored as "true" first, so copying to the Sent box is on
            // unless the setting holds some other value.
            if (isSaveInboxEmpty) {
                PrefsHelper.INSTANCE.setSaveInbox(this, "true");
                saveInbox = PrefsHelper.INSTANCE.getSaveInbox(this);
            }

            if (!Intrinsics.areEqual(saveInbox, "true")) return;
            long time = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("address", number);
            values.put("body", msg);
            // Each row goes into the Sent box marked as read and stamped with the current time.
            values.put("read", 1);
            values.put("date", time);
           getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
            AppUtils.INSTANCE.logCrashlyticsMessage(logTag + "sms sent" + number + " = " + msg + " = " + e.getMessage());
        }
    }

    private void prepareSender(Context context) {
        SmsSenderManager.instance.prepare(context);
    }

    /**
     * Returns the new history row id, or -1 when pref_save_history (default true) is off or the
     * insert throws; the id is passed to SmsUtils with each send.
     */
    private long saveMessage(String mobNumber, String msg, String name) {
        long msgId = -1L;

        try {
            boolean saveHistory = PrefsHelper.INSTANCE.getDefaultPrefs(getApplicationContext()).getBoolean("pref_save_history", true);
            if (saveHistory) {
                SmsDatabase smsDatabase = SmsDatabase.getInstance(this);
                Intrinsics.checkNotNull(smsDatabase);
                // The row starts with status "Failed"; nothing in this class changes it after
                // sending.
                msgId = smsDatabase.insertMessage(mobNumber, msg, "Failed", name);
            }
        } catch (Exception e) {
            AppUtils.INSTANCE.recordException(e);
            AppUtils.INSTANCE.logCrashlyticsMessage("saveMsg: msgId: " + msgId + " number: " + mobNumber + " message: " + msg + " " + e.getMessage());
        }

        return msgId;
    }

    /**
     * Sets pref_msg_service_finished and, only if SendMessageActivity is not active, posts a
     * notification whose intent reopens it with fromNoti and the sent text. onHandleIntent passes
     * the last index, so five contacts give a count of 4.
     */
    private void notifyFinished(int count) {
        try {
            PrefsHelper.INSTANCE.setBoolean(this, "pref_msg_service_finished", true);
            if (!SendMessageActivity.SharedState.isActive()) {
                Intent intent = new Intent(getApplicationContext(), SendMessageActivity.class);
                intent.putExtra("fromNoti", "fromNoti");
                intent.putExtra("msg", this.message);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Context applicationContext = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                NotificationHelper.INSTANCE.showAllSentNotification(applicationContext, count, "Messages has been sent.", intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports progress with result code 0 and the keys position and msg; a null receiver is
     * skipped.
     */
    private void sendResult(ResultReceiver receiver, int position, String message) {
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("msg", message);
            receiver.send(0, bundle);
        }
    }

    @Override
    public void onDestroy() {
        // Because the shared list is cleared here, each send request must set it again before
        // starting the service.
        SendMessageActivity.SharedState.setSendList(null);
        SmsSenderManager.instance.release(this);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Get SMS Manager
        SmsManager smsManager = SmsUtils.instance.getSmsManager(this);

        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null || !action.equals(sendAction)) {
            return;
        }

        // The receiver is optional; an extra of any other type is treated as absent.
        Parcelable parcelableExtra = intent.getParcelableExtra("result_receiver");
        ResultReceiver receiver = parcelableExtra instanceof ResultReceiver ? (ResultReceiver) parcelableExtra : null;
        if (SendMessageActivity.SharedState.getSendList() == null) {
            return;
        }

        ArrayList<Contact> sendList = SendMessageActivity.SharedState.getSendList();

        message = intent.getStringExtra("msg");
        // A missing or empty list or text ends the request without sending or notifying.
        if (sendList == null || this.message == null || sendList.size() <= 0 || message.length() <= 0) {
            return;
        }

        try {
            long delay = getDelayMillis();
            int sendListSize = sendList.size();

            // The loop bound is the size read before the loop starts.
            for (int i = 0; i < sendListSize; ++i) {
                // prepareSender runs before every contact, not once per request.
                prepareSender(this);
                String body = MessagePersonalizer.INSTANCE.personalizeMessage(this, sendList.get(i), this.message);
                String name = sendList.get(i) != null ? sendList.get(i).getName() : null;

                String number = sendList.get(i).getPhoneNumber().getNumber();
                assert number != null;

                saveSentSms(number, body);
                long msgId = saveMessage(number, body, name);

                // Only a body that divideMessage splits into exactly one part goes through
                // sendSms; several parts, or a null SmsManager, take the multipart path.
                ArrayList<String> messageParts = smsManager != null ? smsManager.divideMessage(body) : null;
                if (messageParts != null && messageParts.size() == 1) {
                    SmsUtils.instance.sendSms(smsManager, getApplicationContext(), msgId, name, number, body, i);
                } else {
                    SmsUtils.instance.sendMultipartSms(smsManager, getApplicationContext(), i, msgId, body, sendList.get(i).getPhoneNumber().getNumber(), sendList.get(i) != null ? sendList.get(i).getName() : null);
                }

                // The receiver gets the personalized body for index i, not the template.
                sendResult(receiver, i, body);

                // The delay follows every contact including the last, so with three contacts and
                // 5000 ms the request sleeps about 15 seconds before notifyFinished runs.
                Thread.sleep(delay);
                if (i == sendList.size() - 1) {
                    notifyFinished(i);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop; position -1 with an empty message tells the receiver
            // that sending stopped.
            sendResult(receiver, -1, "");
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
            AppUtils.INSTANCE.logCrashlyticsMessage(logTag + "sms send error " + e.getMessage());
        }
    }


    /**
     * Gives access to sendAction through the companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Retrieves the current value of the sendAction variable.
         *
         * @return the current value of sendAction
         */
        public final String getSendAction() {
            return SendMessageService.getSendAction();
        }
    }
}
