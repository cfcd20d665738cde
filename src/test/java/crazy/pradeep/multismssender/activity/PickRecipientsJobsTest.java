/*
 * Drives the recipient picker end to end under Robolectric. phoneBookGroup seeds the contacts
 * provider with a group and its memberships, and openPicker taps through Home's send screen and
 * returns the intent Home started for a result. page and tapRow find a picker page's view and tap
 * rows, waiting on the picked-recipients count. recipients reads back what Home holds. The one
 * test picks favourites, an app group, a phone-book group and a searched contact across both
 * pages, then hands the picker's result to Home and checks the five recipients. The helpers are
 * static and package-visible so PickRecipientsRulesTest reuses them.
 */
package crazy.pradeep.multismssender.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.text;
import static testsupport.Ui.until;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.contacts2.SelectContactFragment;
import app.contacts2.SelectGroupFragment;
import app.model.Contact;
import app.sms.database.SmsDatabase;
import crazy.pradeep.multismssender.R;
import testsupport.Host;

/** Picking recipients: favourites, groups, phone-book groups and contacts, handed back to the send screen. */
@RunWith(RobolectricTestRunner.class)
public class PickRecipientsJobsTest {

    /** A phone-book group holding the given people (the Uris Host.addContact gave). */
    static void phoneBookGroup(String title, Uri... people) {
        // The group row is inserted first because its row id, the last segment of the returned
        // Uri, is what each membership row points at.
        ContentValues group = new ContentValues();
        group.put(ContactsContract.Groups.TITLE, title);
        Uri groupUri = RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, group);
        for (Uri person : people) {
            ContentValues member = new ContentValues();
            // The contact id is parsed from the last path segment of the Uri Host.addContact
            // returned; a non-numeric segment makes Long.parseLong throw NumberFormatException.
            member.put(ContactsContract.Data.CONTACT_ID, Long.parseLong(person.getLastPathSegment()));
            member.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
            // For a GroupMembership row, DATA1 holds the group's row id; this is how the contacts
            // provider ties a member to a group.
            member.put(ContactsContract.Data.DATA1, groupUri.getLastPathSegment());
            RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, member);
        }
    }

    /** On Home's send screen: "add contacts", then the dialog's choice; gives the screen started for the result. */
    public static Intent openPicker(Home home, int choice) {
        // Waits until both the fragment and its contact list exist, because the clicks below and
        // recipients() read them.
        until(() -> home.getHomeFragment() != null && home.getHomeFragment().getContactList() != null);
        home.getHomeFragment().requireView().findViewById(R.id.img_add_contacts).performClick();
        // The latest dialog is the one img_add_contacts just opened; choice is the id of a button
        // inside it, such as R.id.btnPhoneBookDialog.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // The caller builds the picker from this intent and later passes the same intent to
        // receiveResult, so Home matches the answer to its own request.
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    /** The recipients the send screen holds, in name order. */
    public static List<String> recipients(Home home) {
        List<String> shown = new ArrayList<>();
        for (Contact c : home.getHomeFragment().getContactList()) {
            // Each entry is the name, a space and the number, for example "Ann 5550001".
            shown.add(c.getName() + " " + c.getPhoneNumber().getNumber());
        }
        // sort(null) uses natural String order, so the list does not depend on the order in which
        // Home added the contacts.
        shown.sort(null);
        return shown;
    }

    /** The Groups page, or the Contacts page once it is shown. */
    static View page(SelectContactForSendActivity screen, Class<? extends Fragment> page) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A page fragment can be attached before its view exists; returning null in that case
            // lets callers poll with until().
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Taps a row and waits for the count of picked recipients. */
    static void tapRow(SelectContactForSendActivity screen, ListView list, int row, String count) {
        // The click goes to contact_ly inside the row, and getChildAt only reaches rows that are
        // laid out, so the row must be on screen.
        list.getChildAt(row).findViewById(R.id.contact_ly).performClick();
        View shown = screen.getWindow().getDecorView();
        // The count label belongs to the activity, not the page, so it is searched from the decor
        // view.
        until(() -> text(shown, R.id.tv_count).equals(count));
        // Repeats the check so that, if the wait ended without a match, the failure shows the
        // expected and actual count.
        assertEquals(count, text(shown, R.id.tv_count));
    }

    @Test
    public void pickedFavouritesGroupsAndContactsReachTheSendScreen() {
        SmsDatabase db = SmsDatabase.getInstance(Host.device());
        Uri ann = Host.addContact("Ann", "5550001");
        Host.addContact("Bob", "5550002");
        // Fay is only a favourite, Team's two members exist only in the app database, and Ann is
        // both a phone-book contact and the sole member of Work.
        db.insertFavourite("Fay", "5550009");
        db.insertGroupMember("Team", "Dan", "5550004");
        db.insertGroupMember("Team", "Eve", "5550005");
        phoneBookGroup("Work", ann);
        // With pref_system_group on, phone-book groups such as Work are listed next to the app's
        // own groups.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_system_group", true).commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        Intent started = openPicker(home, R.id.btnPhoneBookDialog);
        // The picker is built from the intent Home started, so it sees the same extras Home sent.
        SelectContactForSendActivity screen = Robolectric.buildActivity(SelectContactForSendActivity.class, started).setup().get();

        ListView groups = page(screen, SelectGroupFragment.class).findViewById(R.id.listview_contact);
        // Three rows are expected: the favourites entry, the app group Team and the phone-book
        // group Work.
        until(() -> groups.getChildCount() == 3);
        assertEquals("Favourites Team Work", text(groups.getChildAt(0), R.id.name) + " "
                + text(groups.getChildAt(1), R.id.name) + " " + text(groups.getChildAt(2), R.id.name));
        // The counts add up: Favourites adds Fay (1), Team adds Dan and Eve (3), Work adds Ann
        // (4).
        tapRow(screen, groups, 0, "1");
        tapRow(screen, groups, 1, "3");
        tapRow(screen, groups, 2, "4");

        ((ViewPager2) screen.findViewById(R.id.viewpagerForSelectContact)).setCurrentItem(1, false);
        // setCurrentItem(1, false) skips the animation; the Contacts page may still be created
        // later, so the test waits for its view.
        until(() -> page(screen, SelectContactFragment.class) != null);
        ListView contacts = page(screen, SelectContactFragment.class).findViewById(R.id.listview_contact);
        // Only Ann and Bob are provider contacts, so the unfiltered list has two rows.
        until(() -> contacts.getCount() == 2);
        ((EditText) page(screen, SelectContactFragment.class).findViewById(R.id.seach_edit)).setText("0002");   // anywhere in the number
        // "0002" matches only Bob's 5550002, leaving one row; tapping it brings the count to 5.
        until(() -> contacts.getCount() == 1);
        tapRow(screen, contacts, 0, "5");

        screen.findViewById(R.id.add_floating_button).performClick();
        // The floating button ends the picker; the result code and intent are read only once it is
        // finishing.
        until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Delivers the picker's result intent to Home as the answer to the request it started.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        until(() -> home.getHomeFragment().getContactList().size() == 5);
        assertEquals(List.of("Ann 5550001", "Bob 5550002", "Dan 5550004", "Eve 5550005", "Fay 5550009"), recipients(home));
        // After Home has taken the result, the companion's resultContacts is null.
        assertNull(SelectContactForSendActivity.Companion.getResultContacts());
    }
}
