package app.personalize;

import android.content.Context;

import app.model.Contact;
import app.util.AppUtils;
import app.util.PrefsHelper;

/**
 * Fills the placeholders of one message for one recipient, following the switches of the
 * personalize screen: [fn] first name, [ln] last name, [fln] full name. The date and date-time
 * options add the current date (or date and time) on a new line at the end. With personalize off
 * the message is returned unchanged.
 */
public final class MessagePersonalizer {
    public static final MessagePersonalizer INSTANCE = new MessagePersonalizer();

    private MessagePersonalizer() {
    }

    public final String personalizeMessage(Context context, Contact contact, String message) {
        PrefsHelper prefs = PrefsHelper.INSTANCE;
        if (!prefs.isPersonalizeEnable(context)) {
            return message;
        }
        // The name is split on spaces: the first word is the first name, the last word the last
        // name. A one-word name has no last name.
        String fullName = contact.getName() == null ? "" : contact.getName().trim();
        String[] parts = fullName.split("\\s+");
        String firstName = parts[0];
        String lastName = parts.length > 1 ? parts[parts.length - 1] : "";

        String result = message;
        if (prefs.isPersonalizeFullNameEnable(context)) {
            result = result.replace("[fln]", fullName);
        }
        if (prefs.isPersonalizeFirstnameEnable(context)) {
            result = result.replace("[fn]", firstName);
        }
        if (prefs.isPersonalizeLastnameEnable(context)) {
            result = result.replace("[ln]", lastName);
        }
        if (prefs.isPersonalizeDateEnable(context)) {
            result = result + "\n" + AppUtils.INSTANCE.getCurrentDate();
        }
        if (prefs.isPersonalizeDatetimeEnable(context)) {
            result = result + "\n" + AppUtils.INSTANCE.getCurrentDateTime();
        }
        return result;
    }
}
