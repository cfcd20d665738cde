/*
 * Walks the whole new-group flow. It names the group, waits for the three phone contacts to load,
 * filters them, then picks them with select-all and one untick. Saving finishes the screen and
 * stores the picked contacts as the group's members.
 */
package crazy.pradeep.multismssender.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Ui.members;
import static testsupport.Ui.text;
import static testsupport.Ui.until;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.sms.database.SmsDatabase;
import crazy.pradeep.multismssender.R;
import testsupport.Host;

/** Creating a group: a name, then phone contacts found, picked and saved as its members. */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobsTest {

    @Test
    public void createGroupNamesItThenSavesThePickedContacts() {
        SmsDatabase db = SmsDatabase.getInstance(Host.device());
        Host.addContact("Ann", "5550001");
        Host.addContact("Bob", "5550002");
        Host.addContact("Cy", "5550003");
        AddGroupActivity screen = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_group_name)).setText(" Team 1 ");
        screen.findViewById(R.id.add_floating_button).performClick();
        ListView list = screen.findViewById(R.id.listview_contact);
        until(() -> list.getCount() == 3);

        EditText search = screen.findViewById(R.id.seach_edit);
        search.setText("b");
        until(() -> list.getCount() == 1);
        assertEquals("Bob", text(list.getChildAt(0), R.id.name));
        // Clearing the search restores the full list. The select-all and row index 0 below
        // therefore refer to all three contacts, with Ann first.
        search.setText("");
        until(() -> list.getCount() == 3);
        // Select-all picks all three, and tapping Ann's row toggles her off again, so the counter
        // reads 2.
        screen.findViewById(R.id.selectAllCB).performClick();
        list.getChildAt(0).findViewById(R.id.contact_ly).performClick();   // Ann unpicked again
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());

        screen.findViewById(R.id.add_floating_button).performClick();
        // Saving runs off the test thread, so the test waits for the screen to finish before
        // reading the members. Bob and Cy remain, listed in that order.
        until(screen::isFinishing);
        assertEquals(List.of("Bob 5550002", "Cy 5550003"), members(db, "Team 1"));
        assertTrue(screen.isFinishing());
    }
}
