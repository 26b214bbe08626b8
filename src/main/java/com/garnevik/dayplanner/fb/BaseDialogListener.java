/*
 * Base for Facebook dialog listeners: dialog and Facebook errors are logged, cancel is ignored,
 * and subclasses supply the completion callback.
 */
package com.garnevik.dayplanner.fb;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public abstract class BaseDialogListener implements Facebook.DialogListener {

    public void onFacebookError(FacebookError e) {
        Log.e("Garnevik", "Exception:", e);
    }

    public void onError(DialogError e) {
        Log.e("Garnevik", "Exception:", e);
    }

    /**
     * Does nothing, so a dismissed dialog ends without logging or notice.
     */
    public void onCancel() {
    }
}
