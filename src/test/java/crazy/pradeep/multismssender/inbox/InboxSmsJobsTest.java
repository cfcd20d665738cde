/*
 * Drives the SMS screens under Robolectric: the conversation view, new-message compose,
 * incoming-SMS broadcasts, the save service and the notification settings. Messages and contacts
 * are seeded through Host, and stored messages are read back as "address:body:read:type" strings.
 * In these strings type follows Telephony's values, where 1 is received and 2 is sent. The
 * conversation is opened from the first entry that SmsRepository lists, and its RecyclerView is
 * laid out by hand so that its bubbles exist as child views. WorkManager is set up with a
 * synchronous executor so that any work the app enqueues runs inside the test.
 */
package crazy.pradeep.multismssender.inbox;

import static app.inbox.InboxHost.choose;
import static app.inbox.InboxHost.row;
import static app.inbox.InboxHost.rows;
import static app.inbox.InboxHost.smsBroadcast;
import static app.inbox.InboxHost.stored;
import static app.inbox.InboxHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.until;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import app.inbox.InboxHost;
import app.telephony.SmsRepository;
import app.util.PrefsHelper;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.Home;
import crazy.pradeep.multismssender.inbox.composenew.ComposeNewSMSActivity;
import crazy.pradeep.multismssender.inbox.details.SmsDetailedView;
import crazy.pradeep.multismssender.inbox.inboxreceiver.SaveSmsService;
import crazy.pradeep.multismssender.notification.NotificationActivity;
import crazy.pradeep.multismssender.settings.SettingActivity;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class InboxSmsJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.device();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /**
     * Builds a time on the given day and hour of March 2020, so that the messages fall on two
     * separate days.
     */
    private static long at(int day, int hour) {
        Calendar time = Calendar.getInstance();
        time.set(2020, Calendar.MARCH, day, hour, 0, 0);
        return time.getTimeInMillis();
    }

    /** The conversation of the newest thread, opened as an inbox row opens it. */
    private SmsDetailedView openThread() {
        // Opens the conversation the way an inbox row does, by passing the listed conversation
        // under "pojo". It then waits for the list to get its adapter, since loading is
        // asynchronous.
        Intent intent = new Intent(app, SmsDetailedView.class)
                .putExtra("pojo", SmsRepository.INSTANCE.listConversations(app).get(0));
        SmsDetailedView screen = Robolectric.buildActivity(SmsDetailedView.class, intent).setup().get();
        until(() -> bubbles(screen).getAdapter() != null);
        return screen;
    }

    private static RecyclerView bubbles(SmsDetailedView screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // A RecyclerView creates child views only once it is measured and laid out. Each call
        // therefore lays the list out at 1080x3000 so that getChildAt sees the current bubbles.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    private static void reply(SmsDetailedView screen, String message) {
        ((EditText) screen.findViewById(R.id.etMessage)).setText(message);
        screen.findViewById(R.id.btSend).performClick();
        Host.idle(500);
    }

    /**
     * Ann gets "hello" on 5 March at 10:00, "hi Ann" at 11:00, and "call me" on 6 March at 9:00.
     * Only the first and third bubbles start a new day.
     */
    private void threeMessagesOverTwoDays() {
        Host.addContact("Ann", "5550001");
        Host.addSms("5550001", "hello", at(5, 10), true, false);
        Host.addSms("5550001", "hi Ann", at(5, 11), false, true);
        Host.addSms("5550001", "call me", at(6, 9), true, false);
    }

    @Test
    public void conversationShowsMessagesByDayMarksTheNewestReadAndSendsAReply() {
        threeMessagesOverTwoDays();
        SmsDetailedView screen = openThread();
        // at 480x800 the messages get the room between the toolbar and the reply bar, whose field shows
        View window = screen.getWindow().getDecorView();
        // The whole window is measured at exactly 480x800, unlike bubbles, which lays out the list
        // alone.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        assertTrue(screen.findViewById(R.id.recyclerview).getHeight() > 0);
        View field = screen.findViewById(R.id.etMessage);
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // The reply field's top lies inside the window and its bottom is no lower than 800, so the
        // field is fully on screen.
        assertTrue(at[1] > 0 && at[1] + field.getHeight() <= 800);
        assertEquals("Ann", screen.getSupportActionBar().getTitle().toString());
        RecyclerView list = bubbles(screen);
        assertEquals(3, list.getChildCount());
        assertEquals("hello", text(list.getChildAt(0), R.id.messageOther));
        // The first bubble of each day shows the day as "05 Mar 2020". The second bubble shares
        // that day, so its header is gone, and it is drawn on the sender's own side.
        assertEquals("05 Mar 2020", text(list.getChildAt(0), R.id.timeCommon));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.llTimeCommon).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.lyMe).getVisibility());
        assertEquals("hi Ann", text(list.getChildAt(1), R.id.messageMe));
        assertEquals("06 Mar 2020", text(list.getChildAt(2), R.id.timeCommon));
        // Opening the thread marks the newest message read. The third stored entry's read field
        // turns to 1 asynchronously, so the test waits for it.
        until(() -> stored().get(2).equals("5550001:call me:1:1"));

        reply(screen, "on my way");
        // The reply is sent as a multipart text through the default SMS subscription, with one
        // part here. It is stored as sent (type 2) and drawn as a fourth bubble on the sender's
        // own side.
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(
                SubscriptionManager.getDefaultSmsSubscriptionId())).getLastSentMultipartTextMessageParams();
        assertEquals("5550001", sent.getDestinationAddress());
        assertEquals(Collections.singletonList("on my way"), sent.getParts());
        assertEquals("5550001:on my way:1:2", stored().get(3));
        assertEquals("on my way", text(bubbles(screen).getChildAt(3), R.id.messageMe));
    }

    @Test
    public void messagesAreCopiedSelectedAllAndDeleted() {
        threeMessagesOverTwoDays();
        SmsDetailedView screen = openThread();
        // A long press starts selection, and the action bar replaces the compose bar. Copy puts
        // the message's text on the clipboard and ends selection.
        bubbles(screen).getChildAt(0).findViewById(R.id.messageOther).performLongClick();
        Host.idle(500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyActions).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lyCompose).getVisibility());
        screen.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.lyActions).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyCompose).getVisibility());

        bubbles(screen).getChildAt(1).findViewById(R.id.messageMe).performLongClick();
        // The first tap on select-all ticks every bubble, and the second tap clears them all. Then
        // a plain tap on the third bubble selects it alone before delete is confirmed.
        screen.findViewById(R.id.msgCheckboxAll).performClick();
        Host.idle(500);
        for (int i = 0; i < 3; i++) {
            View bubble = bubbles(screen).getChildAt(i);
            assertTrue(((CheckBox) bubble.findViewById(R.id.msgCheckbox)).isChecked());
        }
        screen.findViewById(R.id.msgCheckboxAll).performClick();
        Host.idle(500);
        bubbles(screen).getChildAt(2).findViewById(R.id.messageOther).performClick();
        screen.findViewById(R.id.btDelete).performClick();
        choose(screen, "Delete Selection");
        until(() -> bubbles(screen).getChildCount() == 2);
        // Only "call me" was removed. "hello" still reads 0, since opening the thread marked only
        // the newest message read.
        assertEquals(Arrays.asList("5550001:hello:0:1", "5550001:hi Ann:1:2"), stored());
        assertEquals(View.GONE, screen.findViewById(R.id.lyActions).getVisibility());
    }

    @Test
    public void callAndSimMenusDialTheSenderAndSwitchTheReplySim() {
        threeMessagesOverTwoDays();
        // There are two active SIMs, with subscriptions 11 and 12 in slots 0 and 1.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(12).setSimSlotIndex(1).buildSubscriptionInfo()));
        SmsDetailedView screen = openThread();
        shadowOf(screen).clickMenuItem(R.id.action_call);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550001", dial.getDataString());

        // The SIM menu stores subscription 12 as the default, as a string. The next reply goes
        // through that subscription's SmsManager.
        shadowOf(screen).clickMenuItem(R.id.simStatus);
        assertEquals("12", PrefsHelper.INSTANCE.getDefaultSubId(app));
        reply(screen, "from the second SIM");
        assertEquals("5550001", shadowOf(SmsManager.getSmsManagerForSubscriptionId(12))
                .getLastSentMultipartTextMessageParams().getDestinationAddress());
    }

    @Test
    public void aFailedMessageOfMineIsDrawnOnMySide() {
        // A message of type failed is drawn on the sender's own side. Its date is later than that
        // of "hello", so it is the second bubble.
        Host.addSms("5550001", "hello", 1000, true, true);
        ContentValues failed = new ContentValues();
        failed.put("address", "5550001");
        failed.put("body", "not sent");
        failed.put("date", 2000);
        failed.put("type", Telephony.Sms.MESSAGE_TYPE_FAILED);
        app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, failed);
        View bubble = bubbles(openThread()).getChildAt(1);
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.lyMe).getVisibility());
        assertEquals("not sent", text(bubble, R.id.messageMe));
    }

    @Test
    public void aLongConversationScrollsWhileItReloadsOnResume() {
        // Forty messages with rising dates make a list longer than the 800-pixel view.
        for (int i = 0; i < 40; i++) {
            Host.addSms("5550001", "message " + i, 1000 + i, true, true);
        }
        Intent intent = new Intent(app, SmsDetailedView.class)
                .putExtra("pojo", SmsRepository.INSTANCE.listConversations(app).get(0));
        ActivityController<SmsDetailedView> controller = Robolectric.buildActivity(SmsDetailedView.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerview);
        until(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 800);
        // Pausing and resuming reloads the conversation. The list is scrolled up during that
        // reload, and the test waits for the adapter to hold all 40 messages again.
        controller.pause().resume();
        list.scrollBy(0, -2000);
        until(() -> list.getAdapter().getItemCount() == 40);
    }

    @Test
    public void replyIsHiddenForSendersWithLetters() {
        // The sender's address contains letters, so the conversation offers no reply field and no
        // call item.
        Host.addSms("VK-BANK", "your code", 2000, true, true);
        SmsDetailedView screen = openThread();
        assertEquals(View.GONE, screen.findViewById(R.id.lyCompose).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reply_disabled_text).getVisibility());
        assertFalse(shadowOf(screen).getOptionsMenu().findItem(R.id.action_call).isVisible());
    }

    @Test
    public void newMessageSearchesContactsOffersATypedNumberAndOpensTheConversation() {
        Host.addContact("Ann", "5550001");
        Host.addContact("Bob", "5550002");
        // The message is stored under "+15550001" while Ann's contact number is "5550001", yet her
        // conversation shows it. The two addresses are matched even though the strings differ.
        Host.addSms("+15550001", "hello", 1000, true, true);
        ComposeNewSMSActivity compose = Robolectric.buildActivity(ComposeNewSMSActivity.class).setup().get();
        RecyclerView contacts = compose.findViewById(R.id.rvContactListNewCompose);
        until(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 2);
        EditText search = compose.findViewById(R.id.edSearchContacts);
        search.setText("bo");
        Host.idle(200);
        assertEquals(1, contacts.getAdapter().getItemCount());
        // A number that matches no contact is offered as a first row that starts a chat with it.
        search.setText("98765");
        Host.idle(200);
        contacts.measure(0, 0);
        contacts.layout(0, 0, 1080, 2000);
        assertEquals("Start chat with 98765", text(contacts.getChildAt(0), R.id.name));
        search.setText("ann");
        Host.idle(200);
        contacts.measure(0, 0);
        contacts.layout(0, 0, 1080, 2000);
        // Tapping the first row for "ann" starts the conversation screen, which is then built from
        // the started intent.
        contacts.getChildAt(0).performClick();

        Intent intent = shadowOf(compose).getNextStartedActivity();
        SmsDetailedView screen = Robolectric.buildActivity(SmsDetailedView.class, intent).setup().get();
        until(() -> bubbles(screen).getChildCount() == 1);
        assertEquals("Ann", screen.getSupportActionBar().getTitle().toString());
        assertEquals("hello", text(bubbles(screen).getChildAt(0), R.id.messageOther));
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /**
     * Sends a broadcast built by InboxHost from the action, the sender and the message parts, then
     * idles for half a second so that it is handled.
     */
    private void receive(String action, String from, String... parts) {
        app.sendBroadcast(smsBroadcast(action, from, parts));
        Host.idle(500);
    }

    @Test
    public void aReceivedSmsIsStoredNotifiedAndShownInTheInbox() {
        Host.addContact("Ann", "+15551234567");
        Host.addSms("5550002", "older", 1000, true, true);
        // The sender arrives as "15551234567" and is stored as "+15551234567". It is stored
        // second, after the older message dated 1000. The notification uses Ann's name because her
        // contact has the plus form of the number.
        receive(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, "15551234567", "Hi there");
        assertEquals("+15551234567:Hi there:0:1", stored().get(1));
        assertEquals(1704164645000L, (long) SmsRepository.INSTANCE.listConversations(app).get(0).getTimestamp());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Ann", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hi there", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification opens the conversation. Going back from it starts Home and finishes the
        // conversation screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        SmsDetailedView screen = Robolectric.buildActivity(SmsDetailedView.class, open).setup().get();
        until(() -> bubbles(screen).getChildCount() == 1);
        assertEquals("Hi there", text(bubbles(screen).getChildAt(0), R.id.messageOther));
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // the open inbox is told to reload, and the notification goes
        Home home = InboxHost.openInbox();
        receive(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, "15559876543", "new one");
        until(() -> rows(home).getAdapter().getItemCount() == 3);
        // The second received message is the only unread one, so the count shows 1.
        assertEquals("1", ((TextView) home.findViewById(R.id.tvMessageCount)).getText().toString());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void theSaveServiceStoresAReceivedSmsAsUnread() {
        Intent intent = new Intent(app, SaveSmsService.class)
                .putExtra("sender_no", "+15551234567").putExtra("message", "Hi").putExtra("date", 5000L);
        // The service is given the sender, the text and the date as extras. It stores the message
        // as received and unread.
        Robolectric.buildService(SaveSmsService.class, intent).create().startCommand(0, 1);
        until(() -> stored().size() == 1);
        assertEquals("+15551234567:Hi:0:1", stored().get(0));
    }

    @Test
    public void notificationSettingsAreReadWhenAnSmsArrives() {
        // The notification settings screen is reached from the settings screen. By default
        // notifications are shown and heads-up is off.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.lyManageNotification).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        SwitchMaterial show = screen.findViewById(R.id.switchShowNotification);
        SwitchMaterial headsUp = screen.findViewById(R.id.switchHeadsUp);
        assertTrue(show.isChecked());
        assertFalse(headsUp.isChecked());
        // With notifications switched off, an arriving SMS is still stored but nothing is posted.
        screen.findViewById(R.id.lyShowNotification).performClick();
        assertFalse(show.isChecked());
        receive(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, "15551234567", "quiet");
        assertEquals(Collections.singletonList("+15551234567:quiet:0:1"), stored());
        assertEquals(0, shadowOf(notifications()).size());

        show.performClick();
        headsUp.performClick();
        // With both switches on, the next SMS posts a notification, and the "multi_sms_sender"
        // channel carries high importance.
        receive(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, "15551234567", "loud");
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                notifications().getNotificationChannel("multi_sms_sender").getImportance());
    }

    @Test
    public void thePartsOfALongSmsAreStoredOnceAsOneMessage() {
        // The same two-part message arrives as both a deliver and a received broadcast. It is
        // stored only once, with its parts joined.
        receive(Telephony.Sms.Intents.SMS_DELIVER_ACTION, "15551234567", "first half, ", "second half");
        receive(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, "15551234567", "first half, ", "second half");
        assertEquals(Collections.singletonList("+15551234567:first half, second half:0:1"), stored());
    }

    @Test
    public void nothingIsStoredWhileAnotherAppIsTheSmsApp() {
        // Without the SMS role an incoming message is neither stored nor notified.
        shadowOf(app.getSystemService(RoleManager.class)).removeHeldRole(RoleManager.ROLE_SMS);
        receive(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, "15551234567", "Hi");
        assertEquals(Collections.emptyList(), stored());
        assertEquals(0, shadowOf(notifications()).size());
    }
}
