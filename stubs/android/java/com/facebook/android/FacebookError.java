// Stand-in for Facebook's Android SDK (a sign-in service, not rebuilt): only the members the
// project calls. No network: a session is made locally.
package com.facebook.android;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
