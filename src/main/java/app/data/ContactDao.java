package app.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

import app.model.Contact;
import app.model.PhoneNumber;

/**
 * Reads the phone rows of the device's contacts: one Contact per phone number, keyed by the row's
 * own id, so that two numbers of one person are two recipients.
 */
public final class ContactDao {
    private static final String[] PROJECTION = {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL};
    private final Context context;

    ContactDao(Context context) {
        this.context = context;
    }

    public final ArrayList<Contact> getAllContacts() {
        ArrayList<Contact> contacts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null, Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                CharSequence label = Phone.getTypeLabel(context.getResources(), cursor.getInt(3), cursor.getString(4));
                Contact contact = new Contact();
                contact.setId(cursor.getLong(0));
                contact.setName(cursor.getString(1));
                contact.setPhoneNumber(new PhoneNumber(number, String.valueOf(label), number));
                contacts.add(contact);
            }
            cursor.close();
        }
        return contacts;
    }
}
