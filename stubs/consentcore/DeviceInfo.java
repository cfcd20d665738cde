// Stand-in for the consent SDK's device info (Google's User Messaging Platform, not served here).
package consentcore;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** True on an emulator. */
    public static boolean isTestEnvironment() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
