// Stand-in for Facebook's Android SDK (a sign-in service, not rebuilt): only the members the
// project calls. No network: a session is made locally.
package com.facebook.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/** Runs a session's requests on a background thread. */
public class AsyncFacebookRunner {
    private final Facebook facebook;

    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    /** Ends the session, then reports "true" to the listener from the background thread. */
    public void logout(Context context, final RequestListener listener) {
        // The context is ignored here, and no server reply is awaited; the SDK's logout also
        // clears its web cookies through that context.
        new Thread() {
            @Override
            public void run() {
                facebook.setAccessToken(null);
                facebook.setAccessExpires(0);
                listener.onComplete("true", null);
            }
        }.start();
    }
}
