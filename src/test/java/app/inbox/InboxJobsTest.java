/*
 * Drives Home's inbox in Robolectric over four seeded messages in two threads. The tests check the
 * thread list, opening a thread, bulk delete, single delete and leaving selection mode. setUp
 * seeds the rows and opens the inbox, and each test then works on the rows through the InboxHost
 * helpers. Selection starts from the long-press menu in startSelection, after which the bulk bar
 * takes the place of the new-message button. Results are read back both from the views and from
 * stored(), whose strings join address, body and flags, so a test sees both what is shown and what
 * was written.
 */
package app.inbox;

import static app.inbox.InboxHost.choose;
import static app.inbox.InboxHost.row;
import static app.inbox.InboxHost.rows;
import static app.inbox.InboxHost.stored;
import static app.inbox.InboxHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.until;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.sms.detail.SmsItem;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.Home;
import crazy.pradeep.multismssender.inbox.details.SmsDetailedView;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest {
    private Home home;

    @Before
    public void setUp() {
        Host.device();
        // Only 5550001 gets a contact, so Ann's thread shows a name while the other thread shows
        // its bare number.
        Host.addContact("Ann", "5550001");
        // Ann's thread: two unread messages. Bob's: an unread one, then my read reply.
        Host.addSms("5550001", "hello", 1000, true, false);
        Host.addSms("5550001", "are you there?", 4000, true, false);
        Host.addSms("5550002", "lunch?", 2000, true, false);
        Host.addSms("5550002", "see you", 3000, false, true);
        // Every test starts from these four rows, with Home already on the inbox.
        home = InboxHost.openInbox();
    }

    /**
     * Returns the small_layout_main child of the row at position, the view the tests tap and
     * long-press.
     */
    private View rowView(int position) {
        return row(home, position).findViewById(R.id.small_layout_main);
    }

    /**
     * Looks up views inside the inbox fragment's own layout, such as the bulk bar and the
     * new-message button.
     */
    private View inboxView(int id) {
        return home.getInboxFragment().getView().findViewById(id);
    }

    /**
     * Long-presses the first row and picks entry 0 of the menu that opens, which puts the list
     * into selection mode; idling lets the change reach the views before the caller asserts.
     */
    private void startSelection() {
        rowView(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Host.idle(1000);
    }

    @Test
    public void inboxListsThreadsWithTheirNewestMessageCountsUnreadAndOpensOne() {
        // Four messages give two rows, one per thread, with Ann's first because its newest message
        // (4000) is later than the other thread's (3000).
        assertEquals(2, rows(home).getAdapter().getItemCount());
        assertEquals("Ann", text(row(home, 0), R.id.smsSender));
        assertEquals("are you there?", text(row(home, 0), R.id.smsContent));
        assertEquals("5550002", text(row(home, 1), R.id.smsSender));
        assertEquals("see you", text(row(home, 1), R.id.smsContent));
        // A row whose newest message is unread is drawn black and one whose newest is read is
        // drawn gray: Ann's newest is unread, while 5550002's newest is the read reply.
        int black = ContextCompat.getColor(home, R.color.black);
        assertEquals(black, ((TextView) row(home, 0).findViewById(R.id.smsContent)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(home, R.color.gray), ((TextView) row(home, 1).findViewById(R.id.smsContent)).getCurrentTextColor());
        // The badge expects 1 although three stored messages are unread, because only Ann's thread
        // ends on an unread message.
        TextView badge = home.findViewById(R.id.tvMessageCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        rowView(0).performClick();
        // Tapping the row starts SmsDetailedView with the thread's newest message as the
        // parcelable "pojo" extra.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SmsDetailedView.class.getName(), opened.getComponent().getClassName());
        assertEquals("are you there?", opened.<SmsItem>getParcelableExtra("pojo").getBody());
        // the thread's newest message is marked read
        until(() -> stored().get(3).equals("5550001:are you there?:1:1"));
        assertEquals("5550001:hello:0:1", stored().get(0));
    }

    @Test
    public void selectedThreadsAreDeleted() {
        // Selection mode shows the bulk bar, hides the new-message button and shows the check
        // boxes, checked here on row 1.
        startSelection();
        assertTrue(home.getInboxFragment().isSelectionMode());
        assertEquals(View.VISIBLE, inboxView(R.id.ly_bulk_manage).getVisibility());
        assertEquals(View.GONE, inboxView(R.id.fabCreateNew).getVisibility());
        assertEquals(View.VISIBLE, row(home, 1).findViewById(R.id.msgCheckbox).getVisibility());
        // A tap in selection mode marks the row instead of opening it; only 5550002's thread goes,
        // both its messages with it, and Ann's two stay.
        rowView(1).performClick();

        inboxView(R.id.deleteMultiple).performClick();
        // choose picks the dialog entry by its text.
        choose(home, "Delete Selected");
        until(() -> rows(home).getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("5550001:hello:0:1", "5550001:are you there?:0:1"), stored());
        assertEquals("Ann", text(row(home, 0), R.id.smsSender));
        // After the delete, selection mode ends: the button comes back and the bar hides.
        until(() -> inboxView(R.id.fabCreateNew).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, inboxView(R.id.ly_bulk_manage).getVisibility());
    }

    @Test
    public void singleDeleteRemovesTheWholeThread() {
        // Entry 1 of the long-press menu deletes this one thread, and the positive button of the
        // confirmation carries it out.
        row(home, 1).findViewById(R.id.small_layout_main).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> rows(home).getAdapter().getItemCount() == 1);
        // The received message and the sent reply both go with the thread, the same result as the
        // bulk delete of that row.
        assertEquals(Arrays.asList("5550001:hello:0:1", "5550001:are you there?:0:1"), stored());
    }

    @Test
    public void clearingOrDiscardingTheSelectionBringsBackTheNewMessageButton() {
        startSelection();
        // Reset Selection leaves selection mode without deleting anything and hides the check
        // boxes again.
        inboxView(R.id.clearSelection).performClick();
        choose(home, "Reset Selection");
        until(() -> inboxView(R.id.fabCreateNew).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, inboxView(R.id.ly_bulk_manage).getVisibility());
        assertFalse(home.getInboxFragment().isSelectionMode());
        assertEquals(View.GONE, row(home, 0).findViewById(R.id.msgCheckbox).getVisibility());

        startSelection();
        // Back while selecting asks first; confirming discards the selection, and both threads
        // remain because nothing was deleted.
        home.getOnBackPressedDispatcher().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> inboxView(R.id.fabCreateNew).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, inboxView(R.id.ly_bulk_manage).getVisibility());
        assertFalse(home.getInboxFragment().isSelectionMode());
        assertEquals(2, rows(home).getAdapter().getItemCount());
    }
}
