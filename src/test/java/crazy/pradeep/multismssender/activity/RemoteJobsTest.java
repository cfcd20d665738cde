/*
 * Tests how Home reacts to nodes in the Firebase Realtime Database and to a return from a
 * successful send: the update dialog, the news dialog and the rate prompt. setUp presets the intro
 * and SIM-dialog preferences, clears the util and news nodes and enables the news flag; tearDown
 * clears the nodes again. home() builds a Home and waits 2000 ms before the test looks at dialogs.
 * shown() collects the showing dialogs of one type whose context leads back to a given activity.
 * This keeps dialogs from an earlier, destroyed Home out of the counts.
 */
package crazy.pradeep.multismssender.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.util.PrefsHelper;
import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.send.SendMessageActivity;
import dialog2.NewsDialog;
import dialog2.RateDialog;
import testsupport.Host;

/** The parts of Home that the remote database and a finished send bring: update, news, rating. */
@RunWith(RobolectricTestRunner.class)
public class RemoteJobsTest {
    private Application app;
    /**
     * Both node names come from string resources, so the tests write to the same paths Home reads.
     */
    private DatabaseReference util;
    private DatabaseReference news;

    @Before
    public void setUp() {
        app = Host.device();
        PrefsHelper.INSTANCE.setIntroDisplayed(app, true);
        PrefsHelper.INSTANCE.setString(app, "show_sim_click_dialog", "true");
        util = FirebaseDatabase.getInstance().getReference().child(app.getString(R.string.firebase_app_util_db));
        news = FirebaseDatabase.getInstance().getReference().child(app.getString(R.string.firebase_app_news_db));
        // Each test starts from empty nodes; can_call_app_new_api is then set to true so news
        // fetching is on unless a test turns it off.
        util.setValue(null);
        news.setValue(null);
        util.child("can_call_app_new_api").setValue(true);
    }

    /** The database stand-in outlives a test: leave it empty for the next ones. */
    @After
    public void tearDown() {
        util.setValue(null);
        news.setValue(null);
    }

    /**
     * Writes the version and forceupdate pair under the node named by
     * firebase_app_util_db_col_app_version_new. In these tests version 1 brings no dialog and
     * version 2 does.
     */
    private void setVersion(long version, boolean force) {
        HashMap<String, Object> value = new HashMap<>();
        value.put("version", version);
        value.put("forceupdate", force);
        util.child(app.getString(R.string.firebase_app_util_db_col_app_version_new)).setValue(value);
    }

