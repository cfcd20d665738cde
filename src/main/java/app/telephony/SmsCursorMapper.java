package app.telephony;

import android.database.Cursor;

import app.sms.detail.SmsItem;

import kotlin.jvm.internal.Intrinsics;

import app.util.SmsConstants;

/**
 * This singleton maps a SMS cursor (content://sms) to an SmsItem.
* */
public final class SmsCursorMapper {
    public static final SmsCursorMapper INSTANCE = new SmsCursorMapper();

    private SmsCursorMapper() {
    }

    /**
     * Reads the row the cursor is already on and never moves it, so the caller must position it
     * first.
     */
    public final SmsItem toMessage(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        SmsItem smsItem = new SmsItem();
        SmsConstants.SmsColumns columns = SmsConstants.SmsColumns.INSTANCE;
        int columnIndex = cursor.getColumnIndex(columns.getIdColumn());
        int columnIndex2 = cursor.getColumnIndex(columns.getThreadIdColumn());
        int columnIndex3 = cursor.getColumnIndex(columns.getTypeColumn());
        int columnIndex4 = cursor.getColumnIndex(columns.getAddressColumn());
        int columnIndex5 = cursor.getColumnIndex(columns.getBodyColumn());
        int columnIndex6 = cursor.getColumnIndex(columns.getDateColumn());
        int columnIndex7 = cursor.getColumnIndex(columns.getReadColumn());
        // The mapping is by position in the list: id goes to sender, thread id to subject, address
        // to recipient and the read flag to outgoing. Callers rely on getSubject returning the
        // thread id.
        smsItem.setSender(cursor.getString(columnIndex));
        smsItem.setSubject(cursor.getString(columnIndex2));
        smsItem.setMessageType(cursor.getInt(columnIndex3));
        smsItem.setRecipient(cursor.getString(columnIndex4));
        smsItem.setBody(cursor.getString(columnIndex5));
        smsItem.setTimestamp(cursor.getLong(columnIndex6));
        // Any positive read value counts as true.
        smsItem.setOutgoing(cursor.getInt(columnIndex7) > 0);
        return smsItem;
    }
}
