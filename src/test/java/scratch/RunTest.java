package scratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.role.RoleManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.google.android.material.tabs.TabLayout;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.Home;
import crazy.pradeep.multismssender.activity.SplashActivity;
import device.DeviceContactsProvider;
import device.DeviceSmsProvider;

@RunWith(RobolectricTestRunner.class)
public class RunTest {
    @Test
    public void start() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceContactsProvider.class, DeviceContactsProvider.AUTHORITY);
        Robolectric.setupContentProvider(DeviceSmsProvider.class, DeviceSmsProvider.AUTHORITIES);
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE", "android.permission.SEND_SMS", "android.permission.READ_SMS", "android.permission.POST_NOTIFICATIONS");
        RoleManager rm = app.getSystemService(RoleManager.class);
        shadowOf(rm).addAvailableRole(RoleManager.ROLE_SMS);
        shadowOf(rm).addHeldRole(RoleManager.ROLE_SMS);
        ContentValues v = new ContentValues();
        v.put(Phone.DISPLAY_NAME, "Ann"); v.put(Phone.NUMBER, "5551234567"); v.put(Phone.TYPE, Phone.TYPE_MOBILE);
        app.getContentResolver().insert(Phone.CONTENT_URI, v);
        ContentValues s = new ContentValues(); s.put("address", "5551234567"); s.put("body", "hi"); s.put("date", 5L);
        app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, s);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        ActivityController<Home> home = Robolectric.buildActivity(Home.class, next).setup();
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TabLayout tabs = home.get().findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        for (int t = 0; t < 5; t++) {
            tabs.getTabAt(t).select();
            for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
