package testsupport;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.sms.database.SmsDatabase;
import crazy.pradeep.multismssender.R;
import dialog.ItemDialogFragment;

/** What the groups and contacts tests do on screens and read back from them. */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper forward until the app shows what a test waits for (background threads included). */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            Host.idle(100);
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("the app did not get there");
    }

    /** Taps a view (an action button's press effect runs first) and lets the app answer. */
    public static void tap(View view) {
        view.performClick();
        Host.idle(600);
    }

    /** A finger held on v past the long-press time, then lifted. */
    public static void holdAndLift(View v) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.idle(ViewConfiguration.getLongPressTimeout() + 200);
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Host.idle(300);
    }

    /** Chooses an entry of the open bottom list dialog (dialog.ItemDialogFragment). */
    public static void choose(FragmentActivity activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ItemDialogFragment) {
                tap(((LinearLayout) f.requireView().findViewById(R.id.ll_dialog)).getChildAt(index));
                return;
            }
        }
        throw new AssertionError("no list dialog");
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the app's latest toast (a custom view). */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.pop_txt);
    }

    /** "name number" of each stored member of the group, in name order. */
    public static List<String> members(SmsDatabase db, String group) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.getGroupMembers(group)) {
            while (c.moveToNext()) {
                rows.add(c.getString(2) + " " + c.getString(3));
            }
        }
        return rows;
    }
}
