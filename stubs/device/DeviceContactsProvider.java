// Stand-in for the device's contacts provider (com.android.contacts), which Robolectric does not have.
// Runs and tests register it and insert the people, numbers and groups they need; it answers the
// queries the app makes: phone rows, phone lookup by number, groups and group memberships.
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

public class DeviceContactsProvider extends ContentProvider {
    public static final String AUTHORITY = ContactsContract.AUTHORITY;
    private static final int PHONES = 1, DATA = 2, GROUPS = 3, LOOKUP = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "groups", GROUPS);
        MATCHER.addURI(AUTHORITY, "phone_lookup/*", LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database has no file name, so it lives in memory, and every person, number and group
        // is gone when the provider is created again, unlike the device's lasting phone book.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " display_name TEXT, mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT)");
                db.execSQL("CREATE TABLE groups(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                        + " account_name TEXT, deleted INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case PHONES:
                return db.query("data", projection, selection == null ? "mimetype = ?" : "mimetype = ? AND (" + selection + ")",
                        withMimetype(selectionArgs), null, null, sortOrder);
            case DATA:
                return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
            case GROUPS:
                return db.query("groups", projection, selection, selectionArgs, null, null, sortOrder);
            case LOOKUP:
                return lookup(uri.getLastPathSegment(), projection);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The people whose number is the same phone number as the one looked up. */
    private Cursor lookup(String number, String[] projection) {
        String[] columns = projection != null ? projection : new String[]{"display_name", "number"};
        MatrixCursor result = new MatrixCursor(columns);
        try (Cursor phones = db.query("data", new String[]{"display_name", "data1"}, "mimetype = ?",
                new String[]{Phone.CONTENT_ITEM_TYPE}, null, null, null)) {
            while (phones.moveToNext()) {
                if (PhoneNumberUtils.compare(number, phones.getString(1))) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        // Every requested column other than number gets the display name, so _id
                        // or any other column reads as the name here, where the platform's lookup
                        // fills in each column's own value.
                        row[i] = "number".equals(columns[i]) ? phones.getString(1) : phones.getString(0);
                    }
                    result.addRow(row);
                }
            }
        }
        return result;
    }

    /** A phone row without a contact id becomes a person of its own. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id;
        switch (MATCHER.match(uri)) {
            case PHONES:
                row.put("mimetype", Phone.CONTENT_ITEM_TYPE);
                id = db.insert("data", null, row);
                if (!row.containsKey("contact_id")) {
                    ContentValues contact = new ContentValues();
                    contact.put("contact_id", id);
                    db.update("data", contact, "_id = ?", new String[]{String.valueOf(id)});
                }
                break;
            case DATA:
                id = db.insert("data", null, row);
                break;
            case GROUPS:
                id = db.insert("groups", null, row);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The platform's contacts provider lets apps change and delete rows; this one throws for
        // both.
        throw new UnsupportedOperationException("The app does not change the phone book");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app does not change the phone book");
    }

    @Override
    public String getType(Uri uri) {
        // The platform's contacts provider reports MIME types for its URIs; this one gives null.
        return null;
    }

    private static String[] withMimetype(String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = Phone.CONTENT_ITEM_TYPE;
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }
}
