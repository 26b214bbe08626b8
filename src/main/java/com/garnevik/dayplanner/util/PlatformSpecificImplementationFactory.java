/*
 * Chooses implementations by Build.VERSION.SDK_INT at call time, so callers depend only on the
 * interfaces in util.base.
 */
package com.garnevik.dayplanner.util;

import android.content.Context;
import android.os.Build;

import com.garnevik.dayplanner.util.base.ILastLocationFinder;
import com.garnevik.dayplanner.util.base.IStrictMode;

/**
 * Creates the implementation that suits the platform the app runs on.
 */
public class PlatformSpecificImplementationFactory {

    /**
     * Returns null where the platform has no strict mode to turn on.
     */
    public static IStrictMode getStrictMode() {
        // Honeycomb is API level 11; callers must check for null before enabling.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new HoneycombStrictMode() : null;
    }

    public static ILastLocationFinder getLastLocationFinder(Context context) {
        // The same implementation is returned on every platform.
        return new GingerbreadLastLocationFinder(context);
    }
}
