/*
 * Robolectric tests of the Groups tab of Home and of BackgroundWorker's callback order. groupsTab
 * switches Home's pager to its second page and waits until the expandable list shows the expected
 * number of rows, and row maps a flat list position to the on-screen child view. The main test
 * walks one database through showing, expanding, deleting and editing, each step relying on the
 * one before, so the asserted counts and positions change as members and groups are removed.
 */
package app.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.choose;
import static testsupport.Ui.tap;
import static testsupport.Ui.text;
import static testsupport.Ui.until;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.sms.database.SmsDatabase;
import app.util.BackgroundWorker;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.Home;
import crazy.pradeep.multismssender.groups.AddGroupActivity;
import crazy.pradeep.multismssender.groups.edit.EditGroupActivity;
import testsupport.Host;

/** The Groups tab of Home: groups with counts, one open at a time, deletes, and its two buttons. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTabJobsTest {

    /** Home started, on its Groups tab, once the tab shows this many groups. */
    static ExpandableListView groupsTab(Home home, int groups) {
        ViewPager2 pager = home.findViewById(R.id.viewpager);
        until(() -> pager.getAdapter() != null);
        // Page index 1 is the Groups tab; false skips the scroll animation so no frames need to
        // run.
        pager.setCurrentItem(1, false);
        // Counts row views, not groups, so the wait only matches while every group is collapsed.
        until(() -> home.getGroupFragment().getGroupListView() != null
                && home.getGroupFragment().getGroupListView().getChildCount() == groups);
        return home.getGroupFragment().getGroupListView();
    }

    private static View row(ExpandableListView list, int flatPosition) {
        // getChildAt indexes visible rows, so the first visible position is subtracted; with no
        // scrolling it is 0 and the flat position equals the child index.
        return list.getChildAt(flatPosition - list.getFirstVisiblePosition());
    }

    @Test
    public void aLoadThatFailsStillCompletesAndEndsItsLoading() {
        List<String> seen = new ArrayList<>();
        new BackgroundWorker() {
            @Override
            public void runInBackground() {
                // Thrown from the background step to check that a failure still reaches onComplete
                // and clears loading.
                throw new IllegalStateException("database is locked");
            }

            @Override
            public void onComplete() {
                seen.add("complete");
            }

            @Override
            public void setLoading(boolean loading) {
                seen.add("loading " + loading);
            }
        }.execute();
        until(() -> seen.size() == 3);
        // Order matters: loading turns on first, and onComplete runs before loading is turned off.
        assertEquals(List.of("loading true", "complete", "loading false"), seen);
    }

    @Test
    public void groupsTabShowsOpensAndDeletesGroupsAndMembers() {
        SmsDatabase db = SmsDatabase.getInstance(Host.device());
        db.insertGroupMember("Team", "Ann", "5550001");
        db.insertGroupMember("Team", "Bob", "5550002");
        // Two groups: Team with two members and Club with one.
        db.insertGroupMember("Club", "Cy", "5550003");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ExpandableListView list = groupsTab(home, 2);
        // Club is expected at flat position 0, above Team.
        assertEquals("Club", text(row(list, 0), R.id.gruplistheader));
        assertEquals("Members: 1", text(row(list, 0), R.id.group_count));
        assertEquals("Members: 2", text(row(list, 1), R.id.group_count));

        list.expandGroup(0);
        // Opening Team must close Club; afterwards the flat rows are Club 0, Team 1, Ann 2 and Bob
        // 3.
        list.expandGroup(1);
        Host.idle(300);
        assertFalse(list.isGroupExpanded(0));
        assertEquals("Ann", text(row(list, 2), R.id.lblListItemMessage));
        assertEquals("5550001", text(row(list, 2), R.id.lblListItemMobilenumber));

        // Deleting Ann through the first menu choice leaves Team with one member, which its header
        // shows once the list refreshes.
        tap(row(list, 2).findViewById(R.id.delete_group_contact));
        choose(home, 0);
        until(() -> text(row(list, 1), R.id.group_count).equals("Members: 1"));
        assertEquals(1, db.getGroupMemberCount("Team"));

        // A group delete needs the menu choice and then the positive button of the confirmation;
        // afterwards only Team remains, at row 0.
        tap(row(list, 0).findViewById(R.id.delete_group));
        choose(home, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(0, db.getGroupMemberCount("Club"));

        // Edit passes the group's name as the extra gName.
        tap(row(list, 0).findViewById(R.id.edit_group));
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditGroupActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Team", edit.getStringExtra("gName"));
        tap(home.getGroupFragment().requireView().findViewById(R.id.btn_add_group));
        assertEquals(AddGroupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
