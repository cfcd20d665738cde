// Stand-in for the consent SDK's preconditions (Google's User Messaging Platform, not served here):
// forms are loaded from the main thread.
package consentcore;

import android.os.Looper;

public final class ConsentPreconditions {
    private ConsentPreconditions() {
    }

    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Consent forms must be loaded on the main thread.");
        }
    }
}
