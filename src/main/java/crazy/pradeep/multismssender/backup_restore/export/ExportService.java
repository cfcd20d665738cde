/*
 * Runs group-contact backup, restore, contact import and app-folder cleanup as queued background
 * work, chosen by the incoming intent's action. onHandleIntent stores the intent's ResultReceiver
 * in a field, dispatches on the action, and most paths end in sendResultBack, which packs a
 * message, the action and an optional file path or contact list into a Bundle. Backup reads all
 * group members from SmsDatabase and writes them to an .xls sheet in saveFile. Restore parses an
 * .xls or .xlsx sheet in readExcelFile and inserts members not yet stored. Import parses a
 * two-column sheet in readExcelFileForImport and hands the contacts back without storing them;
 * both readers turn cells into text through getCellAsString.
 */
package crazy.pradeep.multismssender.backup_restore.export;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Keep;

import crazy.pradeep.multismssender.R;

import app.model.Contact;
import app.model.PhoneNumber;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import app.sms.database.SmsDatabase;

import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.FileExporter;
import app.util.PrefsHelper;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.model.GroupContact;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@Keep
public final class ExportService extends IntentService {
    /**
     * Callers use these getters to build intents for this service and to read the keys of the
     * result Bundle.
     */
    public static final Companion Companion = new Companion();
    private static String ACTION_BACKUP = "com.example.multismssender.action_backup_excel";
    private static String ACTION_RESTORE = "com.example.multismssender.action_restore_excel";
    private static String ACTION_IMPORT = "com.example.multismssender.action_import_excel";
    private static String ACTION_DELETE_FILES = "com.example.multismssender.delete_files";
    private static String RECEIVER = "com.example.multismssender.receiver";
    private static String FILE_PATH = "com.example.multismssender.file_path";
    private static String FILE_EXTENSION = "com.example.multismssender.file_extension";
    private static String BUNDLE_KEY_MSG = "fail_or_success_msg";
    private static String BUNDLE_KEY_FILE = "file_object";
    private static String BUNDLE_KEY_LIST = "list_data";
    /**
     * successCode is 1; failureCode is never assigned, so it holds Java's default 0, and every
     * failure result carries code 0 while every success carries 1.
     */
    private final int successCode;
    private int failureCode;
    /**
     * Replaced from the intent at the start of each onHandleIntent call; sendResultBack needs it
     * set before any result is sent.
     */
    private ResultReceiver resultReceiver;

    public ExportService() {
        // IntentService uses this name for its worker thread; intents are handled one at a time on
        // that thread.
        super("");
        successCode = 1;
    }

    /**
     * Writes row 0 with five titles in the same column order, 0 to 4, that readExcelFile maps back
     * to id, group, member name, member number and timestamp, so changing the order breaks restore
     * of older files.
     */
    private void createHeaderRow(HSSFWorkbook workbook, HSSFSheet sheet) {
        String[] columns = {"Id", "Group Name", "Member Name", "Member Number", "Timestamp"};
        HSSFRow headerRow = sheet.createRow(0);
        for (int i = 0; i < columns.length; i++) {
            String column = columns[i];
            Cell cell = headerRow.createCell(i);
            cell.setCellValue(column);
            // POI column widths are in units of 1/256 of a character, so 5500 gives each column
            // about 21 characters.
            sheet.setColumnWidth(i, 5500);
        }
    }

    /**
     * Every value is written as a text cell, so on restore these cells come back through the
     * STRING branch of getCellAsString rather than the numeric one.
     */
    private void createRow(HSSFCellStyle cellStyle, HSSFRow row, int index, String value) {
        Cell cell = row.createCell(index);
        cell.setCellValue(value);
    }


