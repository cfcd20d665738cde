/*
 * Covers what the edit screen refuses, in three cases. First, hand-added members need a name, a
 * long enough mobile number, and a number not already in the group. Second, a new group name must
 * keep to the name rules, differ from the current name and be free. Third, opening a group with no
 * members shows a toast and closes the screen. Team and Club are created before each test for the
 * duplicate cases.
 */
package crazy.pradeep.multismssender.groups.edit;

import static crazy.pradeep.multismssender.groups.edit.EditGroupJobsTest.open;
import static crazy.pradeep.multismssender.groups.edit.EditGroupJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Ui.toast;

import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sms.database.SmsDatabase;
import crazy.pradeep.multismssender.R;
import testsupport.Host;

/** What editing a group refuses: members by hand, new names, and a group that is gone. */
@RunWith(RobolectricTestRunner.class)
public class EditGroupRulesTest {
    private SmsDatabase db;

    /**
     * Team holds Ann 5550001 and Club holds Cy 5550003. Club serves both as a taken name and as a
     * group that already has a number which Team may still add.
     */
    @Before
    public void setUp() {
        db = SmsDatabase.getInstance(Host.device());
        db.insertGroupMember("Team", "Ann", "5550001");
        db.insertGroupMember("Club", "Cy", "5550003");
    }

    /**
     * Returns the name error if there is one, else the mobile error. String.valueOf turns a null
     * mobile error into "null", so "null" means the member was accepted with no error.
     */
    private static String addByHand(EditGroupActivity screen, String name, String mobile) {
        type(screen, R.id.ed_member_name, name);
        type(screen, R.id.ed_member_mobile, mobile);
        screen.findViewById(R.id.btnAddMember).performClick();
        CharSequence nameError = ((TextInputLayout) screen.findViewById(R.id.lyr_name)).getError();
        CharSequence mobileError = ((TextInputLayout) screen.findViewById(R.id.lyr_mobile)).getError();
        return String.valueOf(nameError != null ? nameError : mobileError);
    }

    /**
     * Reads the error text after saving, then presses cancel. Cancelling closes the editing state
     * before the next call reopens it, and it leaves the name field showing "Team" again, as the
     * test's last line checks.
     */
    private static String rename(EditGroupActivity screen, String name) {
        screen.findViewById(R.id.tvEditName).performClick();
        type(screen, R.id.ed_group_name, name);
        screen.findViewById(R.id.tvSaveName).performClick();
        Host.idle(300);
        String error = ((TextView) screen.findViewById(R.id.tvGerror)).getText().toString();
        screen.findViewById(R.id.tvCancel).performClick();
        return error;
    }

    @Test
    public void aMemberByHandNeedsANameALongEnoughMobileNotInTheGroup() {
        EditGroupActivity screen = open("Team");
        // A name of one space counts as empty. In this sequence a six-digit mobile is refused,
        // while the seven-digit numbers are accepted.
        assertEquals("Please enter name", addByHand(screen, " ", "5550002"));
        assertEquals("Please enter Mobile", addByHand(screen, "Bob", ""));
        assertEquals("Enter valid mobile number", addByHand(screen, "Bob", "555000"));
        assertEquals("This user already in Team group", addByHand(screen, "Other", "5550001"));
        // All four refusals left Team with only Ann.
        assertEquals(1, db.getGroupMemberCount("Team"));
        // the same number may be in another group
        assertEquals("null", addByHand(screen, "Cy", "5550003"));
        assertEquals(2, db.getGroupMemberCount("Team"));
    }

    @Test
    public void aNewNameFollowsTheNameRulesDiffersAndIsFree() {
        EditGroupActivity screen = open("Team");
        // The underscore breaks the character rule. "favourites" is refused even in lower case,
        // "Team" is the current name, and "Club" is taken.
        assertEquals(screen.getString(R.string.msg_group_name_add_edit_validations), rename(screen, "Team_2"));
        assertEquals(screen.getString(R.string.msg_try_different_name), rename(screen, "favourites"));
        assertEquals(screen.getString(R.string.msg_same_name_not_update), rename(screen, "Team"));
        assertEquals(screen.getString(R.string.msg_group_nmae_already_exits), rename(screen, "Club"));
        assertEquals(1, db.getGroupMemberCount("Team"));
        assertEquals("Team", ((TextView) screen.findViewById(R.id.ed_group_name)).getText().toString());
    }

    @Test
    public void aGroupWithNoMembersLeftClosesItsScreen() {
        // "Gone" has no members, so opening its member list shows the toast and finishes the
        // screen.
        EditGroupActivity screen = open("Gone");
        screen.findViewById(R.id.textview_members).performClick();
        Host.idle(400);
        assertEquals("Group not exists.", toast());
        assertTrue(screen.isFinishing());
    }
}
