/*
 * Copies the current row of an SMS provider cursor into a new SmsItem, resolving each column by
 * the name that SmsConstants.SmsColumns supplies.
 */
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
     * Reads only the row the cursor already points at and does not move it; callers position the
     * cursor first, as the repository loops do after moveToFirst.
     */
    public final SmsItem toMessage(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        SmsItem smsItem = new SmsItem();
        SmsConstants.SmsColumns columns = SmsConstants.SmsColumns.INSTANCE;
        // Indexes are looked up on every call, so the mapper does not depend on the cursor's
        // column order.
        int idIndex = cursor.getColumnIndex(columns.getIdColumn());
        int threadIdIndex = cursor.getColumnIndex(columns.getThreadIdColumn());
        int typeIndex = cursor.getColumnIndex(columns.getTypeColumn());
        int addressIndex = cursor.getColumnIndex(columns.getAddressColumn());
        int bodyIndex = cursor.getColumnIndex(columns.getBodyColumn());
        int dateIndex = cursor.getColumnIndex(columns.getDateColumn());
        int readIndex = cursor.getColumnIndex(columns.getReadColumn());
        smsItem.setId(cursor.getString(idIndex));
        smsItem.setThreadId(cursor.getString(threadIdIndex));
        smsItem.setMessageType(cursor.getInt(typeIndex));
        smsItem.setAddress(cursor.getString(addressIndex));
        smsItem.setBody(cursor.getString(bodyIndex));
        smsItem.setTimestamp(cursor.getLong(dateIndex));
        // Any positive read value maps to true, and 0 maps to false.
        smsItem.setRead(cursor.getInt(readIndex) > 0);
        return smsItem;
    }
}
