/*
 * Robolectric tests that pin the rules of the send path on a simulated device. They cover the Home
 * screen's send checks and their order, and the delay and batch service behind
 * SendMessageActivity. They also cover the personalizer's flags, the failed-list query over the
 * history table, and how sent reports turn history rows into Success. Each test takes the
 * application from Host.device() and works only through it. SmsSenderManager is released after
 * every test, so a prepared manager never carries its report handling into the next test. The
 * message and toast helpers read text out of the latest dialog or toast view through
 * SendingJobsTest.text.
 */
package app.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.groups.SendingJobsTest.contact;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import app.model.Contact;
import app.personalize.MessagePersonalizer;
import app.sender.SmsSenderManager;
import app.sms.database.SmsDatabase;
import app.sms.send.SmsUtils;
import app.ui.click.SendClickListener;
import app.util.AppUtils;
import app.util.PrefsHelper;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.Home;
import crazy.pradeep.multismssender.send.SendMessageActivity;
import dialog2.SetupDialog;
import dorlano.SendMessageService;
import testsupport.Host;

/** The rules that sending rests on: the send checks, the delay, personalization, the failed list, the sent report. */
@RunWith(RobolectricTestRunner.class)
public class SendingRulesTest {
    /**
     * Replaced before each test; every pref, database and shadow lookup in the tests goes through
     * it.
     */
    private Application ctx;

    @Before
    public void setUp() {
        ctx = Host.device();
    }

    @After
    public void tearDown() {
        // Runs even when a test never called prepare, so tests that do call it cannot leave sent
        // reports being handled for later tests.
        SmsSenderManager.instance.release(ctx);
    }

    @Test
    public void sendChecksRunInOrderAndStopAtTheFirstThatFails() {
        // With the flag at "true" the setup dialog does not interrupt the early checks; setting it
        // to "false" later is what brings up SetupDialog.
        PrefsHelper.INSTANCE.setShowSimClickDialog(ctx, "true");
        Home home = SendingJobsTest.startHome();
        View tab = home.getHomeFragment().getView();
        SendClickListener send = home.getHomeFragment().getContactPicker();

        // Telephony is checked first: with the feature off the toast says "Sms is not supported"
        // before the number list or the text is looked at.
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        send.validateAndSend();
        assertEquals("Sms is not supported", toast());
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // With telephony back and no number picked, the number check is the one that fails next.
        send.validateAndSend();
        assertEquals(ctx.getString(R.string.msg_enter_mobile), toast());
        ((EditText) tab.findViewById(R.id.ed_mobile)).setText("5551234");
        // Typing a number and pressing img_add gets past the number check, which leaves the empty
        // text as the failing one.
        tab.findViewById(R.id.img_add).performClick();
        send.validateAndSend();
        assertEquals(ctx.getString(R.string.msg_enter_msg), toast());

        ((EditText) tab.findViewById(R.id.ed_msg)).setText(new String(new char[161]).replace('\0', 'a'));
        PrefsHelper.INSTANCE.setShowSimClickDialog(ctx, "false");
        // With the flag at "false", SetupDialog appears and no activity starts, so this step comes
        // before the length warning.
        send.validateAndSend();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetupDialog);
        assertNull(shadowOf(home).getNextStartedActivity());

