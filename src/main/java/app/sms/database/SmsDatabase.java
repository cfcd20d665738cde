/*
 * Keeps the app's SQLite store for sent-message history, favourite contacts and named contact
 * groups, served through one lazily created shared helper. Callers get it from
 * getInstance(context), whose Companion builds it once under a lock; getInstance() without a
 * context returns null until that has happened. All column names come from one SmsConstants
 * object, so the schema built in onCreate and every query use the same keys, and reads by column
 * index depend on the column order set there. Every write runs in a non-exclusive transaction that
 * logs and reports exceptions instead of throwing, and several reads return open Cursors that the
 * caller must close.
 */
package app.sms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.Contact;
import app.model.PhoneNumber;

import java.util.ArrayList;

import app.model.GroupContact;
import app.model.HistoryItem;

import app.util.AppUtils;
import app.util.SmsConstants;

public final class SmsDatabase extends SQLiteOpenHelper {
    /**
     * Shared helper, assigned only through setInstance; stays null until getInstance(context) or
     * setInstance stores one.
     */
    private static SmsDatabase instance;
    /**
     * Holder of the synchronized lazy factory behind getInstance(context).
     */
    public static final Companion companion = new Companion();
    /**
     * Source of every column name used below, so renaming a key here changes both the schema and
     * every query.
     */
    private final SmsConstants columns = new SmsConstants();

    /**
     * Opens the file "smsmanager" at schema version 4; an existing file with a lower stored
     * version goes through onUpgrade, and a missing file goes through onCreate.
     */
    public SmsDatabase(Context context) {
        super(context, "smsmanager", null, 4);
    }

    /**
     * Returns the stored helper without creating one, so it can be null before the first
     * getInstance(context) call.
     */
    public static final SmsDatabase getInstance() {
        return instance;
    }

    /**
     * Delegates to the Companion, which creates the helper on first use and returns the same
     * object afterwards.
     */
    public static final SmsDatabase getInstance(Context context) {
        return companion.getDatabase(context);
    }

    public static final void setInstance(SmsDatabase database) {
        instance = database;
    }

