package news;

import android.app.Application;

import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;

import crazy.pradeep.multismssender.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Single shared instance; the news database path comes from a string resource, so changing it
 * needs no code change here.
 */
public final class NewsDatabaseProvider {

    public static final NewsDatabaseProvider    instance    = new NewsDatabaseProvider();

    private NewsDatabaseProvider() {}

    public final b_2 newsDatabase(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        b_2 reference = c_2.b().e().n(application.getString(R.string.firebase_app_news_db));
        Intrinsics.checkNotNullExpressionValue(reference, "getInstance().reference.\u2026ng.firebase_app_news_db))");
        return reference;
    }
}
