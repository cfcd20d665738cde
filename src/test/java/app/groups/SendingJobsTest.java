/*
 * Robolectric tests of the send path end to end: composing on Home's message tab,
 * SendMessageActivity handing the batch to SendMessageService, the radio's sent report turning
 * history rows from Failed to Success, the finish notification, the history and resend screens,
 * and the template, signature, personalize and voice screens that feed the message. Each test
 * builds its activities from the intents the previous step started, following the chain of screens
 * a user would. Home's companion contact list is shared state: sendIntent sets it before a send
 * screen is built, and the resend buttons replace it.
 */
package app.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.holdAndLift;
import static testsupport.Ui.until;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import app.contacts.ResendMessageAdapter;
import app.model.Contact;
import app.model.PhoneNumber;
import app.sender.SmsSenderManager;
import app.sms.database.SmsDatabase;
import app.sms.send.SmsUtils;
import app.util.NotificationHelper;
import app.util.PrefsHelper;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.Home;
import crazy.pradeep.multismssender.activity.ResendMessageFromHistoryActivity;
import crazy.pradeep.multismssender.activity.VoiceSpeechActivity;
import crazy.pradeep.multismssender.personalize.PersonalizeActivity;
import crazy.pradeep.multismssender.signature.SignaturesActivity;
import crazy.pradeep.multismssender.templates.TemplateListActivity;
import crazy.pradeep.multismssender.send.SendMessageActivity;
import dialog.ItemDialogFragment;
import dorlano.SendMessageService;
import testsupport.Host;

/** The message tab, sending to many with its delivery report, and the history tab. */
@RunWith(RobolectricTestRunner.class)
public class SendingJobsTest {
    /**
     * The application context, shared by the database, preferences and system-service shadows of
     * each test.
     */
    private Application ctx;

    @Before
    public void setUp() {
        ctx = Host.device();
        // Declares telephony support on the shadow package manager before any screen starts.
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        PrefsHelper.INSTANCE.setShowSimClickDialog(ctx, "true");
        // The delay preference is set to 1, yet sendToMany still expects the service run to last
        // at least 3 s.
        PrefsHelper.INSTANCE.setDelayTime(ctx, "1");
    }

    @After
    public void tearDown() {
        SmsSenderManager.instance.release(ctx); // a batch cut short by a failure leaves no receiver behind
    }

