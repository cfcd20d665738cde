/*
 * Reads, updates, deletes and sends SMS messages through the Android SMS content provider and
 * SmsManager, and maps each provider row to an SmsItem with SmsCursorMapper. Listing conversations
 * walks all messages newest first and keeps the first row of each thread, labelled with a contact
 * name from ContactNames or the raw address. Most methods catch exceptions, report them through
 * AppUtils and return an empty list or false instead of throwing. In most of them a null context
 * skips the provider call.
 */
package app.telephony;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.util.Log;

import app.sms.detail.SmsItem;

import app.sms.send.SmsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;
import app.util.SmsConstants;

/**
 * A singleton that contains the main methods to perform SMS-related
 * actions such as listing all the current conversations, getting all
 * the messages from a thread, etc.
 */
public final class SmsRepository {
    public static final SmsRepository INSTANCE = new SmsRepository();
    /**
     * Set once in the static block from Telephony.Sms.CONTENT_URI and used by the query methods;
     * markAsRead and deleteSms build their own URIs.
     */
    private static Uri smsUri;

    static {
        Uri uri = Telephony.Sms.CONTENT_URI;
        Intrinsics.checkNotNullExpressionValue(uri, "CONTENT_URI");
        smsUri = uri;
    }

    private SmsRepository() {
    }

