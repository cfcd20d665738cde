/*
 * Exercises the name step of the new-group screen and the contact search on its second step. Each
 * name attempt types into the name field, presses the floating button and reads back the error
 * shown under the field. A ViewSwitcher holds the two steps, so whether the name was accepted
 * shows as which child is current. The second test also checks that pressing the button with no
 * contact picked saves nothing and keeps the screen open.
 */
package crazy.pradeep.multismssender.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static testsupport.Ui.text;
import static testsupport.Ui.until;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sms.database.SmsDatabase;
import crazy.pradeep.multismssender.R;
import testsupport.Host;

/** The rules of a new group: its name, and how its contact list is searched. */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {

    /**
     * Types the name, presses the floating button and waits 600 ms. It then returns the error text
     * on the name layout, or null when the layout shows none. The field is overwritten on each
     * call, so successive calls reuse the same screen.
     */
    private static String tryName(AddGroupActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.ed_group_name)).setText(name);
        screen.findViewById(R.id.add_floating_button).performClick();
        Host.idle(600);
        CharSequence error = ((TextInputLayout) screen.findViewById(R.id.lyr_enter_g_name)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void aNameIsLettersDigitsAndSpacesNotFavouritesAndNotTaken() {
        SmsDatabase db = SmsDatabase.getInstance(Host.device());
        db.insertGroupMember("Team", "Ann", "5550001");
        AddGroupActivity screen = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        ViewSwitcher steps = screen.findViewById(R.id.viewSwitcher);

        // "Team-A" breaks the character rule because of its hyphen. "FAVOURITES 2" is refused with
        // a separate message, and "Team" is taken by the member inserted above, so each case gets
        // its own string.
        assertEquals(screen.getString(R.string.msg_group_name_add_edit_validations), tryName(screen, "Team-A"));
        assertEquals(screen.getString(R.string.msg_try_different_name), tryName(screen, "FAVOURITES 2"));
        assertEquals(screen.getString(R.string.msg_group_nmae_already_exits), tryName(screen, "Team"));
        // An all-space name shows no error, yet the next line shows the switcher still on the name
        // step, so a blank name is neither accepted nor flagged.
        assertNull(tryName(screen, "   "));
        assertEquals(R.id.ly_group_name, steps.getCurrentView().getId());

        // "Team 2" keeps to the rules and is not taken, so the same button now moves the switcher
        // to the contacts step.
        assertNull(tryName(screen, "Team 2"));
        assertEquals(R.id.ly_contacts, steps.getCurrentView().getId());
    }

    @Test
    public void contactsMatchByNamePrefixOrNumberPrefixAndNoPickSavesNothing() {
        SmsDatabase db = SmsDatabase.getInstance(Host.device());
        Host.addContact("Ann Lee", "5550001");
        Host.addContact("Bob", "4440002");
        AddGroupActivity screen = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        // No group exists in this test, so "Team" is accepted and the contacts step opens. The
        // returned error is ignored.
        tryName(screen, "Team");
        ListView list = screen.findViewById(R.id.listview_contact);
        until(() -> list.getCount() == 2);
        EditText search = screen.findViewById(R.id.seach_edit);
        // Each pair is a search text and the single name expected, or null when nothing should
        // match. "ann" matches the start of "Ann Lee" regardless of case, while "lee" starts a
        // later word and finds nothing. "444" starts Bob's number, but "0002" only ends it.
        String[][] cases = {{"ann", "Ann Lee"}, {"lee", null}, {"444", "Bob"}, {"0002", null}};
        for (String[] c : cases) {
            search.setText(c[0]);
            // The count is expected to settle at 1 for a match or at 0 for none. The lambda
            // captures the loop's pair, which is effectively final on each pass.
            until(() -> list.getCount() == (c[1] == null ? 0 : 1));
            if (c[1] != null) {
                assertEquals(c[1], text(list.getChildAt(0), R.id.name));
            }
        }

        // No contact was picked in this test, so after a second the group still has no members and
        // the screen stays open.
        screen.findViewById(R.id.add_floating_button).performClick();
        Host.idle(1000);
        assertEquals(0, db.getGroupMemberCount("Team"));
        assertFalse(screen.isFinishing());
    }
}