    private static ActivityController<Home> home(Intent intent) {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class, intent).setup();
        // The wait after setup lets the database callbacks run and their dialogs show before the
        // test looks.
        Host.idle(2000);
        return controller;
    }

    /** The dialogs of a type that this activity shows now. */
    private static <T extends Dialog> List<T> shown(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context can be a wrapper around the activity, so base contexts are
            // unwrapped until an Activity appears or the chain stops at a non-wrapper context.
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // getShownDialogs can also hold dialogs from earlier activities or ones already
            // closed, so both isShowing and the owning activity are checked.
            if (type.isInstance(dialog) && dialog.isShowing() && owner == activity) {
                found.add(type.cast(dialog));
            }
        }
        return found;
    }

    @Test
    public void aNewerVersionBringsTheUpdateDialogWhileHomeLives() {
        // Version 2, forced, is newer, so exactly one update dialog is expected.
        setVersion(2, true);
        ActivityController<Home> controller = home(new Intent());
        Home home = controller.get();
        List<AlertDialog> dialogs = shown(home, AlertDialog.class);
        assertEquals(1, dialogs.size());
        AlertDialog update = dialogs.get(0);
        assertEquals("New Version Available for " + app.getString(R.string.app_name),
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        // forced: the other answer leaves the app
        assertEquals("Exit", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertTrue(home.isFinishing());

        // Home is destroyed before a newer version is written, and no dialog follows for it, so
        // Home no longer reacts to the node once destroyed.
        controller.pause().stop().destroy();
        setVersion(3, true);
        Host.idle(100);
        assertEquals(0, shown(home, AlertDialog.class).size());
    }

    @Test
    public void updateIsForcedOnlyWhenTheDatabaseSaysSoAndOnlyForANewerVersion() {
        // Forced but not newer: version 1 brings no dialog.
        setVersion(1, true);
        ActivityController<Home> controller = home(new Intent());
        Home home = controller.get();
        assertEquals(0, shown(home, AlertDialog.class).size());

        // A value written while Home is running still brings the dialog, so Home keeps listening
        // after its first read.
        setVersion(2, false);
        Host.idle(100);
        AlertDialog update = shown(home, AlertDialog.class).get(0);
        // Without force the negative button reads Cancel; it only closes the dialog and Home keeps
        // running.
        assertEquals("Cancel", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertFalse(update.isShowing());
        assertFalse(home.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void newsShowsOncePerId() {
        news.child("id").setValue("n1");
        news.child("title").setValue("New templates");
        // The message is HTML markup; only the title is checked here.
        news.child("message").setValue("<b>Try them</b>");
        ActivityController<Home> first = home(new Intent());
        List<NewsDialog> dialogs = shown(first.get(), NewsDialog.class);
        assertEquals(1, dialogs.size());
        NewsDialog dialog = dialogs.get(0);
        assertEquals("New templates", ((TextView) dialog.findViewById(R.id.tvAppNewsTitle)).getText().toString());
        dialog.findViewById(R.id.btnCloseAppNewsDialog).performClick();
        Host.idle(500);
        assertFalse(dialog.isShowing());
        // Closing the dialog stores the news id, and getAppNewsItem returns it for that id.
        assertEquals("n1", PrefsHelper.INSTANCE.getAppNewsItem(app, "n1"));
        first.pause().stop().destroy();

        ActivityController<Home> second = home(new Intent());
        // Same id n1 on a new Home: no dialog.
        assertEquals(0, shown(second.get(), NewsDialog.class).size());
        // news is off while the database says so; a new id shows again
        util.child("can_call_app_new_api").setValue(false);
        news.child("id").setValue("n2");
        Host.idle(100);
        // fetchAppNews is called by hand, with a wait before it so the database writes land and
        // after it so the reply is handled before the check.
        second.get().fetchAppNews();
        Host.idle(100);
        // The flag is false, so the new id n2 brings no dialog.
        assertEquals(0, shown(second.get(), NewsDialog.class).size());
        util.child("can_call_app_new_api").setValue(true);
        Host.idle(100);
        second.get().fetchAppNews();
        Host.idle(100);
        // With the flag back on, n2 is an id not yet stored, so the dialog shows.
        assertEquals(1, shown(second.get(), NewsDialog.class).size());
        second.pause().stop().destroy();
    }

    @Test
    public void ratePromptFollowsAFullySuccessfulSendUntilAnswered() {
        // the send screen, reopened from its notification with nothing failed, goes Home with success
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent().putExtra("fromNoti", "fromNoti").putExtra("msg", "Hello")).setup().get();
        // The intent the send screen starts is kept and reused for both Home instances below.
        Intent sent = shadowOf(send).getNextStartedActivity();
        assertEquals(Home.class.getName(), sent.getComponent().getClassName());
        ActivityController<Home> first = home(sent);
        List<RateDialog> dialogs = shown(first.get(), RateDialog.class);
        assertEquals(1, dialogs.size());
        dialogs.get(0).findViewById(R.id.btnRateNow).performClick();
        assertFalse(dialogs.get(0).isShowing());
        // Rate now stores "rated" under isRated and opens the Play Store page for the package.
        assertEquals("rated", PrefsHelper.INSTANCE.getString(app, "isRated"));
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(first.get()).getNextStartedActivity().getDataString());
        first.pause().stop().destroy();

        ActivityController<Home> second = home(sent);
        // The same intent again, but isRated is now set, so no prompt shows.
        assertEquals(0, shown(second.get(), RateDialog.class).size());
        second.pause().stop().destroy();
    }
}
