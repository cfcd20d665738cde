/*
 * Tests importing contacts from Excel files. Workbooks are built with Apache POI into the app's
 * cache folder and served through a test content provider, as if a document picker had returned
 * them. pick clicks import, checks the ACTION_OPEN_DOCUMENT request, returns the file's URI as the
 * result, and then runs the import service that the screen started. With a group name the rows
 * become group members. Without one, the screen hands them back to the send screen as recipients.
 * ImportRulesTest reuses device, workbook, open and pick.
 */
package crazy.pradeep.multismssender.imp_contact;

import static crazy.pradeep.multismssender.activity.PickRecipientsJobsTest.openPicker;
import static crazy.pradeep.multismssender.activity.PickRecipientsJobsTest.recipients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.members;
import static testsupport.Ui.text;
import static testsupport.Ui.toast;
import static testsupport.Ui.until;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.sms.database.SmsDatabase;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.Home;
import crazy.pradeep.multismssender.backup_restore.export.ExportService;
import testsupport.Host;

/** Importing an Excel file: into a group, or back to the send screen as its recipients. */
@RunWith(RobolectricTestRunner.class)
public class ImportJobsTest {
    private SmsDatabase db;

    /** The document picker's side: a file of the cache folder, under its name. */
    public static class Documents extends ContentProvider {
        static final String AUTHORITY = "test.documents";

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row whose display name is the URI's last segment. The screen therefore
            // sees the name and its extension, such as "people.csv", just as a picker would report
            // them.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the cache file read-only whatever mode is asked for. A file that was never
            // written makes ParcelFileDescriptor.open throw FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The remaining provider methods do nothing. Only query and openFile serve content.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A fresh device with the document picker's files. */
    static SmsDatabase device() {
        SmsDatabase db = SmsDatabase.getInstance(Host.device());
        // Robolectric builds a fresh application for each test, so the provider is registered
        // again every time through setUp.
        Robolectric.setupContentProvider(Documents.class, Documents.AUTHORITY);
        return db;
    }

    @Before
    public void setUp() {
        db = device();
    }

    /** Writes the rows (a number is a numeric cell, "=..." a formula, null no row) as the named workbook. */
    static Uri workbook(Workbook book, String name, Object[]... rows) throws IOException {
        // Each row index i becomes sheet row i. A null entry therefore leaves a gap rather than
        // shifting the later rows up. In ImportRulesTest the null at index 7 leaves row 7 absent
        // and puts Fay on row 8.
        book.createSheet("Contacts");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == null) {
                continue; // a row left out of the sheet
            }
            Row row = book.getSheetAt(0).createRow(i);
            for (int j = 0; j < rows[i].length; j++) {
                Object value = rows[i][j];
                if (value instanceof Number) {
                    // Numbers are stored as double cells, so 5550001 becomes 5550001.0. The
                    // expected members read "5550001", so the import drops the fraction. A long
                    // like 9876543210L also fits a double exactly.
                    row.createCell(j).setCellValue(((Number) value).doubleValue());
                } else if (((String) value).startsWith("=")) {
                    // The formula is stored without its "=". ImportRulesTest expects "=5550000+5"
                    // to come back as 5550005, so the import uses the formula's result.
                    row.createCell(j).setCellFormula(((String) value).substring(1));
                } else {
                    row.createCell(j).setCellValue((String) value);
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), name))) {
            book.write(out);
        }
        return Uri.parse("content://" + Documents.AUTHORITY + "/" + name);
    }

    static ImportContactsActivity open(String group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportContactsActivity.class);
        // With a null group no extra is added, which puts the screen in the send-screen mode that
        // ImportRulesTest.failure uses.
        return Robolectric.buildActivity(ImportContactsActivity.class, group == null ? intent : intent.putExtra("groupName", group))
                .setup().get();
    }

    /** Picks the file on the screen, then runs the import service that the screen started, if any. */
    static void pick(ImportContactsActivity screen, Uri file) {
        // The result is delivered straight to the screen as though the picker returned it. A
        // refused file starts no service, so the service step is skipped. Otherwise the
        // IntentService handles the intent synchronously before the final idle.
        screen.findViewById(R.id.tvImportContact).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            Robolectric.buildIntentService(ExportService.class, service).create().handleIntent();
        }
        Host.idle(1000);
    }

    @Test
    public void anXlsFileIsImportedIntoTheGroup() throws IOException {
        // Team already holds Ann's number, so only Bob and Cy of the three rows are added. Cy's
        // "+15550003" was written as text and keeps its plus sign.
        db.insertGroupMember("Team", "Ann", "5550001");
        Uri file = workbook(new HSSFWorkbook(), "people.xls",
                new Object[]{"Ann", 5550001}, new Object[]{"Bob", 5550002}, new Object[]{"Cy", "+15550003"});
        ImportContactsActivity screen = open("Team");
        assertEquals("Group Name: Team", text(screen.getWindow().getDecorView(), R.id.tvGroupName));
        pick(screen, file);
        until(() -> toast() != null);
        assertEquals(List.of("Ann 5550001", "Bob 5550002", "Cy +15550003"), members(db, "Team"));
        assertEquals("2 of 3 contacts added to Team", toast());
    }

    @Test
    public void anXlsxFileBecomesTheRecipientsOfTheSendScreen() throws IOException {
        // Ann's number is a numeric cell and Bob's is text, and both come back as plain digits.
        Uri file = workbook(new XSSFWorkbook(), "people.xlsx", new Object[]{"Ann", 5550001}, new Object[]{"Bob", "5550002"});
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Home opens the import screen through its picker, and the intent it started is reused so
        // the import screen runs without a group.
        Intent started = openPicker(home, R.id.btnImportContactsDailog);
        ImportContactsActivity screen = Robolectric.buildActivity(ImportContactsActivity.class, started).setup().get();
        pick(screen, file);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The import screen's result is fed back to Home, which adds both contacts as recipients.
        // Afterwards the static pending list is empty again, so the hand-over is consumed.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        until(() -> home.getHomeFragment().getContactList().size() == 2);
        assertEquals(List.of("Ann 5550001", "Bob 5550002"), recipients(home));
        assertNull(ImportContactsActivity.getPendingContacts());
    }
}