    @Test
    public void composeAddsTypedAndSuggestedRecipientsAndCountsParts() {
        // One device contact, found later by typing part of its name.
        Host.addContact("Ann Lee", "5550001");
        PrefsHelper.INSTANCE.setString(ctx, "intent", "");
        // A plain-text share intent; Home copies its text into the message field.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words");
        Home home = Robolectric.buildActivity(Home.class, share).setup().get();
        until(() -> home.getHomeFragment() != null && home.getHomeFragment().getView() != null);
        View tab = home.getHomeFragment().getView();
        EditText message = tab.findViewById(R.id.ed_msg);
        assertEquals("Shared words", message.getText().toString());
        // The counter reads characters/parts: Shared words is 12 characters and fits in one part.
        assertEquals("12/1", text(tab, R.id.msg_length));

        // A typed number becomes a recipient chip when the add button is tapped.
        addNumber(tab, "5551234");
        AutoCompleteTextView mobile = tab.findViewById(R.id.ed_mobile);
        mobile.setText("ann");
        // Waits for the filtered suggestions; typing ann matches Ann Lee despite the case, giving
        // one row.
        Host.idle(300);
        ListAdapter suggestions = mobile.getAdapter();
        assertEquals(1, suggestions.getCount());
        // The suggestion row is built through the adapter and its contact_ly view clicked, as a
        // tap in the drop-down would.
        suggestions.getView(0, null, (android.view.ViewGroup) mobile.getParent()).findViewById(R.id.contact_ly).performClick();

        RecyclerView chips = tab.findViewById(R.id.rv_list);
        // RecyclerView creates child views only after measure and layout, so this runs before each
        // getChildAt.
        layout(chips);
        assertEquals(2, chips.getAdapter().getItemCount());
        assertEquals("5551234", text(chips.getChildAt(0), R.id.tv_name));
        assertEquals("Ann Lee", text(chips.getChildAt(1), R.id.tv_name));

        // A plain tap on a chip opens its menu, where Remove takes out that chip.
        chips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cvRecipientItem).performClick();
        pick(home, "Remove");
        layout(chips);
        assertEquals(1, chips.getAdapter().getItemCount());
        assertEquals("Ann Lee", text(chips.getChildAt(0), R.id.tv_name));
        // A press held and then released must open the menu once and not also fire the tap, which
        // would show a second menu.
        holdAndLift(chips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cvRecipientItem));
        assertEquals("a long press opens its menu and no click follows", 1, listDialogsShowing(home));
        // Remove All empties Home's contact list and brings the info icon back.
        pick(home, "Remove All");
        assertEquals(0, home.getHomeFragment().getContactList().size());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.img_info_msg).getVisibility());

        // The Clear Text choice empties the message field.
        tab.findViewById(R.id.img_clear_text).performClick();
        pick(home, "Clear Text");
        assertEquals("", message.getText().toString());
    }

    @Test
    public void sendToManyReachesTheRadioAndReportsSuccess() throws Exception {
        PrefsHelper.INSTANCE.setDefaultSubId(ctx, "2"); // the SIM chosen in settings
        Home home = startHome();
        View tab = home.getHomeFragment().getView();
        addNumber(tab, "5551234");
        ((EditText) tab.findViewById(R.id.ed_msg)).setText("Hello there");
        // The send menu item starts SendMessageActivity; the screen is built from that very
        // intent.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        SendMessageActivity screen = Robolectric.buildActivity(SendMessageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        long start = System.currentTimeMillis();
        // runService executes the whole batch on this thread, so the elapsed time covers any delay
        // the service applies.
        IntentServiceController<SendMessageService> service = runService(screen);
        assertTrue("the delay between messages is at least 3 s", System.currentTimeMillis() - start >= 3000);
        ShadowSmsManager radio = shadowOf(SmsManager.getSmsManagerForSubscriptionId(2));
        // Fires the SMS sent-intent with RESULT_OK, as the radio would once the message left the
        // device; this is what marks the history row Success.
        radio.getLastSentTextMessageParams().getSentIntent().send(ctx, Activity.RESULT_OK, null);
        Host.idle(100);
        service.destroy();
        // Checked against the manager of subscription 2, the default SIM stored above.
        assertEquals("5551234", radio.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Hello there", radio.getLastSentTextMessageParams().getText());
        assertEquals("1/1", text(screen, R.id.totalReceipentShowTextView));
        assertEquals("Success", historyStatus("5551234"));

        // After the batch ends and 3 s pass, the screen shows its completed state with a back
        // button and no resend panel, since the one recipient succeeded.
        Host.idle(3000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.completed_text).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ly_resend).getVisibility());
        screen.findViewById(R.id.btn_back).performClick();
        // Back starts Home and finishes the send screen.
        assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedRecipientsAreOfferedForResendAndLeaveWhenTheirReportArrives() throws Exception {
        // Two recipients, Ann then Bob.
        SendMessageActivity screen = Robolectric.buildActivity(SendMessageActivity.class,
                sendIntent("Hi all", contact("Ann Lee", "5550001"), contact("Bob", "5550002"))).setup().get();
        IntentServiceController<SendMessageService> service = runService(screen);
        Host.idle(3000);
        // the radio has not reported yet: both rows are still "Failed"
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_resend).getVisibility());
        assertEquals("Not sent: 2", text(screen, R.id.msg_not_sent));

        // Only the last sent message's intent is fired, and Bob's was sent second, so only Bob's
        // row turns Success: not-sent drops from 2 to 1 and the resend list keeps Ann alone.
        ShadowSmsManager radio = shadowOf(SmsUtils.instance.getSmsManager(ctx));
        radio.getLastSentTextMessageParams().getSentIntent().send(ctx, Activity.RESULT_OK, null);
        Host.idle(100);
        assertEquals("Success", historyStatus("5550002"));
        assertEquals("Not sent: 1", text(screen, R.id.msg_not_sent));
        RecyclerView resend = screen.findViewById(R.id.rvResentListSendMessage);
        assertEquals(1, resend.getAdapter().getItemCount());
        service.destroy();

        // Resend starts a new send with the same message text and replaces Home's contact list
        // with the one failed recipient.
        screen.findViewById(R.id.resend_btn).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals("Hi all", again.getStringExtra("msg"));
        assertEquals(1, Home.Companion.getContactList().size());
        assertEquals("5550001", Home.Companion.getContactList().get(0).getPhoneNumber().getNumber());
    }

    @Test
    public void finishedBatchNotifiesWhenTheScreenIsNotShowing() throws Exception {
        ActivityController<SendMessageActivity> controller = Robolectric.buildActivity(SendMessageActivity.class,
                sendIntent("Hi", contact("Ann Lee", "5550001"))).setup();
        // The service intent is taken before the screen is paused and stopped, so the batch
        // finishes while the screen is not in the foreground.
        Intent service = shadowOf(controller.get()).getNextStartedService();
        controller.pause().stop();
        // No sent report is fired, so Ann stays failed.
        Robolectric.buildIntentService(SendMessageService.class, service).create().handleIntent().destroy();

        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Messages has been sent.", n.extras.getString(Notification.EXTRA_TEXT));
        // the notification reopens the screen, which shows the one that was not sent
        SendMessageActivity reopened = Robolectric.buildActivity(SendMessageActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Not sent: 1", text(reopened, R.id.msg_not_sent));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.ly_resend).getVisibility());
    }

    @Test
    public void eachFinishedBatchNotificationReopensItsOwnMessage() {
        // 101 notices over the 100 request codes meet one code a second time, with new extras
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        // Each notification is checked right after it is posted, so when a request code comes
        // round again the newest notification must carry its own message, not the earlier one's
        // extras.
        for (int i = 0; i <= 100; i++) {
            String msg = "Hi " + i;
            NotificationHelper.INSTANCE.showAllSentNotification(ctx, i, "Messages has been sent.",
                    new Intent(ctx, SendMessageActivity.class).putExtra("msg", msg));
            assertTrue(msg, shadowOf(nm).getAllNotifications().stream()
                    .anyMatch(n -> msg.equals(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("msg"))));
        }
    }

    @Test
    public void historyTabGroupsByDayAndResendsTheFailedOnes() {
        SmsDatabase db = SmsDatabase.getInstance(ctx);
        // Two failed rows with the same text; Bob's is then updated to Success, so one failure and
        // one success share today's date.
        db.insertMessage("5550001", "Hello all", "Failed", "Ann Lee");
        db.updateHistoryRecord(db.insertMessage("5550002", "Hello all", "Failed", "Bob"), "Success");
        Home home = startHome();
        ((ViewPager2) home.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // Waits until the history page's fragment has been added.
        until(() -> home.getSupportFragmentManager().findFragmentByTag("f2") != null);
        ExpandableListView list = home.getSupportFragmentManager().findFragmentByTag("f2").getView().findViewById(R.id.expandableListView1);
        until(() -> list.getExpandableListAdapter() != null);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        String day = (String) list.getExpandableListAdapter().getGroup(0);
        // The day header is the current date as AppUtils formats it, so both rows fall in one
        // group.
        assertEquals(app.util.AppUtils.INSTANCE.getCurrentDate(), day);
        list.expandGroup(0);
        layout(list);

        // childView skips the header at list child 0; Bob is expected as the first row under it.
        View bob = childView(list, 0);
        assertEquals("5550002", text(bob, R.id.lblListItemMobilenumber));
        assertEquals("Hello all", text(bob, R.id.lblListItemMessage));
        // Time is shown as two-digit hours and minutes with AM or PM and no space, e.g. 09:05PM.
        assertTrue(text(bob, R.id.time).matches("\\d\\d:\\d\\d[AP]M"));
        bob.findViewById(R.id.child_list_item).performClick();
        // A tap on a successful row opens nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // A long press copies the message text to the clipboard.
        bob.findViewById(R.id.child_list_item).performLongClick();
        ClipboardManager clipboard = ctx.getSystemService(ClipboardManager.class);
        assertEquals("Hello all", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Ann's failed row opens the resend screen.
        childView(list, 1).findViewById(R.id.child_list_item).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ResendMessageFromHistoryActivity resend = Robolectric.buildActivity(ResendMessageFromHistoryActivity.class, open).setup().get();
        // The resend screen loads its list in the background; the progress bar going away means
        // the list is ready.
        until(() -> resend.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        assertEquals("Recipients (1)", text(resend, R.id.receipt));
        // Send on the resend screen sets Home's contact list to the failed number and starts
        // SendMessageActivity with the message.
        resend.findViewById(R.id.btn_send).performClick();
        Intent send = shadowOf(resend).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("Hello all", send.getStringExtra("msg"));
        assertEquals("5550001", Home.Companion.getContactList().get(0).getPhoneNumber().getNumber());

        layout(list);
        // The header's delete button removes the whole day: afterwards no group shows and the
        // database returns no rows for that date.
        list.getChildAt(0).findViewById(R.id.delete_group).performClick();
        Host.idle(500);
        pick(home, "Delete");
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        Cursor rows = db.getHistoryByDate(day);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void resendScreenRemovesTheRowTappedEvenRightAfterAnotherRemoval() {
        SmsDatabase db = SmsDatabase.getInstance(ctx);
        db.insertMessage("5550001", "Hello all", "Failed", "Ann");
        db.insertMessage("5550002", "Hello all", "Failed", "Bob");
        db.insertMessage("5550003", "Hello all", "Failed", "Cy");
        // Opened with msg and date extras matching today's three failed rows.
        ResendMessageFromHistoryActivity resend = Robolectric.buildActivity(ResendMessageFromHistoryActivity.class,
                new Intent(ctx, ResendMessageFromHistoryActivity.class).putExtra("msg", "Hello all")
                        .putExtra("date", app.util.AppUtils.INSTANCE.getCurrentDate())).setup().get();
        until(() -> resend.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        RecyclerView rows = resend.findViewById(R.id.resend_list);
        layout(rows);
        // Row views are kept from this one layout; later taps deliberately use these views after
        // the data has changed.
        View ann = rows.findViewHolderForAdapterPosition(0).itemView;
        View bob = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bob", text(bob, R.id.name));

        // Remove Ann and confirm.
        ann.findViewById(R.id.img_delete).performClick();
        Host.idle(300);
        confirm();
        // before the list has laid out again: a second tap on Ann's row, then a tap on Bob's
        ann.findViewById(R.id.img_delete).performClick();
        bob.findViewById(R.id.img_delete).performClick();
        Host.idle(300);
        // Only the latest dialog is checked, and it must name Bob, so the tap on Bob's stale row
        // targets Bob.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message).contains("Bob"));
        confirm();
        // Three rows less Ann and Bob leave one, Cy, which shows the repeated tap on Ann's stale
        // row removed no other recipient.
        assertEquals("Recipients (1)", text(resend, R.id.receipt));
        assertEquals("Cy", ((ResendMessageAdapter) rows.getAdapter()).getItems().get(0).getName());
    }

    @Test
    public void templatesAreManagedAndOnePicksIntoTheMessage() {
        ActivityController<TemplateListActivity> manage = Robolectric.buildActivity(TemplateListActivity.class).setup();
        TemplateListActivity list = manage.get();
        // The add button opens the edit dialog with no template, so Save creates one.
        list.findViewById(R.id.fabAddTemplates).performClick();
        Host.idle(300);
        fillDialog(R.id.edTemplate, "Meeting at 5", R.id.btnSaveTemplate);
        RecyclerView rows = list.findViewById(R.id.rvTemplates);
        layout(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row opens its menu; Edit reopens the dialog prefilled, and Save changes that
        // template rather than adding one, so the count stays 1.
        pick(list, "Edit");
        fillDialog(R.id.edTemplate, "Meeting at 6", R.id.btnSaveTemplate);
        layout(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Meeting at 6", text(rows.getChildAt(0), R.id.tvTemplateText));
        list.findViewById(R.id.fabAddTemplates).performClick();
        Host.idle(300);
        fillDialog(R.id.edTemplate, "Call me", R.id.btnSaveTemplate);
        layout(rows);
        // Row 1 is the template added second, Call me; deleting it leaves Meeting at 6.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        pick(list, "Delete");
        layout(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Meeting at 6", text(rows.getChildAt(0), R.id.tvTemplateText));
        // The list reloads after each save and delete, and the divider count must still be one.
        assertEquals("one divider however often the list reloads", 1, rows.getItemDecorationCount());

        Home home = startHome();
        home.getHomeFragment().getView().findViewById(R.id.imgAddTemplates).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The message tab opens the list in choosing mode, marked by the extra from=select.
        assertEquals("select", chooser.getStringExtra("from"));
        TemplateListActivity choose = Robolectric.buildActivity(TemplateListActivity.class, chooser).setup().get();
        RecyclerView choices = choose.findViewById(R.id.rvTemplates);
        layout(choices);
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a template in choosing mode sets a result and finishes; the test then hands that
        // result to Home itself.
        assertTrue(choose.isFinishing());
        shadowOf(home).receiveResult(chooser, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("Meeting at 6", home.getHomeFragment().getMessageText());
    }

    @Test
    public void selectedSignatureIsAppendedOnSendWhenEnabled() {
        PrefsHelper.INSTANCE.setBoolean(ctx, "prefs_show_signature_status", true);
        Home home = startHome();
        View tab = home.getHomeFragment().getView();
        // With no signature saved yet, the message tab reads Signature: OFF.
        assertEquals("Signature: OFF", text(tab, R.id.tvSignatureText));
        tab.findViewById(R.id.tvSignatureText).performClick();
        SignaturesActivity screen = Robolectric.buildActivity(SignaturesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvEmptySig).getVisibility());
        screen.findViewById(R.id.fabAddSignature).performClick();
        Host.idle(300);
        fillDialog(R.id.edSignature, "Regards, Ann", R.id.btnSaveSignature);
        screen.findViewById(R.id.fabAddSignature).performClick();
        Host.idle(300);
        fillDialog(R.id.edSignature, "Cheers", R.id.btnSaveSignature);
        SwitchMaterial enable = screen.findViewById(R.id.switch_add_signature);
        // After the two saves the signature switch is on.
        assertTrue(enable.isChecked());
        RecyclerView rows = screen.findViewById(R.id.rvSign);
        layout(rows);
        // The first row starts selected; tapping row 1 moves the selection there.
        assertTrue(((RadioButton) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rbSignatureSelected)).isChecked());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        layout(rows);
        assertTrue(((RadioButton) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rbSignatureSelected)).isChecked());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnSignatureMenu).performClick();
        // Deleting the unselected row 0 leaves one signature, the selected Cheers.
        pick(screen, "Delete");
        assertEquals(1, rows.getAdapter().getItemCount());

        addNumber(tab, "5551234");
        ((EditText) tab.findViewById(R.id.ed_msg)).setText("Hello");
        home.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        // The selected signature is appended after a newline: Hello becomes Hello, newline,
        // Cheers.
        assertEquals("Hello\nCheers", shadowOf(home).getNextStartedActivity().getStringExtra("msg"));
        enable.setChecked(false);
        // The recipient is added again before the second send.
        addNumber(tab, "5551234");
        ((EditText) tab.findViewById(R.id.ed_msg)).setText("Hello");
        home.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        // With the switch off the message goes out unchanged.
        assertEquals("Hello", shadowOf(home).getNextStartedActivity().getStringExtra("msg"));
    }

    @Test
    public void personalizeFlagsShapeEachRecipientsMessage() {
        PrefsHelper.INSTANCE.setPersonalizeStatusEnable(ctx, true);
        Home home = startHome();
        home.getHomeFragment().getView().findViewById(R.id.tvPersonalizeText).performClick();
        PersonalizeActivity screen = Robolectric.buildActivity(PersonalizeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The options stay covered by the overlay until the switch is turned on.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyOverlay).getVisibility());
        ((SwitchMaterial) screen.findViewById(R.id.switchPersonalize)).setChecked(true);
        assertEquals(View.GONE, screen.findViewById(R.id.lyOverlay).getVisibility());
        screen.findViewById(R.id.lyFirstName).performClick();
        // First and last name may be checked together; full name unchecks last name, and first
        // name unchecks full name.
        screen.findViewById(R.id.lyLastName).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.cbLastName)).isChecked());
        screen.findViewById(R.id.lyFullName).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.cbLastName)).isChecked());
        screen.findViewById(R.id.lyFirstName).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.cbFullName)).isChecked());

        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class,
                sendIntent("Hi [fn] [fln]", contact("Ann Lee", "5550001"))).setup().get();
        runService(send).destroy();
        // With the flags left by the clicks above, [fn] becomes Ann and [fln] is sent as typed.
        assertEquals("Hi Ann [fln]", shadowOf(SmsUtils.instance.getSmsManager(ctx)).getLastSentTextMessageParams().getText());
    }

    @Test
    public void voiceInputComesBackIntoTheMessage() {
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Gives the active network a Wi-Fi transport before Home starts.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        Home home = startHome();
        home.getHomeFragment().getView().findViewById(R.id.img_record).performClick();
        Intent voice = shadowOf(home).getNextStartedActivity();
        VoiceSpeechActivity screen = Robolectric.buildActivity(VoiceSpeechActivity.class, voice).setup().get();
        // The first tap starts listening; the shadow recognizer then delivers two candidates, best
        // first.
        screen.findViewById(R.id.fab_start_stop).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(java.util.Arrays.asList("see you soon", "sea you soon")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        // The second tap stops listening and finishes the screen with its result.
        screen.findViewById(R.id.fab_start_stop).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(home).receiveResult(voice, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Only the first candidate reaches the message field.
        assertEquals("see you soon", home.getHomeFragment().getMessageText());
    }

    // --- helpers ---

    static Home startHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Waits until the message tab's fragment and its view exist, since tests read views from
        // it right away.
        until(() -> home.getHomeFragment() != null && home.getHomeFragment().getView() != null);
        return home;
    }

    private static int listDialogsShowing(FragmentActivity activity) {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Counts list dialogs still attached to the activity, so a long press that also fired
            // a tap would count two.
            if (f instanceof ItemDialogFragment && f.isAdded()) n++;
        }
        return n;
    }

    /** Taps the positive button of the confirmation showing. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so work triggered by the confirm has finished before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fillDialog(int field, String text, int save) {
        // Takes the most recently shown dialog, which must be the edit dialog the caller just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(save).performClick();
        Host.idle(100);
    }

    static String text(Object view, int id) {
        // Accepts an Activity or a View; anything else fails the cast to View.
        View v = view instanceof Activity ? ((Activity) view).findViewById(id) : ((View) view).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static Contact contact(String name, String number) {
        Contact c = new Contact();
        c.setName(name);
        c.setPhoneNumber(new PhoneNumber(number, "", number));
        return c;
    }

    private Intent sendIntent(String msg, Contact... contacts) {
        ArrayList<Contact> list = new ArrayList<>();
        for (Contact c : contacts) list.add(c);
        // Replaces Home's shared contact list, which the send screen reads, so it must run before
        // the screen is built.
        Home.Companion.setContactList(list);
        return new Intent(ctx, SendMessageActivity.class).putExtra("msg", msg);
    }

    /** Runs the batch that the screen handed to the service, as the service's worker thread would. */
    private static IntentServiceController<SendMessageService> runService(Activity screen) {
        // The service intent is the one the screen started; handleIntent runs the batch on this
        // thread, and idling the main looper then delivers what the service posted back to the
        // screen.
        IntentServiceController<SendMessageService> service = Robolectric.buildIntentService(SendMessageService.class,
                shadowOf(screen).getNextStartedService()).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private String historyStatus(String number) {
        // Reads the status of the first history row for the number; the number must already have a
        // row, since moveToFirst's result is not checked.
        Cursor c = SmsDatabase.getInstance(ctx).getReadableDatabase()
                .rawQuery("SELECT sender_status FROM history WHERE sender_mobile = ?", new String[]{number});
        c.moveToFirst();
        String status = c.getString(0);
        c.close();
        return status;
    }

    private static void addNumber(View tab, String number) {
        ((EditText) tab.findViewById(R.id.ed_mobile)).setText(number);
        tab.findViewById(R.id.img_add).performClick();
    }

    private static void layout(View v) {
        // An exact 480 by 800 measure and layout makes lists and RecyclerViews create child views
        // for the few rows these tests check.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static View childView(ExpandableListView list, int child) {
        // Adds 1 for the group header above, so it holds only when the first group is expanded and
        // at the top: child 0 is list child 1.
        return list.getChildAt(1 + child);
    }

    /** Taps the item labelled label in the list dialog that is showing. */
    static void pick(FragmentActivity activity, String label) {
        // Lets the dialog fragment attach and create its view before it is searched.
        Host.idle(300);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ItemDialogFragment && f.getView() != null) {
                ArrayList<View> found = new ArrayList<>();
                // findViewsWithText matches a case-insensitive substring, so Remove also matches
                // Remove All; the first match in view order is used.
                f.getView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
                // The match is often a text view inside the clickable row, so the loop climbs to
                // the first ancestor with a click listener.
                View item = found.get(0);
                while (!item.hasOnClickListeners()) item = (View) item.getParent();
                item.performClick();
                Host.idle(300);
                return;
            }
        }
        // Reached when no list dialog fragment has a view.
        throw new AssertionError("no list dialog showing");
    }
}
