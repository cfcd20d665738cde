// Stand-in for the device's SMS provider (content://sms and content://mms-sms), which Robolectric does
// not have. Runs and tests register it for both authorities; it keeps the messages that the app or a
// test stores and answers the app's queries: all messages, the inbox and sent boxes, one message by
// id, and the thread id of an address.
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.Telephony;

public class DeviceSmsProvider extends ContentProvider {
    public static final String AUTHORITIES = "sms;mms-sms";
    private static final int ALL = 1, INBOX = 2, SENT = 3, ONE = 4, THREAD_ID = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("sms", null, ALL);
        MATCHER.addURI("sms", "inbox", INBOX);
        MATCHER.addURI("sms", "sent", SENT);
        MATCHER.addURI("sms", "#", ONE);
        MATCHER.addURI("mms-sms", "threadID", THREAD_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The tables have no file, so messages and threads live only in memory until the provider
        // is created again.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE sms(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                        + " address TEXT, body TEXT, date INTEGER, read INTEGER DEFAULT 0,"
                        + " seen INTEGER DEFAULT 0, type INTEGER)");
                db.execSQL("CREATE TABLE threads(_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT UNIQUE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == THREAD_ID) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // Only the first recipient parameter is read, so several recipients share the first
            // one's thread here rather than getting a thread of their own.
            cursor.addRow(new Object[]{threadId(uri.getQueryParameter("recipient"))});
            return cursor;
        }
        Cursor cursor = db.query("sms", projection, where(match, uri, selection), args(match, uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), Telephony.Sms.CONTENT_URI);
        return cursor;
    }

    /** The box is taken from the URI; a message without a thread joins its address's thread. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        int match = MATCHER.match(uri);
        if (match == INBOX || match == SENT) {
            row.put("type", match == INBOX ? Telephony.Sms.MESSAGE_TYPE_INBOX : Telephony.Sms.MESSAGE_TYPE_SENT);
        } else if (match != ALL) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (!row.containsKey("thread_id")) {
            row.put("thread_id", threadId(row.getAsString("address")));
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        long id = db.insert("sms", null, row);
        getContext().getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        return Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int count = db.update("sms", values, where(match, uri, selection), args(match, uri, selectionArgs));
        getContext().getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int count = db.delete("sms", where(match, uri, selection), args(match, uri, selectionArgs));
        getContext().getContentResolver().notifyChange(Telephony.Sms.CONTENT_URI, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // The platform's SMS provider reports MIME types for its URIs; this one gives null.
        return null;
    }

    private long threadId(String address) {
        try (Cursor cursor = db.query("threads", new String[]{"_id"}, "address = ?", new String[]{address}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues thread = new ContentValues();
        thread.put("address", address);
        return db.insert("threads", null, thread);
    }

    /** The box or message that the URI names comes first, then the caller's own selection. */
    private static String where(int match, Uri uri, String selection) {
        String fixed;
        switch (match) {
            case ALL:
                return selection;
            case INBOX:
            case SENT:
                fixed = "type = ?";
                break;
            case ONE:
                fixed = "_id = ?";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return selection == null ? fixed : fixed + " AND (" + selection + ")";
    }

    private static String[] args(int match, Uri uri, String[] selectionArgs) {
        String first;
        switch (match) {
            case INBOX:
                first = String.valueOf(Telephony.Sms.MESSAGE_TYPE_INBOX);
                break;
            case SENT:
                first = String.valueOf(Telephony.Sms.MESSAGE_TYPE_SENT);
                break;
            case ONE:
                first = uri.getLastPathSegment();
                break;
            default:
                return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = first;
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }
}
