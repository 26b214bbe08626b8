// Stand-in for BugSense, a crash-reporting service (not rebuilt): only the members the project
// calls. Nothing is sent: reports go to the log.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BugSenseHandler {
    private static final Map<String, String> extraData = new HashMap<String, String>();

    /**
     * Does nothing here; BugSense starts a session and catches uncaught exceptions.
     */
    public static void initAndStartSession(Context context, String apiKey) {
    }

    public static void addCrashExtraData(String key, String value) {
        extraData.put(key, value);
    }

    public static void sendException(Exception e) {
        Log.w("BugSense", "exception " + extraData, e);
    }
}
