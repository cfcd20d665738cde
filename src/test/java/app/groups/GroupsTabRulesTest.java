/*
 * Declines both kinds of delete on a one-member group, then checks the database still holds the
 * member. The member delete is left by taking the second menu entry; the group delete takes the
 * first entry but answers the confirmation with the negative button.
 */
package app.groups;

import static org.junit.Assert.assertEquals;
import static testsupport.Ui.choose;
import static testsupport.Ui.tap;

import android.app.AlertDialog;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.sms.database.SmsDatabase;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.Home;
import testsupport.Host;

/** Deletes on the Groups tab happen only when chosen and, for a group, confirmed. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTabRulesTest {

    @Test
    public void cancelKeepsTheMemberAndTheGroup() {
        SmsDatabase db = SmsDatabase.getInstance(Host.device());
        db.insertGroupMember("Team", "Ann", "5550001");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ExpandableListView list = GroupsTabJobsTest.groupsTab(home, 1);
        list.expandGroup(0);
        Host.idle(300);

        // With the only group expanded, Ann is list child 1, under the header at 0.
        tap(list.getChildAt(1).findViewById(R.id.delete_group_contact));
        choose(home, 1);
        tap(list.getChildAt(0).findViewById(R.id.delete_group));
        choose(home, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Gives any deferred delete time to run before the count is read.
        Host.idle(1000);
        assertEquals(1, db.getGroupMemberCount("Team"));
    }
}
