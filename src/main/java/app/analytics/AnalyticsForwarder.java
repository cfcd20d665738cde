/*
 * Passes each event and its extras on to the wrapped analytics object's a method, with "clx"
 * always given as the first argument.
 */
package app.analytics;

import android.os.Bundle;

public class AnalyticsForwarder implements AnalyticsListener {

    private final s4.a_2 analytics;

    public AnalyticsForwarder(s4.a_2 analytics) {
        this.analytics = analytics;
    }

    @Override
    public void logEvent(String event, Bundle extras) {
        analytics.a("clx", event, extras);
    }
}