        // a long message is confirmed once
        PrefsHelper.INSTANCE.setShowSimClickDialog(ctx, "true");
        send.validateAndSend();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.long_msg_warning_160), message(warning));
        assertNull(shadowOf(home).getNextStartedActivity());
        // Only the positive button lets the send go on. Idling the main looper runs what the click
        // posted, after which SendMessageActivity is started with all 161 characters under "msg".
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(161, shadowOf(home).getNextStartedActivity().getStringExtra("msg").length());

        // not the default SMS app: asked to become it, nothing sent
        shadowOf(ctx.getSystemService(RoleManager.class)).removeHeldRole(RoleManager.ROLE_SMS);
        send.validateAndSend();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(ask).contains("must be default SMS app"));
        assertNull(shadowOf(home).getNextStartedActivity());
        ask.dismiss();

        // no SEND_SMS: it is requested under code 102, nothing sent
        shadowOf(ctx.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_SMS);
        // With the role back and SEND_SMS denied, the request goes out under code 102 as a started
        // REQUEST_PERMISSIONS activity. The second, null getNextStartedActivity shows that no send
        // screen followed.
        shadowOf(ctx).denyPermissions(Manifest.permission.SEND_SMS);
        send.validateAndSend();
        assertEquals(102, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void delayIsWholeSecondsWithAFloorOfThreeAndBadTextSendsNothing() {
        // A delay of "1" is under the floor, so the wait is three seconds. At 2900 ms
        // completed_text is still GONE, and 100 ms later it is VISIBLE.
        PrefsHelper.INSTANCE.setDelayTime(ctx, "1");
        Home.Companion.setContactList(new ArrayList<>(List.of(contact("Ann Lee", "5550001"))));
        SendMessageActivity screen = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(ctx, SendMessageActivity.class).putExtra("msg", "Hi")).setup().get();
        Bundle last = new Bundle();
        last.putInt("position", 0);
        // Frame callbacks stop running on their own, so the timing below is driven only by the
        // explicit Host.idle calls.
        ShadowChoreographer.setPaused(true);
        // A result for position 0, the only contact, counts as the last report and starts the
        // final wait.
        screen.onResult(0, last);
        Host.idle(2900);
        assertEquals(View.GONE, screen.findViewById(R.id.completed_text).getVisibility());
        Host.idle(100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.completed_text).getVisibility());

        // The unparsable delay is stored after the screen has already queued its service intent,
        // so only the service reads it.
        PrefsHelper.INSTANCE.setDelayTime(ctx, "abc");
        Intent batch = shadowOf(screen).getNextStartedService();
        List<Integer> told = new ArrayList<>();
        // ResultReceiver(null) calls onReceiveResult on the sending thread, so the positions are
        // in the list as soon as handleIntent returns.
        batch.putExtra("result_receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                told.add(data.getInt("position"));
            }
        });
        // handleIntent runs the service body synchronously. With delay text "abc", no SMS reaches
        // the radio, no failed row is stored, and the only position reported is -1.
        Robolectric.buildIntentService(SendMessageService.class, batch).create().handleIntent();
        assertNull(shadowOf(SmsUtils.instance.getSmsManager(ctx)).getLastSentTextMessageParams());
        assertEquals(0, SmsDatabase.getInstance(ctx).getFailedMessages("Hi", AppUtils.INSTANCE.getCurrentDate()).size());
        assertEquals("the failed batch is reported", List.of(-1), told);
    }

    @Test
    public void aSendPermissionRefusedForGoodLeavesForHomeInsteadOfAskingAgain() {
        shadowOf(ctx).denyPermissions(Manifest.permission.SEND_SMS);
        Home.Companion.setContactList(new ArrayList<>(List.of(contact("Ann Lee", "5550001"))));
        SendMessageActivity screen = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(ctx, SendMessageActivity.class).putExtra("msg", "Hi")).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        // The denial arrives under the same code 102. After 500 ms the screen is finishing and has
        // started Home instead of asking for the permission again.
        screen.onRequestPermissionsResult(102, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        Host.idle(500);
        assertTrue("no asking again and again", screen.isFinishing());
        assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalizationFollowsEachFlag() {
        MessagePersonalizer p = MessagePersonalizer.INSTANCE;
        PrefsHelper prefs = PrefsHelper.INSTANCE;
        Contact ann = contact("Ann Marie Lee", "5550001");
        String msg = "Dear [fn] [ln] ([fln])";
        // A field flag alone changes nothing while the master flag set by setPersonalizeEnable is
        // off.
        prefs.setPersonalizeFirstnameEnable(ctx, true);
        assertEquals("switched off, nothing changes", msg, p.personalizeMessage(ctx, ann, msg));
        prefs.setPersonalizeEnable(ctx, true);
        // [fn] takes only the first word of "Ann Marie Lee"; [ln] and [fln] stay as written
        // because their flags are off.
        assertEquals("Dear Ann [ln] ([fln])", p.personalizeMessage(ctx, ann, msg));
        prefs.setPersonalizeLastnameEnable(ctx, true);
        // [ln] takes the last word, so the middle name "Marie" is dropped from both.
        assertEquals("Dear Ann Lee ([fln])", p.personalizeMessage(ctx, ann, msg));
        // A one-word name leaves [ln] empty, hence the two spaces before the bracket.
        assertEquals("Dear Cher  ([fln])", p.personalizeMessage(ctx, contact("Cher", "5550002"), msg));
        prefs.setPersonalizeFirstnameEnable(ctx, false);
        prefs.setPersonalizeLastnameEnable(ctx, false);
        prefs.setPersonalizeFullNameEnable(ctx, true);
        // [fln] is the whole name, and it is filled with the first- and last-name flags off.
        assertEquals("Dear [fn] [ln] (Ann Marie Lee)", p.personalizeMessage(ctx, ann, msg));
        prefs.setPersonalizeFullNameEnable(ctx, false);
        prefs.setPersonalizeDateEnable(ctx, true);
        // The date flag adds a newline and the current date after the text.
        assertEquals("Hi\n" + AppUtils.INSTANCE.getCurrentDate(), p.personalizeMessage(ctx, ann, "Hi"));
        prefs.setPersonalizeDateEnable(ctx, false);
        prefs.setPersonalizeDatetimeEnable(ctx, true);
        assertEquals("Hi\n" + AppUtils.INSTANCE.getCurrentDateTime(), p.personalizeMessage(ctx, ann, "Hi"));
        // in the afternoon the time reads on the 12-hour clock, e.g. 01:05PM
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // An offset of (13 - utcHour) hours puts local time in the 13:00 hour; for example,
        // utcHour 20 gives -7 hours, and 20 - 7 = 13.
        TimeZone.setDefault(new SimpleTimeZone((13 - utcHour) * 3600000, "afternoon"));
        try {
            // The text is "Hi\n" plus the date and time, so the piece after the first space is the
            // time.
            String time = p.personalizeMessage(ctx, ann, "Hi").split(" ")[1];
            assertTrue(time, time.matches("(0[1-9]|1[0-2]):[0-5]\\dPM"));
        } finally {
            // Restored in finally so a failed match cannot leave the shifted zone for later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void failedListHoldsTodaysFailedRowsOfThatTextOncePerNumber() {
        SmsDatabase db = SmsDatabase.getInstance(ctx);
        // insertMessage returns the row id, which the later calls use as a handle.
        long ann = db.insertMessage("5550001", "Hi", "Failed", "Ann");
        // The same number, text and day with status Failed gives back the existing id instead of
        // adding a second row.
        assertEquals("today's failed row is reused", ann, db.insertMessage("5550001", "Hi", "Failed", "Ann"));
        // Bob's row is turned to Success, which keeps it out of the failed list.
        db.updateHistoryRecord(db.insertMessage("5550002", "Hi", "Failed", "Bob"), "Success");
        // The text differs from "Hi", so Cy never matches.
        db.insertMessage("5550003", "Other", "Failed", "Cy");
        long old = db.insertMessage("5550004", "Hi", "Failed", "Dee");
        ContentValues day = new ContentValues();
        day.put("sender_date", "01-Jan-2020 10:00AM");
        // Dee's row is moved to another day by writing sender_date straight into the history
        // table, in the same form the app stores.
        db.getWritableDatabase().update("history", day, "id = ?", new String[]{String.valueOf(old)});

        ArrayList<Contact> failed = db.getFailedMessages("Hi", AppUtils.INSTANCE.getCurrentDate());
        // Ann appears once despite the two inserts; Dee turns up only when 01-Jan-2020 is asked
        // for.
        assertEquals(1, failed.size());
        assertEquals("Ann", failed.get(0).getName());
        assertEquals("5550001", failed.get(0).getPhoneNumber().getNumber());
        assertEquals("5550004", db.getFailedMessages("Hi", "01-Jan-2020").get(0).getPhoneNumber().getNumber());
    }

    @Test
    public void onlyAnAcceptedSendMarksItsRowSuccessAndTellsTheScreen() throws Exception {
        SmsDatabase db = SmsDatabase.getInstance(ctx);
        List<String> told = new ArrayList<>();
        // Each local broadcast on the resend-list action is recorded as "number status".
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getStringExtra("number") + " " + intent.getStringExtra("status"));
            }
        }, new IntentFilter("com.example.multismssender.update_resend_list"));
        // The manager is prepared before sending so the sent reports below are acted on.
        SmsSenderManager.instance.prepare(ctx);
        SmsManager sm = SmsUtils.instance.getSmsManager(ctx);
        ShadowSmsManager radio = shadowOf(sm);

        long ok = db.insertMessage("5550001", "Hi", "Failed", "Ann");
        SmsUtils.instance.sendSms(sm, ctx, ok, "Ann", "5550001", "Hi", 0);
        // Firing the sent PendingIntent with RESULT_OK stands for the radio accepting the SMS.
        radio.getLastSentTextMessageParams().getSentIntent().send(ctx, Activity.RESULT_OK, null);
        long bad = db.insertMessage("5550002", "Hi", "Failed", "Bob");
        SmsUtils.instance.sendSms(sm, ctx, bad, "Bob", "5550002", "Hi", 1);
        // A generic failure leaves Bob's row Failed and sends no broadcast.
        radio.getLastSentTextMessageParams().getSentIntent().send(ctx, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        String longText = new String(new char[200]).replace('\0', 'b');
        long parts = db.insertMessage("5550003", longText, "Failed", "Cy");
        SmsUtils.instance.sendMultipartSms(sm, ctx, 2, parts, longText, "5550003", "Cy");
        // Only the first part's sent intent is fired, and that is enough to mark the multipart row
        // Success.
        radio.getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(ctx, Activity.RESULT_OK, null);
        // Idling lets the queued broadcasts and database updates run before the checks.
        Host.idle(100);

        assertEquals("Success", db.getHistoryItem(ok).getStatus());
        assertEquals("Failed", db.getHistoryItem(bad).getStatus());
        assertEquals("Success", db.getHistoryItem(parts).getStatus());
        // Only the two accepted sends are broadcast, in the order they were reported.
        assertEquals(List.of("5550001 Success", "5550003 Success"), told);

        // after the batch the reports are no longer received
        SmsSenderManager.instance.release(ctx);
        // Once released, even an accepted report leaves Dee's row Failed.
        long late = db.insertMessage("5550004", "Hi", "Failed", "Dee");
        SmsUtils.instance.sendSms(sm, ctx, late, "Dee", "5550004", "Hi", 3);
        radio.getLastSentTextMessageParams().getSentIntent().send(ctx, Activity.RESULT_OK, null);
        Host.idle(100);
        assertEquals("Failed", db.getHistoryItem(late).getStatus());
    }

    private static String message(AlertDialog dialog) {
        // A stock AlertDialog shows its text in android.R.id.message inside the window's decor
        // view.
        return SendingJobsTest.text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    private static String toast() {
        // The app's toasts use a custom view whose text sits in pop_txt, and only the latest toast
        // is read.
        return SendingJobsTest.text(ShadowToast.getLatestToast().getView(), R.id.pop_txt);
    }
}
