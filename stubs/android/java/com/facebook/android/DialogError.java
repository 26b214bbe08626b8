// Stand-in for Facebook's Android SDK (a sign-in service, not rebuilt): only the members the
// project calls. No network: a session is made locally.
package com.facebook.android;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
