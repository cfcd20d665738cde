package crazy.pradeep.multismssender;

import android.app.Application;

import app.data.ContactDatabase;

/**
 * Where the app starts: hands the phone book its context before any screen loads contacts.
 */
public final class SmsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ContactDatabase.Companion.init(this);
    }
}
