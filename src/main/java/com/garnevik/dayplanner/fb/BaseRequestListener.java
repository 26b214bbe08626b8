/*
 * Base for asynchronous Facebook request listeners: each failure callback logs its exception under
 * the "Facebook" tag and ignores the state object passed with the request. Subclasses then only
 * need to handle a completed request, and any failure never reaches them unless they override
 * these handlers.
 */
package com.garnevik.dayplanner.fb;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
    @Override
    public void onFacebookError(FacebookError e, Object state) {
        Log.e("Facebook", "Exception:", e);
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e, Object state) {
        Log.e("Facebook", "Exception:", e);
    }

    @Override
    public void onIOException(IOException e, Object state) {
        Log.e("Facebook", "Exception:", e);
    }

    @Override
    public void onMalformedURLException(MalformedURLException e, Object state) {
        Log.e("Facebook", "Exception:", e);
    }
}
