package ipc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Static utilities for {@link PendingIntent}-related things.
 */
public abstract class PendingIntentCompat {

    /** {@link PendingIntent#FLAG_IMMUTABLE} where the platform supports it, otherwise 0. */
    public static final int immutableFlag;

    static {
        int x;
        // Before S, the flag is set only on R-level preview builds whose codename is a single
        // letter from S to Z. S and later always get it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            x = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isBetaBuild())
                    ? PendingIntent.FLAG_IMMUTABLE
                    : 0;
        } else {
            x = PendingIntent.FLAG_IMMUTABLE;
        }
        immutableFlag = x;
    }

    // Whether the codename is a single letter from S to Z.
    private static boolean isBetaBuild() {
        String version = Build.VERSION.CODENAME;
        // An empty codename fails the length check and gives false.
        return version.length() == 1 && version.charAt(0) >= 'S' && version.charAt(0) <= 'Z';
    }

    /**
     * The flags are passed through unchanged; callers add immutableFlag themselves.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
