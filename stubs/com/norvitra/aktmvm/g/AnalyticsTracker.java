// Stand-in for the analytics service (g.AnalyticsTracker): takes the calls and sends nothing.
package com.norvitra.aktmvm.g;

import android.content.Context;

public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker create(Context context) {
        return INSTANCE;
    }

    public static AnalyticsTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void trackScreen(String screenName) {
    }

    public void trackPageView(String pageName) {
    }

    public void trackEvent(String category, String action, String label) {
    }
}
