package app.sender;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sms.database.SmsDatabase;

/**
 * Receives the sent results of the messages that SendMessageService sends (the SMS_SENT broadcasts
 * that SmsUtils attaches). A message the network accepted gets its history row marked "Success",
 * and the send screen is told so that it drops the number from its resend list.
 */
public final class SmsSenderManager {
    public static final SmsSenderManager instance = new SmsSenderManager();
    private static final String ACTION_SMS_SENT = "com.example.bulksms.SMS_SENT";
    private static final String ACTION_UPDATE_RESEND_LIST = "com.example.multismssender.update_resend_list";

    private SentReceiver sentReceiver;

    private SmsSenderManager() {
    }

    /**
     * Called before each send; the receiver is registered on the first call only.
     */
    public final synchronized void prepare(Context context) {
        if (sentReceiver != null) {
            return;
        }
        sentReceiver = new SentReceiver();
        context.getApplicationContext().registerReceiver(sentReceiver, new IntentFilter(ACTION_SMS_SENT), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Called when the send service ends.
     */
    public final synchronized void release(Context context) {
        if (sentReceiver == null) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(sentReceiver);
        sentReceiver = null;
    }

    private static final class SentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other result codes leave the row as it was saved: "Failed".
            if (getResultCode() != Activity.RESULT_OK) {
                return;
            }
            // With history off the id is -1, and no row is changed.
            long id = intent.getLongExtra("msg_id_from_db", -1L);
            SmsDatabase.getInstance(context).updateHistoryRecord(id, "Success");
            Intent update = new Intent(ACTION_UPDATE_RESEND_LIST);
            update.putExtra("number", intent.getStringExtra("number"));
            update.putExtra("status", "Success");
            LocalBroadcastManager.getInstance(context).sendBroadcast(update);
        }
    }
}
