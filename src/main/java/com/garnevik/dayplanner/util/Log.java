/*
 * Wraps android.util.Log under one fixed tag and puts the calling class, method and line, read
 * from the current stack, in front of each message. Verbose, info and debug output can be switched
 * off for good with disableDebugMessages, while warnings and errors are always written.
 */
package com.garnevik.dayplanner.util;

import android.text.TextUtils;

public final class Log {
    private static final String TAG = Constants.LOG_TAG;
    
    /**
     * Starts true, so debug-level output shows until disableDebugMessages is called; no method
     * sets it back to true.
     */
    private static boolean debug = true;

    public static void disableDebugMessages() {
        debug = false;
    }
    
    public static void v(String msg) {
        if (debug) {
            android.util.Log.v(TAG, getLocation() + msg);
        }
    }
    
    public static void i(String msg) {
        if (debug) {
            android.util.Log.i(TAG, getLocation() + msg);
        }
    }
    
    public static void d(String msg) {
        if (debug) {
            android.util.Log.d(TAG, getLocation() + msg);
        }
    }
    
    public static void w(String msg) {
        android.util.Log.w(TAG, getLocation() + msg);
    }
    
    public static void e(String msg) {
        android.util.Log.e(TAG, getLocation() + msg);
    }
    
    public static void e(String msg, Throwable tr) {
        android.util.Log.e(TAG, getLocation() + msg, tr);
    }
    
    // Finds the first stack frame outside this class and formats it as "[Class:method:line]: "
    private static String getLocation() {
        final String className = Log.class.getName();
        final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        
        boolean found = false;
        // Frames above the first Log frame, such as getStackTrace itself, are skipped; after the
        // Log frames, the first frame from another class is the caller.
        for (int i = 0; i < traces.length; i++) {
            StackTraceElement trace = traces[i];
            
            try {
                if (found) {
                    // startsWith also matches nested classes of Log, because their names begin
                    // with Log's name followed by '$'.
                    if (!trace.getClassName().startsWith(className)) {
                        Class<?> clazz = Class.forName(trace.getClassName());
                        return "[" + getClassName(clazz) + ":" + trace.getMethodName() + ":" + trace.getLineNumber() + "]: ";
                    }
                } else if (trace.getClassName().startsWith(className)) {
                    found = true;
                    continue;
                }
            } catch (ClassNotFoundException e) {
                // skip frames whose class cannot be loaded
            }
        }
        // Returned when no caller frame is found or no later class can be loaded.
        return "[]: ";
    }
    
    /**
     * Anonymous classes have an empty simple name, so this moves up to the enclosing class; an
     * anonymous class inside Foo gives "Foo".
     */
    private static String getClassName(Class<?> clazz) {
        if (clazz != null) {
            if (!TextUtils.isEmpty(clazz.getSimpleName())) {
                return clazz.getSimpleName();
            }
            return getClassName(clazz.getEnclosingClass());
        }
        return "";
    }
}
