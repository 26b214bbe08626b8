// Stand-in for Google Analytics v2 (not rebuilt): only the members the project calls. Nothing is
// sent: hits go to the log.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
    public void trackView(String appScreen) {
        Log.d("Analytics", "view " + appScreen);
    }

    public void trackEvent(String category, String action, String label, Long value) {
        Log.d("Analytics", "event " + category + " / " + action + " / " + label + " / " + value);
    }

    /**
     * Dropped here; Google Analytics sends it with later hits.
     */
    public void setCustomDimension(int index, String value) {
    }
}
