/*
 * Resolves a phone number to the display name of a matching contact through the contacts
 * PhoneLookup provider, and yields an empty string when there is no match.
 */
package app.telephony;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import kotlin.jvm.internal.Intrinsics;

/**
 * A singleton that can retrieve the name of a contact from
 * an SMS address.
 */
public final class ContactNames {
    public static final ContactNames INSTANCE = new ContactNames();

    private ContactNames() {
    }

    public final String findContactName(String phone, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A null or empty number skips the query and returns the empty string.
        boolean isEmpty = true;
        if (phone != null) {
            if (phone.length() != 0) {
                isEmpty = false;
            }
        }
        String name = "";
        if (!isEmpty) {
            // Uri.encode escapes characters such as '+' so the number forms a single path segment
            // of the filter URI.
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            String[] projection = {"display_name"};
            Cursor query = context.getContentResolver().query(lookupUri, projection, null, null, null);
            if (query != null) {
                // Only the first matching contact's name is used, and the cursor is closed whether
                // or not a row was found.
                if (query.moveToFirst()) {
                    String displayName = query.getString(0);
                    Intrinsics.checkNotNullExpressionValue(displayName, "cursor.getString(0)");
                    name = displayName;
                }
                query.close();
            }
        }
        return name;
    }
}