    /**
     * Runs a DISTINCT query grouped by group name, giving one row per group, and moves the cursor
     * to its first row; the caller owns and must close it.
     */
    public final Cursor getGroupNames() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(true, "group_mainten", new String[]{this.columns.getGroupNameKey()}, null, null, this.columns.getGroupNameKey(), null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public final Cursor getGroupMembers(String groupName) {
        // The group name is a bound argument; members come back sorted by member name, and the
        // returned cursor is not positioned, so callers must move it before reading.
        String query = "SELECT * FROM group_mainten WHERE " + this.columns.getGroupNameKey() + " = ?  ORDER BY " + this.columns.getGroupMemberNameKey() + " ASC";
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery(query, new String[]{groupName});
    }

    /**
     * Looks up one history row by primary key and copies message, mobile and status into a
     * HistoryItem; returns null when no row has that id.
     */
    public final HistoryItem getHistoryItem(long id) {
        String query = "SELECT * FROM history WHERE " + this.columns.getIdKey() + " =" + id;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Indices follow the history layout from onCreate: 0 id, 1 mobile, 2 date, 3 message,
            // 4 status, 5 name.
            String message = cursor.getString(3);
            String mobile = cursor.getString(1);
            String status = cursor.getString(4);
            HistoryItem historyItem = new HistoryItem();
            historyItem.setMessage(message);
            historyItem.setStatus(status);
            historyItem.setMobile(mobile);
            cursor.close();
            return historyItem;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Collects one Contact per mobile number that has a "Failed" history row with exactly this
     * message and a date starting with the given prefix.
     */
    public final ArrayList<Contact> getFailedMessages(String msg, String date) {
        // GROUP BY mobile collapses repeated failures to one number; in SQLite the other columns
        // of a grouped row come from one of that group's rows.
        String query = "SELECT * FROM history WHERE " + this.columns.getSenderDateKey() + " LIKE ? AND " + this.columns.getSenderStatusKey() + " = ? AND " + this.columns.getSenderMessageKey() + " = ? GROUP BY " + this.columns.getSenderMobileKey();
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Contact> contacts = new ArrayList<>();
        // Appending "%" makes the date a prefix match, so a prefix D matches every stored
        // timestamp that begins with D.
        try (Cursor cursor = db.rawQuery(query, new String[]{date + "%", "Failed", msg})) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(0);
                    String number = cursor.getString(1);
                    String name = cursor.getString(5);
                    Contact contact = new Contact();
                    // A non-numeric id would throw here; the catch below then returns only the
                    // contacts added before that row.
                    contact.setId(Long.parseLong(id));
                    // The mobile is passed as both the first and third PhoneNumber argument, with
                    // an empty middle one.
                    contact.setPhoneNumber(new PhoneNumber(number, "", number));
                    contact.setName(name);
                    contacts.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return contacts;
    }

    public final SQLiteDatabase getWritable() {
        return getWritableDatabase();
    }

    /**
     * Adds a favourite row without checking for an existing one, so repeated calls add duplicate
     * rows that deleteFavourite later removes together.
     */
    public final void insertFavourite(String name, String mobile) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(this.columns.getSenderNameKey(), name);
        contentValues.put(this.columns.getSenderMobileKey(), mobile);
        db.beginTransactionNonExclusive();
        try {
            db.insert("favourite", null, contentValues);
            // endTransaction commits only when this mark was reached; an exception skips it and
            // the insert is rolled back.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds a member row stamped with the current date and time; it does not check membership,
     * which isNotInGroup can do first.
     */
    public final void insertGroupMember(String groupName, String memberName, String memberMobile) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(this.columns.getGroupNameKey(), groupName);
        values.put(this.columns.getGroupMemberNameKey(), memberName);
        values.put(this.columns.getGroupMemberMobileKey(), memberMobile);
        values.put(this.columns.getGroupDateKey(), AppUtils.INSTANCE.getCurrentDateTime());
        try {
            db.beginTransactionNonExclusive();
            db.insert("group_mainten", null, values);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same insert as insertGroupMember, but the caller supplies the stored timestamp instead of
     * the current time.
     */
    public final void insertGroupMemberDetailed(String groupName, String memberName, String memberMobile, String currentDateTime) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(this.columns.getGroupNameKey(), groupName);
        values.put(this.columns.getGroupMemberNameKey(), memberName);
        values.put(this.columns.getGroupMemberMobileKey(), memberMobile);
        values.put(this.columns.getGroupDateKey(), currentDateTime);
        try {
            db.beginTransactionNonExclusive();
            db.insert("group_mainten", null, values);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the id of the history row for this send: an existing row when the same attempt
     * already failed today, otherwise a new one, or -1 if the insert or query failed.
     */
    public final long insertMessage(String senderMobile, String message, String status, String senderName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(this.columns.getSenderMobileKey(), senderMobile);
        values.put(this.columns.getSenderDateKey(), AppUtils.INSTANCE.getCurrentDateTime());
        values.put(this.columns.getSenderMessageKey(), message);
        values.put(this.columns.getSenderStatusKey(), status);
        values.put(this.columns.getSenderNameKey(), senderName);
        long _id = -1;
        try {
            db.beginTransactionNonExclusive();
            // A failed entry from today for the same number and text is reused instead of adding a new row
            String selectQuery = this.columns.getSenderMobileKey() + "=? AND " + this.columns.getSenderMessageKey() + "=? AND " + this.columns.getSenderStatusKey() + "=? AND " + this.columns.getSenderDateKey() + " LIKE ?";
            // The "%" on both sides matches today's date anywhere inside the stored date-time text
            // written by getCurrentDateTime.
            Cursor cursor = db.query("history", new String[]{this.columns.getIdKey()}, selectQuery, new String[]{senderMobile, message, "Failed", "%" + AppUtils.INSTANCE.getCurrentDate() + "%"}, null, null, null);
            if (cursor != null) {
                int insertMessageCount = cursor.getCount();
                Log.e("TAG", "insertMessageCount: " + insertMessageCount);
                if (insertMessageCount > 0) {
                    if (cursor.moveToFirst()) {
                        // A reused row keeps its old date, status and name; the values built above
                        // are not written to it.
                        _id = cursor.getLong(0);
                        Log.e("TAG", "insertMessage>0: " + _id);
                    }
                } else {
                    // Only the branch with no matching row inserts, so a retried failure does not
                    // add a second history entry.
                    _id = db.insert("history", null, values);
                }
                cursor.close();
            } else {
                _id = db.insert("history", null, values);
            }
            Log.e("TAG", "insertMessage ID: " + _id);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
        } finally {
            db.endTransaction();
        }
        return _id;
    }

    /**
     * Counts every row of the group, so a group with one member counts as 1; a missing group or an
     * exception gives 0.
     */
    public final int getGroupMemberCount(String group_name) {
        int count = 0;
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM group_mainten WHERE " + this.columns.getGroupNameKey() + " = ?", new String[]{group_name});
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Returns true when no row pairs this group name with this mobile; a row with that mobile
     * under another member name still counts as present.
     */
    public final boolean isNotInGroup(String groupName, String member_name, String g_member_mobile) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM group_mainten WHERE " + this.columns.getGroupNameKey() + " = ? AND " + this.columns.getGroupMemberMobileKey() + " = ?", new String[]{groupName, g_member_mobile});
        int c = 0;
        if (cursor != null) {
            c = cursor.getCount();
            cursor.close();
        }
        return c == 0;
    }

    public final void renameGroup(String oldName, String newName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(this.columns.getGroupNameKey(), newName);
        // Values are quoted with sqlEscapeString, which doubles inner quotes, so a name O'Neil
        // becomes 'O''Neil'. Every row of the old group is updated, and nothing changes if none
        // match.
        String sql = "UPDATE group_mainten SET " + this.columns.getGroupNameKey() + "= " + DatabaseUtils.sqlEscapeString(newName) + " WHERE " + this.columns.getGroupNameKey() + " = " + DatabaseUtils.sqlEscapeString(oldName);
        try {
            db.beginTransactionNonExclusive();
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets the new status and refreshes the date to now on the row with this id; returns the
     * number of rows changed, 1 for an existing id, otherwise 0, including after an exception.
     */
    public final long updateHistoryRecord(long id, String status) {
        ContentValues values = new ContentValues();
        values.put(this.columns.getSenderStatusKey(), status);
        values.put(this.columns.getSenderDateKey(), AppUtils.INSTANCE.getCurrentDateTime());
        SQLiteDatabase db = getWritableDatabase();
        long updateCount = 0;
        try {
            db.beginTransactionNonExclusive();
            updateCount = db.update("history", values, this.columns.getIdKey() + "=" + id, null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
        } finally {
            db.endTransaction();
        }
        return updateCount;
    }

    /**
     * Removes every favourite row whose name and mobile both match exactly, so duplicates from
     * insertFavourite go together.
     */
    public final void deleteFavourite(String name, String mobile) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.beginTransactionNonExclusive();
            sqLiteDatabase.delete("favourite", this.columns.getSenderNameKey() + "= " + DatabaseUtils.sqlEscapeString(name) + " AND " + this.columns.getSenderMobileKey() + "= " + DatabaseUtils.sqlEscapeString(mobile), null);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Deletes only rows matching all three of group, member name and mobile.
     */
    public final void deleteGroupMember(String groupName, String member_name, String g_member_mobile) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.beginTransactionNonExclusive();
            sqLiteDatabase.delete("group_mainten", this.columns.getGroupNameKey() + " = " + DatabaseUtils.sqlEscapeString(groupName) + " AND " + this.columns.getGroupMemberNameKey() + " = " + DatabaseUtils.sqlEscapeString(member_name) + " AND " + this.columns.getGroupMemberMobileKey() + " = " + DatabaseUtils.sqlEscapeString(g_member_mobile), null);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Groups exist only as their member rows, so deleting all rows with this name removes the
     * group entirely.
     */
    public final void deleteGroup(String group_name) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.beginTransactionNonExclusive();
            sqLiteDatabase.delete("group_mainten", this.columns.getGroupNameKey() + " = " + DatabaseUtils.sqlEscapeString(group_name), null);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database and builds all five version-4 tables at once; the column
        // order here fixes the indices read in getHistoryItem, getFailedMessages and
        // getAllGroupMembers.
        String createHistoryTableQuery = "create table history(" + this.columns.getIdKey() + " INTEGER PRIMARY KEY AUTOINCREMENT, " + this.columns.getSenderMobileKey() + " TEXT NOT NULL, " + this.columns.getSenderDateKey() + " TEXT, " + this.columns.getSenderMessageKey() + " TEXT, " + this.columns.getSenderStatusKey() + " TEXT, " + this.columns.getSenderNameKey() + " TEXT);";
        String createFavouritesTableQuery = "create table favourite(" + this.columns.getIdKey() + " INTEGER PRIMARY KEY AUTOINCREMENT, " + this.columns.getSenderNameKey() + " TEXT NOT NULL, " + this.columns.getSenderMobileKey() + " TEXT NOT NULL);";
        String createGroupTableQuery = "create table group_mainten(" + this.columns.getGroupIdKey() + " INTEGER PRIMARY KEY AUTOINCREMENT, " + this.columns.getGroupNameKey() + " TEXT NOT NULL, " + this.columns.getGroupMemberNameKey() + " TEXT NOT NULL," + this.columns.getGroupMemberMobileKey() + " TEXT NOT NULL," + this.columns.getGroupDateKey() + " TEXT NOT NULL);";
        db.execSQL(createHistoryTableQuery);
        db.execSQL(createFavouritesTableQuery);
        db.execSQL(createGroupTableQuery);
        db.execSQL("create table signature_table(sig_id INTEGER PRIMARY KEY AUTOINCREMENT, sig_name TEXT NOT NULL, sig_timestamp INTEGER, sig_selected INTEGER );");
        db.execSQL("create table template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_name TEXT NOT NULL, template_timestamp INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The branch is chosen by the target version. Each branch creates the table added at
            // that version; version 4 first runs the upgrade to version 3 when starting below 3.
            if (newVersion == 3) {
                String createSignatureTableQuery = "create table signature_table(sig_id INTEGER PRIMARY KEY AUTOINCREMENT, sig_name TEXT NOT NULL, sig_timestamp INTEGER, sig_selected INTEGER );";
                Log.e("TAG", "onUpgrade: " + createSignatureTableQuery);
                db.execSQL(createSignatureTableQuery);
            } else if (newVersion == 4) {
                if (oldVersion < 3) {
                    // Recursing with target 3 adds signature_table first; starting at 2 yields
                    // both new tables, while starting at 3 adds only template_table.
                    onUpgrade(db, oldVersion, 3);
                }
                String createTempTableQuery = "create table template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_name TEXT NOT NULL, template_timestamp INTEGER);";
                Log.e("TAG", "onUpgrade: " + createTempTableQuery);
                db.execSQL(createTempTableQuery);
            } else {
                db.execSQL("DROP TABLE IF EXISTS history");
                db.execSQL("DROP TABLE IF EXISTS favourite");
                db.execSQL("DROP TABLE IF EXISTS group_mainten");
            }
        } catch (Exception ex) {
            // An exception is reported and swallowed, so a failed create does not stop the open.
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
        }
    }

    /**
     * Removes every history row whose date starts with the given prefix, the same match
     * getHistoryByDate uses.
     */
    public final void deleteHistoryByDate(String date) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.beginTransactionNonExclusive();
            sqLiteDatabase.delete("history", this.columns.getSenderDateKey() + " LIKE " + DatabaseUtils.sqlEscapeString(date + "%"), null);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    public final Cursor getHistoryDates() {
        SQLiteDatabase db = getWritableDatabase();
        // DISTINCT grouped by date gives one row per stored date-time value, sorted by id
        // descending; the cursor is not positioned and must be closed by the caller.
        Cursor cursor = db.query(true, "history", new String[]{this.columns.getSenderDateKey()}, null, null, this.columns.getSenderDateKey(), null, this.columns.getIdKey() + " DESC", null);
        return cursor;
    }

    public final Cursor getHistoryByDate(String date) {
        // The escaped prefix pattern selects the same rows deleteHistoryByDate would remove,
        // newest id first; the cursor is moved to its first row before return.
        String query = "SELECT * FROM history WHERE " + this.columns.getSenderDateKey() + " LIKE  " + DatabaseUtils.sqlEscapeString(date + "%") + " ORDER BY " + this.columns.getIdKey() + " DESC";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Reads every group row into GroupContact objects; an empty table gives an empty list.
     */
    public final ArrayList<GroupContact> getAllGroupMembers() {
        ArrayList<GroupContact> groupContacts = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM group_mainten", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Indices follow the group_mainten layout from onCreate: 0 id, 1 group, 2
                    // member name, 3 mobile, 4 date.
                    String id = cursor.getString(0);
                    String groupName = cursor.getString(1);
                    String name = cursor.getString(2);
                    String mobile = cursor.getString(3);
                    String date = cursor.getString(4);
                    GroupContact grpContact = new GroupContact();
                    grpContact.setTimestamp(date);
                    grpContact.setId(id);
                    grpContact.setGroupName(groupName);
                    grpContact.setMemberName(name);
                    grpContact.setMemberNumber(mobile);
                    groupContacts.add(grpContact);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return groupContacts;
    }

    /**
     * Turns the cursor from getGroupNames into a list of names in cursor order, closing the cursor
     * afterwards.
     */
    public final ArrayList<String> getGroupNamesList() {
        ArrayList<String> groups = new ArrayList<>();
        Cursor cursor = getGroupNames();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Reads by column name rather than position, since the query returns only the
                    // group-name column.
                    String name = cursor.getString(cursor.getColumnIndex(this.columns.getGroupNameKey()));
                    if (!groups.contains(name)) {
                        groups.add(name);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return groups;
    }

    /**
     * Returns all favourite rows in an open cursor the caller must close, or null if the query
     * threw; the transaction covers only the query call.
     */
    public final Cursor getFavourites() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransactionNonExclusive();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT  * FROM favourite", null);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return cursor;
    }

    /**
     * Returns true when at least one favourite has exactly this name and mobile, and false on no
     * match or on any exception.
     */
    public final boolean isFavourite(String name, String mobile) {
        boolean found = false;
        String nameOrEmpty = "";
        if (name != null) {
            // A null or empty name is searched as the empty string, and the mobile is treated the
            // same way below.
            nameOrEmpty = !(name.length() == 0) ? name : nameOrEmpty;
        }
        try {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM favourite WHERE " + this.columns.getSenderNameKey() + "= " + DatabaseUtils.sqlEscapeString(nameOrEmpty) + " AND " + this.columns.getSenderMobileKey() + "= " + DatabaseUtils.sqlEscapeString((mobile == null || mobile.length() == 0) ? "" : mobile), null);
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() != 0) {
                found = true;
            }
            boolean contains = found;
            cursor.close();
            return contains;
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.INSTANCE.recordException(ex);
            // The name is included in the crash report message.
            AppUtils.INSTANCE.logCrashlyticsMessage("fetchFavourites: Name: " + nameOrEmpty + " = " + ex.getLocalizedMessage());
            return found;
        }
    }

    /**
     * Lazy factory for the shared helper; it is the only place here that constructs one.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Synchronized so two threads calling at once cannot both see null and build separate
         * helpers; later calls return the stored object and ignore their context.
         */
        public final synchronized SmsDatabase getDatabase(Context context) {
            if (SmsDatabase.getInstance() == null) {
                SmsDatabase.setInstance(new SmsDatabase(context));
            }
            return SmsDatabase.getInstance();
        }
    }
}
