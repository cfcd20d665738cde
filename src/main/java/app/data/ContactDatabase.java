package app.data;

import android.content.Context;

/**
 * The phone book as the app reads it. The application hands it its context when it starts.
 */
public final class ContactDatabase {
    public static final Companion Companion = new Companion();
    private static ContactDatabase instance;
    private final ContactDao contactDao;

    private ContactDatabase(Context context) {
        this.contactDao = new ContactDao(context.getApplicationContext());
    }

    public final ContactDao contactDao() {
        return this.contactDao;
    }

    public static final class Companion {
        private Companion() {
        }

        public final synchronized void init(Context context) {
            if (instance == null) {
                instance = new ContactDatabase(context);
            }
        }

        public final ContactDatabase getInstance() {
            return instance;
        }
    }
}
