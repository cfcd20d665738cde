/*
 * Checks the groups page's rules, reusing PickRecipientsJobsTest's helpers. A phone-book group
 * stays hidden until pref_system_group is on, so a picker with no app groups shows its empty view.
 * With the preference on, an empty phone-book group is listed, but tapping it shows an "Empty
 * group" toast and leaves it unchecked. Picking an app group and tapping it again brings the count
 * back from 2 to 0.
 */
package crazy.pradeep.multismssender.activity;

import static crazy.pradeep.multismssender.activity.PickRecipientsJobsTest.page;
import static crazy.pradeep.multismssender.activity.PickRecipientsJobsTest.phoneBookGroup;
import static crazy.pradeep.multismssender.activity.PickRecipientsJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.Ui.toast;
import static testsupport.Ui.until;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.contacts2.SelectGroupFragment;
import app.sms.database.SmsDatabase;
import crazy.pradeep.multismssender.R;
import testsupport.Host;

/** Which groups the groups page offers, and what unpicking and an empty group do. */
@RunWith(RobolectricTestRunner.class)
public class PickRecipientsRulesTest {

    private static SelectContactForSendActivity open() {
        // Opens the picker with no extras, unlike the jobs test, which passes the intent Home
        // started.
        return Robolectric.buildActivity(SelectContactForSendActivity.class).setup().get();
    }

    @Test
    public void phoneBookGroupsShowOnlyWhenTurnedOnAndAnEmptyOneIsNotPicked() {
        SmsDatabase db = SmsDatabase.getInstance(Host.device());
        // A phone-book group with no members.
        phoneBookGroup("Empty");
        View groupsPage = page(open(), SelectGroupFragment.class);
        // The preference is still off, so the lone phone-book group is not listed and the empty
        // view shows.
        until(() -> groupsPage.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) groupsPage.findViewById(R.id.listview_contact)).getCount());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_system_group", true).commit();
        db.insertGroupMember("Team", "Dan", "5550004");
        db.insertGroupMember("Team", "Eve", "5550005");
        // A new picker, built after the preference is set and the Team members are added.
        SelectContactForSendActivity screen = open();
        ListView groups = page(screen, SelectGroupFragment.class).findViewById(R.id.listview_contact);
        // Two rows: the app group Team at index 0 and the empty phone-book group at index 1.
        until(() -> groups.getChildCount() == 2);
        groups.getChildAt(1).findViewById(R.id.contact_ly).performClick();
        until(() -> toast() != null);
        assertEquals("Empty group", toast());
        // The checkbox stays clear, so the tap on the empty group picked nothing.
        assertFalse(((CheckBox) groups.getChildAt(1).findViewById(R.id.checkbox)).isChecked());

        // picking a group then unpicking it takes its members out again
        tapRow(screen, groups, 0, "2");
        tapRow(screen, groups, 0, "0");
    }
}
