/*
 * Robolectric tests that drive the settings screen the way a user would and check what it leaves
 * behind. Each test gets a device prepared by Host.device() in setUp, builds SettingActivity,
 * clicks its rows, and then reads back the default SharedPreferences, PrefsHelper, the next
 * started intent or the visible views. The tests share only the app and prefs fields, and setUp
 * refreshes both before every test. Where the screen reacts later, such as to the splash delay or
 * the remote FAQ flag, Host.idle runs the main looper forward before the assertions.
 */
package crazy.pradeep.multismssender.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.util.PrefsHelper;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.AboutActivity;
import crazy.pradeep.multismssender.activity.Home;
import crazy.pradeep.multismssender.activity.SplashActivity;
import crazy.pradeep.multismssender.backup_restore.BackupRestoreActivity;
import crazy.pradeep.multismssender.notification.NotificationActivity;
import crazy.pradeep.multismssender.personalize.PersonalizeActivity;
import crazy.pradeep.multismssender.signature.SignaturesActivity;
import crazy.pradeep.multismssender.templates.TemplateListActivity;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // This must run before any activity is built, because it resets the app database and the
        // static hand-offs, registers both providers, grants the permissions and gives the app the
        // SMS role.
        app = Host.device();
        // These are the default preferences that the switches write to, so the test reads the raw
        // keys back from them.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * CompoundButton covers both Switch and CheckBox, so the helper works whichever widget a
     * layout uses.
     */
    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void switchesStoreTheirKeysAndShowThemAgain() {
        // setup() runs create, start and resume, so the screen has already read the stored
        // settings before the first assertion.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // an unset "save to Sent box" and tab swipe count as on and are stored so
        assertTrue(checked(settings, R.id.switchSaveInbox));
        assertEquals("Disable tab swipe", text(settings, R.id.tvTabSwipeSubHeading));
        // the privacy row shows only when consent is required (the stand-in requires none)
        assertEquals(View.GONE, settings.findViewById(R.id.lyPrivacy).getVisibility());

        // rows flip their switch; switches store what they show
        for (int id : new int[]{R.id.ly_show_group, R.id.ly_save_history, R.id.lyShowSignature,
                R.id.lyPersonalizeShowStatus, R.id.lySaveInbox, R.id.switchShowMobileNumber, R.id.switch_tab_swipe}) {
            // A click flips each switch away from its default. The five that start off turn on,
            // while "save to Sent box" and tab swipe turn from on to off.
            settings.findViewById(id).performClick();
        }
        assertTrue(prefs.getBoolean("pref_system_group", false));
        assertTrue(prefs.getBoolean("pref_save_history", false));
        assertTrue(prefs.getBoolean("prefs_show_signature_status", false));
        assertTrue(PrefsHelper.INSTANCE.isPersonalizeStatusEnable(app));
        assertTrue(prefs.getBoolean("prefs_show_show_mobile_number", false));
        // These two keys are stored as the strings "true" or "false" rather than as booleans, so
        // getBoolean on them would throw ClassCastException.
        assertEquals("false", prefs.getString("saveInbox", ""));
        assertEquals("false", prefs.getString("key_home_tab_swipe_manage", ""));
        assertEquals("Hide System Groups", text(settings, R.id.show_group));
        assertEquals("Enable tab swipe", text(settings, R.id.tvTabSwipeSubHeading));

        // A fresh instance has only the stored preferences to go on, so matching switches here
        // prove that the stored values drive the display.
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int id : new int[]{R.id.switch_show_group, R.id.switch_save_history, R.id.switchStatusSignature,
                R.id.switchStatusPersonalize, R.id.switchShowMobileNumber}) {
            assertTrue(checked(again, id));
        }
        assertFalse(checked(again, R.id.switchSaveInbox));
        assertFalse(checked(again, R.id.switch_tab_swipe));
        assertEquals("Hide System Groups", text(again, R.id.show_group));
    }

    @Test
    public void delayDialogStoresTheSecondsTheSendServiceReads() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(app.getString(R.string.set_time_in_seconds), text(settings, R.id.tvDelayMsgSubHeading));
        settings.findViewById(R.id.lyDelayMessage).performClick();
        // ShadowDialog returns the dialog that was shown most recently, which is the one the delay
        // row just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText seconds = dialog.findViewById(R.id.edDelayTime);
        seconds.setText("0");
        // The field rejects a zero: typing "0" leaves it empty, so a delay of 0 seconds cannot be
        // entered.
        assertEquals("", seconds.getText().toString());
        // The spaces are trimmed before the value is stored: " 7 " becomes "7", and the heading
        // then reads "7 seconds".
        seconds.setText(" 7 ");
        dialog.findViewById(R.id.btnSaveDelay).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("7", PrefsHelper.INSTANCE.getDelayTime(app));
        assertEquals("7 seconds", text(settings, R.id.tvDelayMsgSubHeading));

        // The clear button empties the stored delay, and the heading falls back to the placeholder
        // string.
        settings.findViewById(R.id.btnDelayClear).performClick();
        assertEquals("", PrefsHelper.INSTANCE.getDelayTime(app));
        assertEquals(app.getString(R.string.set_time_in_seconds), text(settings, R.id.tvDelayMsgSubHeading));
    }

    private Intent open(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        // getNextStartedActivity consumes the intent it returns, so each call sees only what the
        // latest click started, and it gives null if the click started nothing.
        return shadowOf(settings).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void rowsOpenTheirScreensAndThoseScreensStart() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each entry pairs a row's view id with the activity class that clicking it must start.
        Object[][] rows = {{R.id.lyManageNotification, NotificationActivity.class},
                {R.id.lyPersonalizeMessage, PersonalizeActivity.class}, {R.id.lyManageSignature, SignaturesActivity.class},
                {R.id.lyManageTemplate, TemplateListActivity.class}, {R.id.lyBackup, BackupRestoreActivity.class},
                {R.id.ly_about_us, AboutActivity.class}, {R.id.tv_faq, WebViewActivity.class}};
        for (Object[] row : rows) {
            Intent intent = open(settings, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            // The target is built with the very intent the row sent, so it starts with the same
            // extras and action.
            Activity screen = Robolectric.buildActivity((Class<Activity>) row[1], intent).setup().get();
            // A screen that rejected its intent would already be finishing after setup.
            assertFalse(screen.isFinishing());
            if (screen instanceof AboutActivity) {
                assertEquals("Version 1.0", text(screen, R.id.tvAboutVersion));
            } else if (screen instanceof WebViewActivity) {
                assertEquals("file:///android_asset/faq.html",
                        shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
                // read() returns -1 at the end of a stream, so a first byte above 0 shows that the
                // asset exists and is not empty.
                try (InputStream faq = app.getAssets().open("faq.html")) {
                    assertTrue(faq.read() > 0);
                }
            }
        }
        // The templates row marks its launch with an empty "from" extra.
        assertEquals("", open(settings, R.id.lyManageTemplate).getStringExtra("from"));
        assertEquals(Intent.ACTION_VIEW, open(settings, R.id.tv_more_app).getAction());
        // The share row starts a chooser, which holds the real send intent in EXTRA_INTENT, so the
        // text is checked on that inner intent.
        Intent share = open(settings, R.id.tv_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download " + app.getString(R.string.app_name)));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.getPackageName()));
    }

    @Test
    public void showIntroAgainRestartsFromTheSplash() {
        // The intro is first marked as shown so that the row can be seen to clear the mark.
        PrefsHelper.INSTANCE.setIntroDisplayed(app, true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent restart = open(settings, R.id.tv_show_intro);
        assertFalse(PrefsHelper.INSTANCE.isIntroDisplayed(app));
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Together these exact flags clear the old task, so the splash starts with nothing behind
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(settings.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        // Host.idle runs 40 steps of 100 ms here, which is long enough for the splash's delayed
        // start of Home to be posted.
        Host.idle(4000);
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faqRowShowsWhileTheRemoteFlagSaysSo() {
        DatabaseReference flag = FirebaseDatabase.getInstance().getReference()
                .child(app.getString(R.string.firebase_app_util_db)).child(app.getString(R.string.firebase_app_util_db_col_visible_faq));
        // The flag is set before the screen exists, so the screen's first read already sees true.
        flag.setValue(true);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        View faq = controller.get().findViewById(R.id.tv_faq);
        // The short idle lets the database listener deliver its value to the main thread before
        // the visibility is checked.
        Host.idle(100);
        assertEquals(View.VISIBLE, faq.getVisibility());
        flag.setValue(false);
        Host.idle(100);
        assertEquals(View.GONE, faq.getVisibility());
        // away from the screen the flag is no longer followed
        controller.pause();
        flag.setValue(true);
        Host.idle(100);
        assertEquals(View.GONE, faq.getVisibility());
        // Setting the value to null removes the flag before the screen is stopped and destroyed.
        flag.setValue(null);
        controller.stop().destroy();
    }
}