    /**
     * Static, unlike the other methods, so it is called on the class rather than on INSTANCE.
     * Returns messages oldest first. The list is empty when both thread id and address are missing
     * or context is null, and an exception returns the messages collected so far.
     */
    public static final List getConversation(Context context, String threadId, String address) {
        String format;
        ArrayList arrayList = new ArrayList();
        Log.e("TAG", "getConversation: " + threadId + " = " + address);
        try {
            boolean noThreadId = true;
            if (threadId != null) {
                if (threadId.length() != 0) {
                    noThreadId = false;
                }
            }
            // A non-empty thread id takes precedence over the address: threadId "12" yields the
            // selection "<thread id column>=?" bound to "12".
            if (!noThreadId) {
                Object[] formatArgs = {SmsConstants.SmsColumns.INSTANCE.getThreadIdColumn()};
                format = String.format("%s=?", Arrays.copyOf(formatArgs, formatArgs.length));
                Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            } else if ((address != null ? address.length() : 0) <= 0) {
                return arrayList;
            } else {
                // With no thread id, address "12345" is bound as "%12345", which also matches a
                // stored "+112345".
                format = SmsConstants.SmsColumns.INSTANCE.getAddressColumn() + " like ?";
            }
            String[] selectionArgs = new String[1];
            boolean threadIdMissing = true;
            if (threadId != null) {
                if (threadId.length() != 0) {
                    threadIdMissing = false;
                }
            }
            // without a thread id, match addresses ending with the given one
            selectionArgs[0] = threadIdMissing ? "%" + address : threadId;
            if (context != null) {
                Cursor query = context.getContentResolver().query(smsUri, null, format, selectionArgs, "date asc");
                if (query != null) {
                    if (query.moveToFirst()) {
                        do {
                            // The mapper reads the current row, so it runs once per moveToNext
                            // step.
                            SmsItem message = SmsCursorMapper.INSTANCE.toMessage(query);
                            Log.e("TAG", "getConversation: threadId " + message.getThreadId());
                            arrayList.add(message);
                        } while (query.moveToNext());
                    }
                    query.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils appUtils = AppUtils.INSTANCE;
            appUtils.recordException(e);
            appUtils.logCrashlyticsMessage("getConversation " + address + " = " + e.getLocalizedMessage());
        }
        return arrayList;
    }

    /**
     * Returns a message if it is found on the content://sms content provider.
     */
    public final SmsItem findMessage(Context context, String phonenumber, String body, String msgId) {
        Intrinsics.checkNotNullParameter(phonenumber, "phonenumber");
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(msgId, "msgId");
        // Selects by message id only, and returns null when context is null, the provider returns
        // no cursor, or no row matches.
        Object[] formatArgs = {SmsConstants.SmsColumns.INSTANCE.getIdColumn()};
        String format = String.format("%s=?", Arrays.copyOf(formatArgs, formatArgs.length));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        String[] selectionArgs = {msgId};
        if (context != null) {
            Cursor query = context.getContentResolver().query(smsUri, null, format, selectionArgs, null);
            if (query != null) {
                SmsItem message = query.moveToFirst() ? SmsCursorMapper.INSTANCE.toMessage(query) : null;
                query.close();
                return message;
            }
        }
        return null;
    }

    /**
     * This method returns a list of conversations from the SMS content provider.
     */
    public final List<SmsItem> listConversations(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ArrayList arrayList = new ArrayList();
        try {
            // Sorting by date descending makes the first row met for each thread its newest
            // message, and that row becomes the conversation entry.
            Cursor query = context.getContentResolver().query(smsUri, null, null, null, "date DESC");
            HashSet hashSet = new HashSet();
            if (query != null) {
                if (query.moveToFirst()) {
                    do {
                        String threadId = query.getString(query.getColumnIndex(SmsConstants.SmsColumns.INSTANCE.getThreadIdColumn()));
                        // The set holds thread ids, so each thread appears once.
                        if (!hashSet.contains(threadId)) {
                            SmsItem message = SmsCursorMapper.INSTANCE.toMessage(query);
                            // One contacts lookup runs per new thread, and an empty name falls
                            // back to the message address.
                            String findContactName = ContactNames.INSTANCE.findContactName(message.getAddress(), context);
                            if (findContactName.length() == 0) {
                                findContactName = message.getAddress();
                            }
                            message.setLabel(findContactName);
                            hashSet.add(message.getThreadId());
                            arrayList.add(message);
                        }
                    } while (query.moveToNext());
                }
                query.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils appUtils = AppUtils.INSTANCE;
            appUtils.recordException(e);
            appUtils.logCrashlyticsMessage("listSms: " + e.getMessage());
        }
        return arrayList;
    }

    public final void markAsRead(Context context, String smsId) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("read", 1);
            contentValues.put("seen", 1);
            if (context != null && smsId != null) {
                // The update targets the inbox URI filtered by _id, so only an inbox message with
                // that id changes; a null context or id skips the update.
                context.getContentResolver().update(Uri.parse("content://sms/inbox"), contentValues, "_id=?", new String[]{smsId});
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils appUtils = AppUtils.INSTANCE;
            appUtils.recordException(e);
            appUtils.logCrashlyticsMessage("markSmsAsRead: id " + smsId + "   " + e.getMessage());
        }
    }

    public final boolean deleteSms(Context context, String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        boolean deleted = false;
        try {
            if (context != null && id.length() > 0) {
                // Returns true only when the provider reports at least one deleted row; an empty
                // id, a null context or an exception gives false.
                if (context.getContentResolver().delete(Uri.parse("content://sms/" + id), null, null) > 0) {
                    deleted = true;
                }
                return deleted;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils appUtils = AppUtils.INSTANCE;
            appUtils.recordException(e);
            appUtils.logCrashlyticsMessage("removeSms: id: " + id + " = " + e.getMessage());
        }
        return false;
    }

    /**
     * This methods sends the SMS.
     */
    public final void sendSms(Context context, String phoneNumber, String message) {
        try {
            if (phoneNumber != null && phoneNumber.length() != 0) {
                // A null or empty number, or a null SmsManager from SmsUtils, sends nothing.
                SmsManager smsManager = SmsUtils.instance.getSmsManager(context);
                // divideMessage splits the text into parts that each fit one SMS, and the
                // multipart call sends them together; the null intent lists mean no sent or
                // delivery callbacks.
                ArrayList parts = smsManager != null ? smsManager.divideMessage(message) : null;
                if (smsManager != null) {
                    smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures here are only logged as a message and are not recorded as exceptions,
            // unlike in the other methods.
            AppUtils.INSTANCE.logCrashlyticsMessage("sendSmsUtils: Phone: " + phoneNumber + " is this. exception: " + e.getLocalizedMessage());
        }
    }
}
