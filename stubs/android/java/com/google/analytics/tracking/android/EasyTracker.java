// Stand-in for Google Analytics v2 (not rebuilt): only the members the project calls. Nothing is
// sent: hits go to the log.
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();
    private static final Tracker tracker = new Tracker();

    public static EasyTracker getInstance() {
        return instance;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    /**
     * Ignored here; Google Analytics reads its settings through the context.
     */
    public void setContext(Context context) {
    }
}
