package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.role.RoleManager;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.sms.database.SmsDatabase;
import crazy.pradeep.multismssender.activity.Home;
import crazy.pradeep.multismssender.send.SendMessageActivity;
import device.DeviceContactsProvider;
import device.DeviceSmsProvider;

/**
 * The device as the tests need it: telephony, the contacts and SMS providers, the permissions the app
 * asks for, the SMS role, and the main looper run forward.
 */
public final class Host {
    private Host() {
    }

    /** A phone with a fresh app database, both providers, every permission granted and the SMS role held. */
    public static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        SmsDatabase.setInstance(null);
        // the static hand-offs between screens live as long as the process: one test's must not reach the next
        Home.Companion.setContactList(null);
        SendMessageActivity.SharedState.setSendList(null);
        Robolectric.setupContentProvider(DeviceContactsProvider.class, DeviceContactsProvider.AUTHORITY);
        Robolectric.setupContentProvider(DeviceSmsProvider.class, DeviceSmsProvider.AUTHORITIES);
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE",
                "android.permission.SEND_SMS", "android.permission.READ_SMS", "android.permission.RECEIVE_SMS",
                "android.permission.POST_NOTIFICATIONS", "android.permission.RECORD_AUDIO");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        RoleManager roles = app.getSystemService(RoleManager.class);
        shadowOf(roles).addAvailableRole(RoleManager.ROLE_SMS);
        shadowOf(roles).addHeldRole(RoleManager.ROLE_SMS);
        return app;
    }

    public static Uri addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /** An SMS in the inbox (received) or the sent box, as the device would store it. */
    public static Uri addSms(String address, String body, long date, boolean received, boolean read) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("read", read ? 1 : 0);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(received ? Telephony.Sms.Inbox.CONTENT_URI : Telephony.Sms.Sent.CONTENT_URI, values);
    }

    /** Runs the main looper forward, with background tasks given time to post their results. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
