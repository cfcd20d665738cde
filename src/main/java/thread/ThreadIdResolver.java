package thread;

import android.content.Context;
import android.provider.Telephony;

/**
 * The id of the SMS thread of an address, created when the address has none yet.
 */
public final class ThreadIdResolver {
    private ThreadIdResolver() {
    }

    public static long resolveThreadId(Context context, String address) {
        return Telephony.Threads.getOrCreateThreadId(context, address);
    }
}
