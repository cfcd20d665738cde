/*
 * Checks which sheet rows the import keeps, which files it reads at all, and the message shown
 * when no row qualifies. Sheets are built with ImportJobsTest.workbook and fed through its pick
 * helper.
 */
package crazy.pradeep.multismssender.imp_contact;

import static crazy.pradeep.multismssender.imp_contact.ImportJobsTest.open;
import static crazy.pradeep.multismssender.imp_contact.ImportJobsTest.pick;
import static crazy.pradeep.multismssender.imp_contact.ImportJobsTest.workbook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.members;
import static testsupport.Ui.toast;
import static testsupport.Ui.until;

import android.net.Uri;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.List;

import app.sms.database.SmsDatabase;
import crazy.pradeep.multismssender.R;

/** Which rows of a sheet become contacts, and what the user is told when none do. */
@RunWith(RobolectricTestRunner.class)
public class ImportRulesTest {
    private SmsDatabase db;

    @Before
    public void setUp() {
        // Uses the shared device setup so that the test document provider is registered.
        db = ImportJobsTest.device();
    }

    @Test
    public void aRowIsANameAndANumberOfDigitsPlusAndSpaces() throws IOException {
        // Row by row, the header is dropped because "Number" is not a number. The blank name and
        // the blank number are dropped, and " Bob " is trimmed while his long number stays whole.
        // "+1 555 0003" keeps its plus and spaces, but "555-0004" is dropped for its hyphen. Eve's
        // formula gives 5550005, the missing row is skipped, and Fay's third column is ignored.
        // The toast counts the 4 rows that passed, not every sheet row.
        Uri file = workbook(new HSSFWorkbook(), "rows.xls",
                new Object[]{"Name", "Number"},
                new Object[]{"", 5550001},
                new Object[]{"Ann", "  "},
                new Object[]{" Bob ", 9876543210L},
                new Object[]{"Cy", "+1 555 0003"},
                new Object[]{"Dee", "555-0004"},
                new Object[]{"Eve", "=5550000+5"},
                null,
                new Object[]{"Fay", 5550006, "a third column"});
        pick(open("Team"), file);
        until(() -> toast() != null);
        assertEquals(List.of("Bob 9876543210", "Cy +1 555 0003", "Eve 5550005", "Fay 5550006"), members(db, "Team"));
        assertEquals("4 of 4 contacts added to Team", toast());
    }

    /**
     * Imports in send-screen mode and expects a refusal. The screen stays open, nothing is pending
     * for the send screen, and the latest alert's message is returned.
     */
    private static String failure(Uri file) {
        ImportContactsActivity screen = open(null);
        pick(screen, file);
        assertFalse(screen.isFinishing());
        assertNull(ImportContactsActivity.getPendingContacts());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aSheetWithoutContactsSaysWhy() throws IOException {
        // The first sheet has names with numbers, but no number is valid, which brings up the
        // phone-number message. In the second sheet each row lacks a name or a number, which
        // brings up the no-data message instead.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_excel_sheet_valid_phone_numbers),
                failure(workbook(new XSSFWorkbook(), "bad.xlsx", new Object[]{"Name", "Number"}, new Object[]{"Ann", "555-0001"})));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_no_data_available_to_import),
                failure(workbook(new HSSFWorkbook(), "empty.xls", new Object[]{"Ann", ""}, new Object[]{"", "5550002"})));
    }

    @Test
    public void onlyExcelFilesAreRead() throws IOException {
        // The content is a real .xls workbook, but the ".csv" name alone makes the screen refuse
        // it. The refusal shows a toast, starts no service and adds no member.
        pick(open("Team"), workbook(new HSSFWorkbook(), "people.csv", new Object[]{"Ann", 5550001}));
        assertEquals("Please choose valid backup file", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(0, db.getGroupMemberCount("Team"));
    }
}
