package crazy.pradeep.multismssender.inbox.inboxreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives MMS broadcasts without acting on them
public final class MmsReceiver extends BroadcastReceiver {
    /**
     * Empty body: MMS broadcasts are accepted, but nothing is saved or shown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
