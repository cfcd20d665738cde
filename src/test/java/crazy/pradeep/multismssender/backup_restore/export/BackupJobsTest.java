/*
 * Tests backup and restore of the app's group members through BackupRestoreActivity and
 * ExportService. The nested Documents provider is registered for the "media" and "docs"
 * authorities. It answers queries with the Uri's last segment as the display name, builds insert
 * Uris from the display name, and opens files of that name from the cache directory. A name
 * starting with "denied" makes its query throw. runService takes the service request the screen
 * made and runs it on the test thread. write builds the workbooks a restore then picks. The tests
 * cover the .xls backup and its save and share, a result reaching a recreated screen, restore
 * rules, and refusals.
 */
package crazy.pradeep.multismssender.backup_restore.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.GroupContact;
import app.sms.database.SmsDatabase;
import app.util.PrefsHelper;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.backup_restore.BackupRestoreActivity;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {
    /**
     * The header row a backup writes; the restore files reuse it as their first row.
     */
    private static final String[] HEADER = {"Id", "Group Name", "Member Name", "Member Number", "Timestamp"};
    private Application app;
    private SmsDatabase db;

    /** The device's documents (picked files, by name) and its Downloads collection (new entries by name). */
    public static class Documents extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; setUp points it at the cache
         * directory.
         */
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A name such as denied.xls throws, so the test sees how the screen reports a provider
            // refusing access.
            if (uri.getLastPathSegment().startsWith("denied")) {
                throw new SecurityException("Permission denied");
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // For example, the Downloads Uri plus the backup's file name; the backup test
            // registers an output stream for that Uri.
            return Uri.withAppendedPath(uri, values.getAsString(OpenableColumns.DISPLAY_NAME));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file of the same name in dir, read-only; a missing file makes open throw
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        app = Host.device();
        db = SmsDatabase.getInstance(app);
        Documents.dir = app.getCacheDir();
        // "media" is the MediaStore authority, so Downloads inserts reach Documents; "docs" serves
        // the Uris the restore picker returns.
        Robolectric.setupContentProvider(Documents.class, "media");
        Robolectric.setupContentProvider(Documents.class, "docs");
    }

    private static void click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on contained text; the first match is
        // clicked, and get(0) throws if nothing matched.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Runs the service on the request the screen made, as the system would, and delivers its answer. */
    private void runService(String action) {
        Intent request = shadowOf(app).getNextStartedService();
        // The action is checked first, so a request for the wrong job fails here rather than
        // inside the service.
        assertEquals(action, request.getAction());
        // onHandleIntent runs on the test thread and is done when it returns; the wait after it
        // lets the screen handle the answer.
        Robolectric.buildIntentService(ExportService.class, request).get().onHandleIntent(request);
        Host.idle(200);
    }

    private static String[] row(Sheet sheet, int i) {
        Row row = sheet.getRow(i);
        // getLastCellNum is one past the last cell index, so for a row starting at column 0 it
        // equals the cell count.
        String[] cells = new String[row.getLastCellNum()];
        for (int c = 0; c < cells.length; c++) {
            // getStringCellValue throws on a numeric cell, so every cell of a backup row, the Id
            // included, must be stored as text.
            cells[c] = row.getCell(c).getStringCellValue();
        }
        return cells;
    }

    @Test
    public void backupWritesTheGroupsToAnXlsThatCanBeSavedOrShared() throws Exception {
        db.insertGroupMemberDetailed("Family", "Ann", "9876543210", "01-Jan-2024 10:00 AM");
        db.insertGroupMemberDetailed("Work", "Bob", "+44 20 7946", "02-Jan-2024 11:00 AM");
        // A synchronous executor runs any work the screen gives WorkManager at once.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        BackupRestoreActivity activity = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        click(activity, R.string.backup_do_backup);
        // Confirms the backup dialog, which makes the screen start the service.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        runService(ExportService.Companion.getActionBackup());

        // The backup lands in the app's files directory as MSS-BK-*.xls, and exactly one such file
        // exists.
        File[] files = app.getFilesDir().listFiles((d, name) -> name.startsWith("MSS-BK-") && name.endsWith(".xls"));
        assertEquals(1, files.length);
        try (Workbook book = new HSSFWorkbook(new FileInputStream(files[0]))) {
            Sheet sheet = book.getSheetAt(0);
            assertEquals(app.getString(R.string.xls_work_sheet_title), sheet.getSheetName());
            assertArrayEquals(HEADER, row(sheet, 0));
            // Ids follow insertion order from 1 and are written as text.
            assertArrayEquals(new String[]{"1", "Family", "Ann", "9876543210", "01-Jan-2024 10:00 AM"}, row(sheet, 1));
            assertArrayEquals(new String[]{"2", "Work", "Bob", "+44 20 7946", "02-Jan-2024 11:00 AM"}, row(sheet, 2));
        }
        String date = PrefsHelper.INSTANCE.getLastBackupDate(app);
        assertTrue(date.length() > 0);
        // The stored last-backup date is also shown on the screen through the last_backup format.
        assertEquals(app.getString(R.string.last_backup, date), ((TextView) activity.findViewById(R.id.tvLastBackupDate)).getText().toString());

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Documents.insert returns the Downloads Uri plus the file name, so registering a stream
        // for that Uri captures what the save writes.
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, files[0].getName()), saved);
        // The latest dialog is the one shown after the backup, with the save and share buttons.
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btnSaveToDevice).performClick();
        Host.idle(200);
        assertEquals("File saved to Downloads.", ShadowToast.getTextOfLatestToast());
        // The saved bytes must equal the backup file byte for byte.
        assertArrayEquals(java.nio.file.Files.readAllBytes(files[0].toPath()), saved.toByteArray());

        done.findViewById(R.id.btnShareFile).performClick();
        // The share goes through a chooser; the actual ACTION_SEND intent is its EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri must report the backup's file name and its length in bytes.
        try (Cursor cursor = app.getContentResolver().query(stream, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(files[0].getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(files[0].length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** A backup still running when the screen turns reports to the screen shown then. */
    @Test
    public void aBackupReportsToTheScreenShownWhenItEnds() {
        db.insertGroupMemberDetailed("Family", "Ann", "9876543210", "t0");
        ActivityController<BackupRestoreActivity> screen = Robolectric.buildActivity(BackupRestoreActivity.class).setup();
        click(screen.get(), R.string.backup_do_backup);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        // The screen is recreated after the backup starts but before the service runs, so the
        // service's answer must reach the new instance.
        screen.recreate();
        runService(ExportService.Companion.getActionBackup());
        assertEquals(app.getString(R.string.last_backup, PrefsHelper.INSTANCE.getLastBackupDate(app)),
                ((TextView) screen.get().findViewById(R.id.tvLastBackupDate)).getText().toString());
    }

    private void pick(BackupRestoreActivity activity, String name) {
        click(activity, R.string.backup_do_restore);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/" + name)));
    }

    private static String toast() {
        // Reads the text of the custom toast layout via pop_txt; plain toasts are read with
        // getTextOfLatestToast instead.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.pop_txt)).getText().toString();
    }

    private static void write(Workbook book, String name, Object[]... rows) throws Exception {
        // A Double becomes a numeric cell and anything else a text cell, so a test can store a
        // number either way.
        Sheet sheet = book.createSheet("Groups");
        for (int i = 0; i < rows.length; i++) {
            Row row = sheet.createRow(i);
            for (int c = 0; c < rows[i].length; c++) {
                if (rows[i][c] instanceof Double) {
                    row.createCell(c).setCellValue((Double) rows[i][c]);
                } else {
                    row.createCell(c).setCellValue((String) rows[i][c]);
                }
            }
        }
        // Written into Documents.dir so the provider's openFile finds it by name.
        try (FileOutputStream out = new FileOutputStream(new File(Documents.dir, name))) {
            book.write(out);
        }
    }

    /**
     * Restore adds the rows that are not there yet, from an .xls and from an .xlsx: a number already in
     * its group and a row without a name are skipped, a number cell is read as a whole number.
     */
    @Test
    public void restoreAddsTheMissingRowsOfAPickedXlsOrXlsx() throws Exception {
        // Ann with number 111 is already in Family before any restore.
        db.insertGroupMemberDetailed("Family", "Ann", "111", "t0");
        write(new HSSFWorkbook(), "backup.xls", HEADER,
                new Object[]{"1", "Family", "Ann again", "111", "t1"},
                new Object[]{"2", "Family", "Bob", 9876543210.0, "t2"},
                new Object[]{"3", "Family", "", "333", "t3"});
        // The upper-case .XLSX is accepted. Bob is already present from the first restore and is
        // skipped, while Cid in Work is added.
        write(new XSSFWorkbook(), "edited.XLSX", HEADER,
                new Object[]{"9", "Work", "Cid", "444", "t4"},
                new Object[]{"2", "Family", "Bob", "9876543210", "t2"});
        BackupRestoreActivity activity = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();

        pick(activity, "backup.xls");
        runService(ExportService.Companion.getActionRestore());
        assertEquals(app.getString(R.string.msg_restore_successfully),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pick(activity, "edited.XLSX");
        runService(ExportService.Companion.getActionRestore());

        ArrayList<String> rows = new ArrayList<>();
        for (GroupContact c : db.getAllGroupMembers()) {
            rows.add(c.getGroupName() + "/" + c.getMemberName() + "/" + c.getMemberNumber() + "/" + c.getTimestamp());
        }
        // Only three rows remain, and the restored rows keep the timestamps from the files.
        assertEquals("[Family/Ann/111/t0, Family/Bob/9876543210/t2, Work/Cid/444/t4]", rows.toString());
    }

    @Test
    public void nothingStartsWithoutTheSmsRoleOrForAFileThatIsNoReadableExcelFile() {
        BackupRestoreActivity activity = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        // notes.txt is refused with the custom toast and starts no service.
        pick(activity, "notes.txt");
        assertEquals("Please choose valid backup file ", toast());
        pick(activity, "denied.xls");
        // The SecurityException's message comes back as a plain toast; neither pick started the
        // service.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        // Without the SMS role, backup shows the set-default message and restore opens neither a
        // picker nor a dialog.
        shadowOf(app.getSystemService(RoleManager.class)).removeHeldRole(RoleManager.ROLE_SMS);
        click(activity, R.string.backup_do_backup);
        assertEquals(app.getString(R.string.set_default_sms_app_dialog_message), toast());
        click(activity, R.string.backup_do_restore);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
