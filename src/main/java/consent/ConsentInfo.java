package consent;

import android.content.Context;

import consentcore.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/** Settings built by {@link Builder}. */
public class ConsentInfo {
    private final boolean canRequestAds;
    private final int geography;

    /**
     * Returns true if the environment check passed, the device id is listed or the debug flag
     * was set on the builder.
     */
    public boolean canRequestAds() {
        return canRequestAds;
    }

    /** Returns the geography value taken from the builder. */
    public int getGeography() {
        return geography;
    }

    public static class Builder {
        private final Context context;
        /**
         * build compares each entry with DeviceInfo.getDeviceId(context) using equals; an empty
         * list never matches.
         */
        private final List testDeviceIds = new ArrayList<>();
        private int debugGeography = 0;
        private boolean debugEnabled;

        public Builder(Context context) {
            // Keeps the application context, so the builder holds no activity.
            this.context = context.getApplicationContext();
        }

        public ConsentInfo build() {
            // Any one condition is enough. It is evaluated once in build, so later builder changes
            // don't affect a ConsentInfo that already exists.
            boolean canRequestAd =
                    DeviceInfo.isTestEnvironment()
                            || testDeviceIds.contains(DeviceInfo.getDeviceId(context))
                            || debugEnabled;
            return new ConsentInfo(canRequestAd, this);
        }
    }

    private ConsentInfo(boolean canRequestAds, Builder builder) {
        this.canRequestAds = canRequestAds;
        // Defaults to 0 when the builder never changed it.
        this.geography = builder.debugGeography;
    }
}
