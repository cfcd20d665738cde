/*
 * Sends SMS through a SmsManager chosen by subscription and records failures instead of throwing
 * them. getSmsManager takes the subscription from stored preferences or falls back to the system
 * default. The send methods attach a sent broadcast that carries the recipient, text, name and
 * database id, so a receiver can match the result to its stored message. Callers get no signal of
 * failure, because exceptions are only printed and recorded.
 */
package app.sms.send;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.PrefsHelper;
import app.util.SimMenuHelper;

public final class SmsUtils {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final SmsUtils instance = new SmsUtils();

    private SmsUtils(){
    }

    public final boolean isSmsSupported(final Context context) {
        if(context==null)
            return false;
        try {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        } catch (Exception e) {
            AppUtils.INSTANCE.logCrashlyticsMessage("SMSUtils: "+e.getMessage());
            AppUtils.INSTANCE.setCrashlyticsKey("checksmssupport", e.getMessage());
            return false;
        }
    }

    public final SmsManager getSmsManager(final Context context) {
        // The stored id is a string, and a value that is not a number makes parseInt throw with
        // nothing here to catch it. A stored -1 falls back to the system's default SMS
        // subscription.
        int subId = Integer.parseInt(PrefsHelper.INSTANCE.getDefaultSubId(context));
        if (subId == -1) {
            subId = Integer.parseInt(SimMenuHelper.Companion.getDefaultSmsSubscriptionId());
        }
        SmsManager sm = SmsManager.getSmsManagerForSubscriptionId(subId);
        if (sm == null) {
            sm = SmsManager.getDefault();  // fallback to default sms manager
        }
        return sm;
    }

    public final void sendMultipartSms(SmsManager sm, Context context, int id, long messageId,
        String text, String address, String name) {
        try {
            if (text == null) {
                AppUtils.INSTANCE.logCrashlyticsMessage(
                        "sendMultiPartSMS Long text null" + address);
                return;
            }
            // divideMessage splits text longer than one SMS into parts, and
            // sendMultipartTextMessage expects one sent intent per part.
            ArrayList<String> parts = sm.divideMessage(text);
            int numParts = parts.size();
            ArrayList<PendingIntent> sentIntents = new ArrayList<>();

            Intent sentIntent = new Intent("com.example.bulksms.SMS_SENT");
            sentIntent.putExtra("number", address);
            sentIntent.putExtra("msg", text);
            sentIntent.putExtra("name", name);
            sentIntent.putExtra("msg_id_from_db", messageId);

            // Each part's PendingIntent is built from the same request code and the same intent,
            // so every part carries identical extras.
            for (int i = 0; i < numParts; i++) {
                sentIntents.add(PendingIntent.getBroadcast(context, id, sentIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
            }
            sm.sendMultipartTextMessage(address, null, parts, sentIntents, null);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
            AppUtils.INSTANCE.logCrashlyticsMessage(
                    "sendMultiPartSMS msgId: " + messageId + " PhoneNumber: " + address + " = " + e.getLocalizedMessage());
        }
    }

    /**
     * Here id is the database id put in the extras and messageId is the PendingIntent request
     * code, the reverse of sendMultipartSms, where id is the request code and messageId the
     * database id.
     */
    public final void sendSms(SmsManager smsManager, Context context, long id, String name,
            String phoneNumber, String msgTxt, int messageId) {
        try {
            Intent sentIntent = new Intent("com.example.bulksms.SMS_SENT");
            sentIntent.putExtra("number", phoneNumber);
            sentIntent.putExtra("msg", msgTxt);
            sentIntent.putExtra("name", name);
            sentIntent.putExtra("msg_id_from_db", id);

            smsManager.sendTextMessage(phoneNumber, null, msgTxt,
                    PendingIntent.getBroadcast(context, messageId, sentIntent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE),
                    PendingIntent.getBroadcast(context, messageId,
                            new Intent("com.example.bulksms.SMS_DELIVER"),
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
            AppUtils.INSTANCE.logCrashlyticsMessage(
                    "sendSMS msgId: " + id + " PhoneNumber: " + phoneNumber + " = " + e.getLocalizedMessage());
        }
    }
}
