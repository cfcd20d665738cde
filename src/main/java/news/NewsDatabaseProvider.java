/*
 * Returns a Firebase Realtime Database reference under the default database root, at the child
 * named by a string resource, through one shared instance.
 */
package news;

import android.app.Application;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import crazy.pradeep.multismssender.R;

import kotlin.jvm.internal.Intrinsics;

public final class NewsDatabaseProvider {

    public static final NewsDatabaseProvider    instance    = new NewsDatabaseProvider();

    private NewsDatabaseProvider() {}

    public final DatabaseReference newsDatabase(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        // A new reference is built on each call; the child name is read from the application's
        // resources, so it follows the app's string resource.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child(application.getString(R.string.firebase_app_news_db));
        Intrinsics.checkNotNullExpressionValue(reference, "getInstance().reference.\u2026ng.firebase_app_news_db))");
        return reference;
    }
}