    /**
     * Evaluates the cell through the formula evaluator, so a formula cell yields the type of its
     * result, and maps that result to text: strings as they are, numbers as whole values, and
     * booleans, errors and blanks as an empty string.
     */
    private String getCellAsString(Row row, int c, FormulaEvaluator formulaEvaluator) {
        String dataValue = "";
        String value;
        try {
            Cell cell = row != null ? row.getCell(c) : null;
            CellValue cellValue = formulaEvaluator.evaluate(cell);
            // No evaluated value means there is nothing to read, so the empty string stands for a
            // missing cell.
            if (cellValue == null) {
                return "";
            }
            switch (cellValue.getCellType()) {
                // Boolean and error results fall through with dataValue still empty, so such a
                // cell is treated like a blank one.
                case BOOLEAN:
                case ERROR:
                    break;
                case STRING:
                    dataValue = cellValue.getStringValue();
                    break;
                case NUMERIC:
                    // A phone number typed as a number, such as 9876543210, arrives as the double
                    // 9.87654321E9; its text form is parsed by BigDecimal and turned back into the
                    // digits 9876543210.
                    double n = cellValue.getNumberValue();
                    // numbers are read as whole values without a fraction part
                    try {
                        // longValue drops any fraction, so 12.7 becomes "12" and -3.9 becomes
                        // "-3"; only the whole part of a numeric cell reaches the caller.
                        value = String.valueOf(new BigDecimal(String.valueOf(n)).longValue());
                        dataValue = value.trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dataValue = String.valueOf(n);
                    }
                    break;
                case BLANK:
                case _NONE:
                case FORMULA:
                default:
                    break;
            }
        } catch (NullPointerException ex) {
            AppUtils.INSTANCE.recordException(ex);
            ex.printStackTrace();
        }
        return dataValue;
    }

