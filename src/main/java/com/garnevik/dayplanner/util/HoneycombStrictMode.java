/*
 * StrictMode setup that turns on every check for the calling thread and the whole process and only
 * writes violations to the log.
 */
package com.garnevik.dayplanner.util;

import android.os.StrictMode;

import com.garnevik.dayplanner.util.base.IStrictMode;

/**
 * Logs disk and network use on the main thread and leaked objects.
 */
public class HoneycombStrictMode implements IStrictMode {

    @Override
    public void enableStrictMode() {
        // penaltyLog alone means violations never crash the app; the thread policy covers only the
        // thread that calls this.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }
}
