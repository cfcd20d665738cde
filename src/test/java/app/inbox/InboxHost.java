package app.inbox;

import static org.junit.Assert.fail;
import static testsupport.Ui.until;

import android.content.Intent;
import android.database.Cursor;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.Home;
import testsupport.Host;

/** What the inbox tests share: Home at its inbox tab, the stored SMS, an SMS as the radio sends it. */
public final class InboxHost {
    private InboxHost() {
    }

    /** Home started as the app starts it, with the inbox tab chosen and loaded. */
    public static Home openInbox() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        until(() -> ((TabLayout) home.findViewById(R.id.tabs)).getTabCount() >= 5);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(4).select();
        until(() -> home.getInboxFragment().getView() != null && rows(home).getAdapter() != null);
        return home;
    }

    public static RecyclerView rows(Home home) {
        return home.getInboxFragment().getView().findViewById(R.id.rvInbox);
    }

    /** The inbox row at a position, laid out as the screen shows it. */
    public static View row(Home home, int position) {
        RecyclerView list = rows(home);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks an entry of the app's list dialog (DialogUtils.showListDialog) once the button's press effect has run. */
    public static void choose(FragmentActivity activity, String title) {
        Host.idle(500);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ViewGroup items = fragment.getView().findViewById(R.id.ll_dialog);
                for (int i = 0; i < items.getChildCount(); i++) {
                    if (title.equals(text(items.getChildAt(i), R.id.tv_name))) {
                        items.getChildAt(i).performClick();
                        return;
                    }
                }
            }
        }
        fail("no dialog entry " + title);
    }

    /** The stored messages as "address:body:read:type", oldest first. */
    public static List<String> stored() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Telephony.Sms.CONTENT_URI, null, null, null, "date")) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex("address")) + ":" + c.getString(c.getColumnIndex("body")) + ":"
                        + c.getInt(c.getColumnIndex("read")) + ":" + c.getInt(c.getColumnIndex("type")));
            }
        }
        return rows;
    }

    /** The broadcast the radio sends for an SMS, one SMS-DELIVER PDU per part (UCS-2 text, sent 2024-01-02 03:04:05 UTC). */
    public static Intent smsBroadcast(String action, String from, String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int p = 0; p < parts.length; p++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0); // no service centre
            out.write(0x04); // SMS-DELIVER
            out.write(from.length());
            out.write(0x91); // international number
            String digits = from.length() % 2 == 0 ? from : from + "F";
            for (int i = 0; i < digits.length(); i += 2) {
                out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
            }
            out.write(0); // protocol
            out.write(0x08); // UCS-2
            out.write(new byte[]{0x42, 0x10, 0x20, 0x30, 0x40, 0x50, 0x00}, 0, 7);
            byte[] body = parts[p].getBytes(StandardCharsets.UTF_16BE);
            out.write(body.length);
            out.write(body, 0, body.length);
            pdus[p] = out.toByteArray();
        }
        return new Intent(action).putExtra("pdus", pdus).putExtra("format", "3gpp");
    }
}
