/*
 * Tests the group edit screen and the phone-contacts screen it opens. Before each test the group
 * "Team" holds Ann and Bob. The first test adds a member by hand, renames the group, then
 * searches, edits and deletes members through the list. The other tests cover adding phone
 * contacts, where only numbers not yet in the group are added, and loading contacts once the
 * permission prompt grants them. The static helpers open and type are reused by
 * EditGroupRulesTest.
 */
package crazy.pradeep.multismssender.groups.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.choose;
import static testsupport.Ui.members;
import static testsupport.Ui.tap;
import static testsupport.Ui.text;
import static testsupport.Ui.toast;
import static testsupport.Ui.until;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.sms.database.SmsDatabase;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.imp_contact.ImportContactsActivity;
import testsupport.Host;

/** Editing a group, and adding phone contacts to it. */
@RunWith(RobolectricTestRunner.class)
public class EditGroupJobsTest {
    private SmsDatabase db;

    /**
     * Runs before each test, so every test starts with Team holding Ann 5550001 and Bob 5550002.
     */
    @Before
    public void setUp() {
        db = SmsDatabase.getInstance(Host.device());
        db.insertGroupMember("Team", "Ann", "5550001");
        db.insertGroupMember("Team", "Bob", "5550002");
    }

    /**
     * Opens the edit screen with the group name under the "gName" extra. The screens it starts
     * receive the name under "groupName" instead, as assertOpens checks.
     */
    static EditGroupActivity open(String group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGroupActivity.class).putExtra("gName", group);
        return Robolectric.buildActivity(EditGroupActivity.class, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Clicks the button and checks the next started activity's class and its "groupName" extra.
     */
    private static void assertOpens(Activity screen, int button, Class<?> next, String group) {
        screen.findViewById(button).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertEquals(group, intent.getStringExtra("groupName"));
    }

    @Test
    public void editGroupAddsRenamesListsEditsAndDeletesMembers() {
        EditGroupActivity screen = open("Team");
        type(screen, R.id.ed_member_name, "Cy");
        type(screen, R.id.ed_member_mobile, "5550003");
        screen.findViewById(R.id.btnAddMember).performClick();
        // The hand-added Cy is saved before the rename. The wait for three members under "Crew"
        // shows that the rename carries every member across, including Cy.
        screen.findViewById(R.id.tvEditName).performClick();
        type(screen, R.id.ed_group_name, "Crew");
        screen.findViewById(R.id.tvSaveName).performClick();
        until(() -> db.getGroupMemberCount("Crew") == 3);
        assertEquals(List.of("Ann 5550001", "Bob 5550002", "Cy 5550003"), members(db, "Crew"));

        // Opening the member list loads the members asynchronously, so the test idles before
        // counting the adapter's items.
        screen.findViewById(R.id.textview_members).performClick();
        Host.idle(600);
        RecyclerView list = screen.findViewById(R.id.recycler_view_group_members);
        assertEquals(3, list.getAdapter().getItemCount());
        type(screen, R.id.ed_search_contact, "b");
        Host.idle(400);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bob", text(list.getChildAt(0), R.id.textview_member_name));

        // Tapping a member row offers a choice, where entry 0 opens an edit dialog. Changing the
        // name to "Bobby" keeps the number, so the second member becomes "Bobby 5550002".
        tap(list.getChildAt(0).findViewById(R.id.lyGroupEditMember));
        choose(screen, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edMemberName)).setText("Bobby");
        edit.findViewById(R.id.btnSaveEditMember).performClick();
        assertEquals("Bobby 5550002", members(db, "Crew").get(1));

        // Clearing the search brings back all three rows, so row 2 is Cy. Entry 1 of the choice
        // deletes that member from both the database and the list.
        type(screen, R.id.ed_search_contact, "");
        Host.idle(400);
        tap(list.getChildAt(2).findViewById(R.id.lyGroupEditMember));
        choose(screen, 1);
        assertEquals(List.of("Ann 5550001", "Bobby 5550002"), members(db, "Crew"));
        assertEquals(2, list.getAdapter().getItemCount());

        // Both links carry "Crew", so the screen passes its current name after the rename rather
        // than the name it was opened with.
        assertOpens(screen, R.id.tv_add_From_phone, EditGroupPhoneContactsListActivity.class, "Crew");
        assertOpens(screen, R.id.tvImpContact, ImportContactsActivity.class, "Crew");
    }

    @Test
    public void addFromPhoneBookAddsOnlyNumbersNotYetInTheGroup() {
        // The phone book holds Bobby under Bob's number 5550002. After select-all, only Cy's
        // number is new, so the group gains one member and Bob keeps his stored name. This shows
        // that an existing member is matched by number.
        Host.addContact("Ann", "5550001");
        Host.addContact("Bobby", "5550002");
        Host.addContact("Cy", "5550003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGroupPhoneContactsListActivity.class)
                .putExtra("groupName", "Team");
        EditGroupPhoneContactsListActivity screen = Robolectric.buildActivity(EditGroupPhoneContactsListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listview_contact);
        until(() -> list.getCount() == 3);
        assertEquals("Team", ((Toolbar) screen.findViewById(R.id.toolbar)).getSubtitle().toString());

        screen.findViewById(R.id.selectAllCB).performClick();
        screen.findViewById(R.id.add_floating_button).performClick();
        until(screen::isFinishing);
        assertEquals(List.of("Ann 5550001", "Bob 5550002", "Cy 5550003"), members(db, "Team"));
        assertEquals("1 of 3 contacts added to Team", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addFromPhoneBookLoadsTheContactsOnceThePromptGrantsThem() {
        Host.addContact("Cy", "5550003");
        // The permission is denied while the screen is created, so no contacts load at first. The
        // test then grants it and delivers the result itself with request code 101, after which
        // the single contact appears.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGroupPhoneContactsListActivity.class)
                .putExtra("groupName", "Team");
        EditGroupPhoneContactsListActivity screen = Robolectric.buildActivity(EditGroupPhoneContactsListActivity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ListView list = screen.findViewById(R.id.listview_contact);
        until(() -> list.getCount() == 1);
    }
}
