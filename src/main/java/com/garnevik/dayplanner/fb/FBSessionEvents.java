/*
 * Static event hub for the Facebook session: code that runs a login or logout calls
 * onLoginSuccess, onLoginError, onLogoutBegin or onLogoutFinish. Each of these calls the matching
 * method on every registered listener, in the order the listeners were added.
 */
package com.garnevik.dayplanner.fb;

import java.util.LinkedList;

/**
 * Tells the registered listeners when a Facebook login succeeds or fails and when a logout begins
 * and ends.
 */
public class FBSessionEvents {

    /**
     * The lists live as long as the class, so a listener stays registered until it is removed.
     * Adding one listener twice makes it called twice per event, and each remove takes out only
     * its first entry.
     */
    private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
    private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

    public static void addAuthListener(AuthListener listener) {
        mAuthListeners.add(listener);
    }

    public static void addLogoutListener(LogoutListener listener) {
        mLogoutListeners.add(listener);
    }

    public static void removeAuthListener(AuthListener listener) {
        mAuthListeners.remove(listener);
    }

    public static void removeLogoutListener(LogoutListener listener) {
        mLogoutListeners.remove(listener);
    }

    public static void onLoginSuccess() {
        // Looping over a copy lets a listener add or remove listeners inside its callback without
        // a ConcurrentModificationException; such a change counts from the next event on.
        for (AuthListener listener : new LinkedList<AuthListener>(mAuthListeners)) {
            listener.onAuthSucceed();
        }
    }

    public static void onLoginError(String error) {
        for (AuthListener listener : new LinkedList<AuthListener>(mAuthListeners)) {
            listener.onAuthFail(error);
        }
    }

    public static void onLogoutBegin() {
        for (LogoutListener listener : new LinkedList<LogoutListener>(mLogoutListeners)) {
            listener.onLogoutBegin();
        }
    }

    public static void onLogoutFinish() {
        for (LogoutListener listener : new LinkedList<LogoutListener>(mLogoutListeners)) {
            listener.onLogoutFinish();
        }
    }

    public static interface AuthListener {
        public void onAuthSucceed();

        public void onAuthFail(String error);
    }

    public static interface LogoutListener {
        public void onLogoutBegin();

        public void onLogoutFinish();
    }
}
