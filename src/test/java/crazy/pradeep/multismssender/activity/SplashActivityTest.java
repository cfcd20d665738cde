/*
 * Tests SplashActivity's start-up. With nothing refused, pref_save_history is already true right
 * after creation and Home opens after the splash wait. When READ_CONTACTS is refused, the splash
 * requests it. The test feeds a denial, and the dialog that follows leads to the app's details
 * settings with request code 978. Once the permission is granted and that result is delivered, the
 * checks run again and Home opens.
 */
package crazy.pradeep.multismssender.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.util.PrefsHelper;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.device();
    }

    @Test
    public void withBothPermissionsHomeOpensAndHistoryIsSavedFromTheFirstStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Checked right after setup and before any wait, so the preference is written during the
        // splash's creation.
        assertTrue(PrefsHelper.INSTANCE.getBoolean(app, "pref_save_history"));
        // 4000 ms covers the splash's wait before it starts Home.
        Host.idle(4000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRefusedPermissionLeadsToTheAppSettingsAndTheChainRunsAgainOnReturn() {
        // Only READ_CONTACTS is refused; other permissions keep Robolectric's default.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idle(2500);
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(Manifest.permission.READ_CONTACTS, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer a permission request on its own, so the denial is delivered
        // by hand with request code 101.
        splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shown after the denial; its positive button leads to the settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        // Other activities may have been started for a result, so entries are taken off the queue
        // until the one with request code 978.
        while (settings.requestCode != 978) {
            settings = shadow.getNextStartedActivityForResult();
        }
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        // The data Uri's scheme-specific part is the package name, so settings opens this app's
        // details page.
        assertEquals(app.getPackageName(), settings.intent.getData().getSchemeSpecificPart());
        // Cleared so the check after the return sees only activities started from then on.
        shadow.clearNextStartedActivities();

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Delivers the settings result, code 0, after the grant; the splash then runs its checks
        // again.
        shadow.receiveResult(settings.intent, 0, null);
        Host.idle(2000);
        assertEquals(Home.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