    /**
     * Parses the first sheet of a backup file into GroupContact rows, inserts the ones the
     * database does not already hold, and reports exactly one result through sendResultBack on
     * every path that returns normally. The stream it opens is closed here; the file descriptor
     * itself belongs to the caller.
     */
    private void readExcelFile(FileDescriptor fileDescriptor, String action, SmsDatabase smsDatabase, String ext) throws IOException {

        // Each column starts from this empty value, so a column missing from a row stays empty and
        // decides whether the row is kept below.
        String cellBlankValue = "";
        int rowsCount = 0;
        HSSFSheet sheet1;
        XSSFSheet sheet2;
        ArrayList<GroupContact> list = new ArrayList<>();

        FileInputStream inputStream = null;
        try {
            int rowIndex = 0;
            inputStream = new FileInputStream(fileDescriptor);
            HSSFWorkbook myExcelBook2 = null;
            XSSFWorkbook myExcelBook = null;
            HSSFFormulaEvaluator formulaEvaluator2 = null;
            XSSFFormulaEvaluator formulaEvaluator3 = null;

            // Only the exact extension "xls" selects the older binary format; any other value,
            // including null, is parsed as .xlsx.
            if ("xls".equals(ext)) {
                myExcelBook2 = new HSSFWorkbook(inputStream);
                formulaEvaluator2 = myExcelBook2.getCreationHelper().createFormulaEvaluator();
            } else {
                try {
                    myExcelBook = new XSSFWorkbook(inputStream);
                    formulaEvaluator3 = myExcelBook.getCreationHelper().createFormulaEvaluator();
                } catch (Exception ex) {
                    // If XSSF cannot parse the file, the caller is told that it is no valid backup
                    // file; the stream is closed in finally.
                    ex.printStackTrace();
                    AppUtils.INSTANCE.recordException(ex);
                    AppUtils.INSTANCE.logCrashlyticsMessage("readExcelFile ext: " + ext + " action: " + action + " " + ex.getMessage());
                    sendResultBack(failureCode, getString(R.string.msg_invalid_file_selection), null, action, null);
                    return;
                }
            }

            if (myExcelBook2 != null) {
                sheet1 = myExcelBook2.getSheetAt(0);
                // getLastRowNum is a zero-based index, so a sheet whose last row is at index 4
                // gives rowsCount 5.
                rowsCount = sheet1.getLastRowNum() + 1;
            } else {
                sheet1 = null;
            }
            sheet2 = null;
            if (myExcelBook != null) {
                try {
                    sheet2 = myExcelBook.getSheetAt(0);
                    rowsCount = sheet2.getLastRowNum() + 1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppUtils.INSTANCE.recordException(ex);
                    AppUtils.INSTANCE.logCrashlyticsMessage("readExcelFile rowsCount:" + rowsCount + "  ext: " + ext + " action: " + action + " " + ex.getMessage());
                }
            }
            // Columns are read into fresh locals for each row, so values never leak from one row
            // into the next.
            while (rowIndex < rowsCount) {
                String _id = cellBlankValue;
                String groupName = cellBlankValue;
                String memberName = cellBlankValue;
                String memberNumber = cellBlankValue;
                String timestamp = cellBlankValue;
                if (sheet1 != null) {
                    HSSFRow row = sheet1.getRow(rowIndex);
                    if (row != null) {
                        int physicalCellCount = row.getPhysicalNumberOfCells();
                        // The loop runs over the count of cells physically present, not the column
                        // index, so a row with only three present cells reads columns 0 to 2 and
                        // leaves the others empty.
                        for (int cellIndex = 0; cellIndex < physicalCellCount; cellIndex++) {
                            // the first row holds the column titles
                            if (rowIndex > 0) {
                                if (cellIndex != 0) {
                                    if (cellIndex != 1) {
                                        if (cellIndex != 2) {
                                            if (cellIndex != 3) {
                                                if (cellIndex == 4) {
                                                    timestamp = getCellAsString(row, cellIndex, formulaEvaluator2);
                                                }
                                            } else {
                                                memberNumber = getCellAsString(row, cellIndex, formulaEvaluator2);
                                            }
                                        } else {
                                            memberName = getCellAsString(row, cellIndex, formulaEvaluator2);
                                        }
                                    } else {
                                        groupName = getCellAsString(row, cellIndex, formulaEvaluator2);
                                    }
                                } else {
                                    _id = getCellAsString(row, cellIndex, formulaEvaluator2);
                                }
                            }
                        }
                    }
                } else {
                    // rowsCount above 0 needs a readable sheet and sheet1 is null here, so sheet2
                    // is set when this branch runs.
                    Intrinsics.checkNotNull(sheet2);
                    XSSFRow row = sheet2.getRow(rowIndex);
                    if (row != null) {
                        int physicalCellCount = row.getPhysicalNumberOfCells();
                        for (int cellIndex = 0; cellIndex < physicalCellCount; cellIndex++) {
                            // Same column mapping as the .xls branch: header row skipped, columns
                            // 0 to 4 to id, group, name, number and timestamp.
                            if (rowIndex > 0) {
                                if (cellIndex != 0) {
                                    if (cellIndex != 1) {
                                        if (cellIndex != 2) {
                                            if (cellIndex != 3) {
                                                if (cellIndex == 4) {
                                                    timestamp = getCellAsString(row, cellIndex, formulaEvaluator3);
                                                }
                                            } else {
                                                memberNumber = getCellAsString(row, cellIndex, formulaEvaluator3);
                                            }
                                        } else {
                                            memberName = getCellAsString(row, cellIndex, formulaEvaluator3);
                                        }
                                    } else {
                                        groupName = getCellAsString(row, cellIndex, formulaEvaluator3);
                                    }
                                } else {
                                    _id = getCellAsString(row, cellIndex, formulaEvaluator3);
                                }
                            }
                        }
                    }
                }

                // A row is kept only when group, member name and member number are all non-empty;
                // id and timestamp may be blank, so a row of "", "Team", "Ann", "555", "" still
                // restores.
                if (memberNumber.length() > 0 && memberName.length() > 0 && groupName.length() > 0) {
                    GroupContact contact = new GroupContact();
                    contact.setTimestamp(timestamp);
                    contact.setId(_id);
                    contact.setGroupName(groupName);
                    contact.setMemberName(memberName);
                    contact.setMemberNumber(memberNumber);
                    list.add(contact);
                }
                rowIndex++;
            }
            // Rows are inserted only after the whole sheet is parsed, so a parse failure earlier
            // leaves the database untouched.
            if (list.size() > 0) {
                for (GroupContact groupContact : list) {
                    String groupName = groupContact.getGroupName();
                    Intrinsics.checkNotNull(groupName);
                    String memberName = groupContact.getMemberName();
                    Intrinsics.checkNotNull(memberName);
                    String memberNumber = groupContact.getMemberNumber();
                    Intrinsics.checkNotNull(memberNumber);
                    // A member already stored with the same group, name and number is skipped, so
                    // restoring the same file twice does not add duplicates of stored rows.
                    if (smsDatabase.isNotInGroup(groupName, memberName, memberNumber)) {
                        smsDatabase.insertGroupMemberDetailed(groupContact.getGroupName(), groupContact.getMemberName(), groupContact.getMemberNumber(), groupContact.getTimestamp());
                    }
                }


                // The thread waits ten seconds after the inserts before the success result is
                // sent.
                Thread.sleep(10000L);
                sendResultBack(successCode, getString(R.string.msg_restore_successfully),
                        null, action, null);
                return;
            }
            // Reached when the sheet yields no complete row.
            sendResultBack(failureCode,
                    getString(R.string.msg_no_data_available_to_restore),
                    null, action, null);
        } catch (Exception e) {
            e.printStackTrace();
            String error = e.getLocalizedMessage();
            AppUtils.INSTANCE.recordException(e);
            AppUtils.INSTANCE.logCrashlyticsMessage("readExcelFile  ext: " + ext + " action: " + action + "  = " + error);
            int messageCode;
            // An error whose message mentions InvalidFormatException is replaced with the
            // invalid-file text; any other error is passed on as its own localized message, which
            // may be null. Both branches send failureCode.
            if (error != null && StringsKt.contains(error, "InvalidFormatException", false)) {
                messageCode = failureCode;
                error = getString(R.string.msg_invalid_file_selection);
            } else {
                messageCode = failureCode;
            }
            sendResultBack(messageCode, error, null, action, null);
        } finally {
            // Closing here covers every return above, including the early return after a failed
            // .xlsx parse.
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }


    /**
     * Reads names from column 0 and numbers from column 1 of the first sheet into Contact objects
     * and sends them back in the result Bundle; nothing is written to the database. Like
     * readExcelFile, it closes its own stream but not the caller's descriptor.
     */
    private void readExcelFileForImport(FileDescriptor fileDescriptor, String action, String ext) throws IOException {
        // stays 1 unless a row holds an invalid phone number
        int noInvalidNumber = 1;
        ArrayList<Contact> contacts = new ArrayList<>();

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileDescriptor);
            HSSFWorkbook myExcelBookFirst = null;
            XSSFWorkbook myExcelBookFirst2 = null;
            HSSFFormulaEvaluator formulaEvaluatorFirst = null;
            XSSFFormulaEvaluator formulaEvaluatorFirst2 = null;
            // Same format choice as readExcelFile: exactly "xls" selects the binary reader,
            // anything else the .xlsx reader.
            if ("xls".equals(ext)) {
                myExcelBookFirst = new HSSFWorkbook(inputStream);
                formulaEvaluatorFirst = myExcelBookFirst.getCreationHelper().createFormulaEvaluator();
            } else {
                try {
                    myExcelBookFirst2 = new XSSFWorkbook(inputStream);
                    formulaEvaluatorFirst2 = myExcelBookFirst2.getCreationHelper().createFormulaEvaluator();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    AppUtils.INSTANCE.recordException(ex2);
                    AppUtils.INSTANCE.logCrashlyticsMessage("readExcelFileForImport first ext:" + ext + " action: " + action + "  = " + ex2.getMessage());
                    sendResultBack(failureCode, getString(R.string.msg_invalid_file_selection_for_import), null, action, null);
                    return;
                }
            }
            int rowsCount_first2 = 0;
            XSSFSheet sheet2_first = null;
            HSSFSheet sheet1_first = null;

            if (myExcelBookFirst != null) {
                sheet1_first = myExcelBookFirst.getSheetAt(0);
                rowsCount_first2 = sheet1_first.getLastRowNum() + 1;
            }

            // A failed sheet lookup leaves rowsCount_first2 at 0 and sheet2_first null, so the
            // loop is skipped and the method reports that nothing was imported.
            if (myExcelBookFirst2 != null) {
                try {
                    sheet2_first = myExcelBookFirst2.getSheetAt(0);
                    rowsCount_first2 = sheet2_first.getLastRowNum() + 1;
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    AppUtils.INSTANCE.recordException(ex2);
                    AppUtils.INSTANCE.logCrashlyticsMessage("readExcelFileForImport  rowsCount:" + rowsCount_first2 + "  ext: " + ext + " action: " + action + "  = " + ex2.getMessage());
                }
            }

            int rowIndex = 0;
            // There is no header skip here: row 0 is read like any other row and becomes a contact
            // if both of its first two cells pass the checks below.
            while (rowIndex < rowsCount_first2) {
                String columnZero_first = "";
                String columnOne_first = "";
                if (sheet1_first != null) {
                    HSSFRow row = sheet1_first.getRow(rowIndex);
                    if (row != null) {
                        int physicalCellCount = row.getPhysicalNumberOfCells();
                        // As in readExcelFile, the bound is the number of present cells, so a row
                        // whose first present cell is the number column does not map it by column
                        // letter.
                        for (int c = 0; c < physicalCellCount; c++) {
                            if (c == 0) {
                                columnZero_first = getCellAsString(row, c, formulaEvaluatorFirst);
                            } else if (c == 1) {
                                columnOne_first = getCellAsString(row, c, formulaEvaluatorFirst);
                            }
                        }
                    }
                } else {
                    Intrinsics.checkNotNull(sheet2_first);
                    XSSFRow row2 = sheet2_first.getRow(rowIndex);
                    if (row2 != null) {
                        int physicalCellCount = row2.getPhysicalNumberOfCells();
                        for (int c = 0; c < physicalCellCount; c++) {
                            if (c == 0) {
                                columnZero_first = getCellAsString(row2, c, formulaEvaluatorFirst2);
                            } else if (c == 1) {
                                columnOne_first = getCellAsString(row2, c, formulaEvaluatorFirst2);
                            }
                        }
                    }
                }
                // Both values are trimmed, so a cell holding only spaces counts as empty and the
                // row is ignored.
                String columnOne = columnOne_first == null || columnOne_first.length() == 0 ? "" : StringsKt.trim(columnOne_first).toString();
                String columnZero = columnZero_first == null || columnZero_first.length() == 0 ? "" : StringsKt.trim(columnZero_first).toString();
                if (columnOne.length() > 0 && columnZero.length() > 0) {
                    // A row whose number fails AppUtils.hasInvalidNumberChars is dropped, but the
                    // flag remembers it so the final message can say why nothing was imported.
                    if (!AppUtils.INSTANCE.hasInvalidNumberChars(columnOne)) {
                        Contact newContact = new Contact();
                        newContact.setName(columnZero);
                        // The trimmed number is passed as both the first and the third constructor
                        // argument, with an empty second argument.
                        newContact.setPhoneNumber(new PhoneNumber(columnOne, "", columnOne));
                        contacts.add(newContact);
                    } else {
                        noInvalidNumber = 0;
                    }
                }
                rowIndex++;
            }
            // The contact list travels back through the Bundle under BUNDLE_KEY_LIST after a
            // five-second wait.
            if (contacts.size() > 0) {
                Thread.sleep(5000L);
                sendResultBack(successCode, getString(R.string.msg_restore_successfully),
                        null, action, contacts);
                return;
            }
            // With no contacts, the message depends on the flag: for example, three filled rows
            // whose numbers all hold letters set it to 0 and give the valid-phone-numbers message,
            // while an empty sheet keeps it at 1 and gives the no-data message.
            sendResultBack(failureCode,
                    noInvalidNumber != 0 ? getString(R.string.msg_no_data_available_to_import) : getString(R.string.msg_excel_sheet_valid_phone_numbers),
                    null, action, null);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
            AppUtils.INSTANCE.logCrashlyticsMessage("readExcelFileForImport Last ext: " + ext + " action: " + action + "  = " + e.getMessage());
            String error = e.getLocalizedMessage();
            int messageCode;
            // Same mapping as in readExcelFile, but with the import-specific invalid-file text;
            // failureCode is sent either way.
            if (error != null && StringsKt.contains(error, "InvalidFormatException", false)) {
                messageCode = failureCode;
                error = getString(R.string.msg_invalid_file_selection_for_import);
            } else {
                messageCode = failureCode;
            }
            sendResultBack(messageCode, error, null, action, null);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Builds an .xls workbook with the header row and one text row per group member, writes it to
     * the file FileExporter creates, records the backup time and reports the file path. The column
     * order must match what readExcelFile reads back.
     */
    private void saveFile(ArrayList<GroupContact> list, String action) {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet1 = workbook.createSheet(getString(R.string.xls_work_sheet_title));
        createHeaderRow(workbook, sheet1);
        int i = 0;
        for (GroupContact groupContact : list) {
            // Data rows start at 1 because row 0 holds the titles; i keeps the last written index,
            // so the n-th member lands in row n.
            int rowIndex = i + 1;
            HSSFRow row = sheet1.createRow(rowIndex);
            String id = groupContact.getId();
            // Intrinsics.checkNotNull throws on a null field; these checks run before the try
            // below, so such an exception leaves the method without any result being sent.
            Intrinsics.checkNotNull(id);
            createRow(null, row, 0, id);
            String groupName = groupContact.getGroupName();
            Intrinsics.checkNotNull(groupName);
            createRow(null, row, 1, groupName);
            String memberName = groupContact.getMemberName();
            Intrinsics.checkNotNull(memberName);
            createRow(null, row, 2, memberName);
            String memberNumber = groupContact.getMemberNumber();
            Intrinsics.checkNotNull(memberNumber);
            createRow(null, row, 3, memberNumber);
            String timestamp = groupContact.getTimestamp();
            Intrinsics.checkNotNull(timestamp);
            createRow(null, row, 4, timestamp);
            i = rowIndex;
        }
        // The whole workbook is built in memory before the output file is created, so a failure
        // while filling rows creates no file.
        File newFile = FileExporter.INSTANCE.createBackupFile(this);
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(newFile);
            workbook.write(fileOut);
            // The thread waits five seconds after writing the workbook before reporting.
            Thread.sleep(5000L);
            // The last backup date is stored only after the workbook was written without an
            // exception, so a failed write keeps the previous date.
            PrefsHelper.INSTANCE.setLastBackupDate(this, DateFormatter.INSTANCE.formatCurrentTime());
            // The success result carries the file's absolute path under BUNDLE_KEY_FILE so the
            // caller can share or show the file.
            sendResultBack(successCode,
                    getString(R.string.msg_file_created_new, "Please share this file to your Google Drive or other email sources and download to another device to restore.\n"),
                    newFile.getAbsolutePath(), action, null);
        } catch (Exception e3) {
            e3.printStackTrace();
            AppUtils.INSTANCE.recordException(e3);
            AppUtils.INSTANCE.logCrashlyticsMessage("saveFile listSize: " + list.size() + " action: " + action + " " + e3.getMessage());
            sendResultBack(failureCode,
                    getString(R.string.error_msg_writing_file),
                    null, action, null);
        } finally {
            // A failing close is recorded but not reported, since a success or failure result has
            // already been sent by this point.
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (Exception e4) {
                    AppUtils.INSTANCE.recordException(e4);
                    e4.printStackTrace();
                }
            }
        }
    }

    /**
     * Every result Bundle carries the message and the action, so one receiver can tell which
     * operation finished; the file path and contact list are added only when they are non-null.
     */
    private void sendResultBack(int code, String msg, String filePath, String action, ArrayList<Contact> contactList) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_MSG, msg);
        // This key is a literal with no Companion getter, unlike the other Bundle keys.
        bundle.putString("action", action);
        if (filePath != null) {
            bundle.putString(BUNDLE_KEY_FILE, filePath);
        }
        if (contactList != null) {
            bundle.putParcelableArrayList(BUNDLE_KEY_LIST, contactList);
        }
        // Throws if the intent carried no receiver under RECEIVER, so callers must always supply
        // one.
        Intrinsics.checkNotNull(resultReceiver);
        resultReceiver.send(code, bundle);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // The database instance is fetched for every action, but only backup and restore use
            // it.
            SmsDatabase smsDatabase = SmsDatabase.getInstance(this);
            String action = intent.getAction();
            resultReceiver = intent.getParcelableExtra(RECEIVER);
            String msg;
            int code;
            if (Intrinsics.areEqual(ACTION_BACKUP, action)) {
                if (smsDatabase != null) {
                    ArrayList<GroupContact> list = smsDatabase.getAllGroupMembers();
                    // An empty member list is reported as no data to export instead of writing a
                    // file with only the header row.
                    if (list.size() > 0) {
                        saveFile(list, action);
                        return;
                    } else {
                        code = failureCode;
                        msg = getString(R.string.msg_no_data_available_to_export);
                    }
                } else {
                    code = failureCode;
                    msg = getString(R.string.msg_something_went_wrong_export);
                }
            } else if (Intrinsics.areEqual(ACTION_RESTORE, action)) {
                try {
                    // FILE_PATH holds a content URI as a string, not a file system path; it is
                    // opened through the ContentResolver.
                    Uri uri = Uri.parse(intent.getStringExtra(FILE_PATH));
                    ParcelFileDescriptor parcelFileDescriptor =
                            getContentResolver().openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    String ext = intent.getStringExtra(FILE_EXTENSION);
                    try {
                        Intrinsics.checkNotNull(smsDatabase);
                        // readExcelFile reports its own results; this catch covers what escapes
                        // it, such as an IOException from closing its stream, and sends the
                        // invalid-file message instead.
                        readExcelFile(fileDescriptor, action, smsDatabase, ext);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppUtils.INSTANCE.recordException(ex);
                        sendResultBack(failureCode, getString(R.string.msg_invalid_file_selection), null, action, null);
                        return;
                    } finally {
                        // Closes the descriptor whether reading returned normally or threw, after
                        // readExcelFile has closed its own stream.
                        CloseableKt.closeFinally(parcelFileDescriptor, null);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    code = failureCode;
                    msg = getString(R.string.msg_invalid_file_selection);
                }
            } else if (Intrinsics.areEqual(ACTION_IMPORT, action)) {
                Uri uri;
                try {
                    uri = Uri.parse(intent.getStringExtra(FILE_PATH));
                    ParcelFileDescriptor parcelFileDescriptor =
                            getContentResolver().openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    String ext = intent.getStringExtra(FILE_EXTENSION);
                    try {
                        readExcelFileForImport(fileDescriptor, action, ext);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppUtils.INSTANCE.recordException(ex);
                        // The URI is logged here to help match an import failure with the file
                        // that caused it.
                        AppUtils.INSTANCE.logCrashlyticsMessage("File: " + uri);
                        sendResultBack(failureCode, getString(R.string.msg_invalid_file_selection), null, action, null);
                        return;
                    } finally {
                        CloseableKt.closeFinally(parcelFileDescriptor, null);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    code = failureCode;
                    msg = getString(R.string.msg_invalid_file_selection);
                }
            } else {
                // Deletes every entry in the app folder and sends no result; File.delete fails on
                // a non-empty directory, so such entries stay, and failed deletions are not
                // reported.
                if (Intrinsics.areEqual(ACTION_DELETE_FILES, action)) {
                    try {
                        File appFolder = FileExporter.INSTANCE.getAppFolder(this);
                        if (appFolder.isDirectory()) {
                            String[] children = appFolder.list();
                            if (children != null) {
                                for (String childName : children) {
                                    File file = new File(appFolder, childName);
                                    if (file.delete()) {
                                        Log.d("TAG", "deleted: " + file.getName());
                                    }
                                }
                                return;
                            }
                        }
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        AppUtils.INSTANCE.recordException(e2);
                        return;
                    }
                }
                // Unknown actions return without sending any result.
                return;
            }
            // Reached only by the backup and file-open failure branches that set code and msg
            // without returning early.
            sendResultBack(code, msg, null, action, null);
        }
    }


    /**
     * Exposes the private action, extra and Bundle key strings so callers build intents and read
     * results with the same values this service uses.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getActionBackup() {
            return ExportService.ACTION_BACKUP;
        }

        public final String getActionRestore() {
            return ExportService.ACTION_RESTORE;
        }

        public final String getActionImport() {
            return ExportService.ACTION_IMPORT;
        }

        public final String getReceiver() {
            return ExportService.RECEIVER;
        }

        public final String getFilePath() {
            return ExportService.FILE_PATH;
        }

        public final String getFileExtension() {
            return ExportService.FILE_EXTENSION;
        }

        public final String getBundleKeyMsg() {
            return ExportService.BUNDLE_KEY_MSG;
        }

        public final String getBundleKeyFile() {
            return ExportService.BUNDLE_KEY_FILE;
        }

        public final String getBundleKeyList() {
            return ExportService.BUNDLE_KEY_LIST;
        }
    }
}
