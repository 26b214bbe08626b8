// Stand-in for Facebook's Android SDK (a sign-in service, not rebuilt): only the members the
// project calls. No network: a session is made locally.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * A Facebook session: an access token and its expiry (milliseconds since the epoch, 0 for never).
 * authorize makes a token that lasts 60 days and completes the listener with it.
 */
public class Facebook {
    private static final long SESSION_MILLIS = 60L * 24 * 3600 * 1000;
    private final String appId;
    private String accessToken;
    private long accessExpires;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    /**
     * A null id is accepted here, unlike the SDK, which throws; authorize then reports it as an
     * error.
     */
    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        if (appId == null || appId.length() == 0) {
            listener.onError(new DialogError("No Facebook app id"));
            return;
        }
        setAccessToken(appId + "-" + UUID.randomUUID());
        setAccessExpires(System.currentTimeMillis() + SESSION_MILLIS);
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", Long.toString(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    /**
     * Empty here; the SDK finishes single sign-on from this result.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
