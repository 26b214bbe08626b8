/*
 * Turns an image button into a Facebook sign-in toggle whose picture shows whether a click will
 * log in or log out. init must run first: it stores the LoginView, the Facebook object and a
 * Handler, picks the picture from the session state, registers for FBSessionEvents and attaches
 * the click listener. A click either authorizes through LoginDialogListener or logs out through
 * AsyncFacebookRunner, and both paths report to FBSessionEvents. Its callbacks reach
 * SessionListener, which swaps the picture and saves or clears the session in AppState.
 */
package com.garnevik.dayplanner.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.fb.BaseRequestListener;
import com.garnevik.dayplanner.fb.FBSessionEvents;
import com.garnevik.dayplanner.view.LoginView;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FBLoginButton extends ImageButton
{
    private Facebook            mFb;
    private Handler             mHandler;
    private LoginView           mView = null;
    private SessionListener     mSessionListener = new SessionListener();


    public FBLoginButton(Context context)
    {
        super(context);

    }

    public FBLoginButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public FBLoginButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void init(LoginView view, Facebook fb)
    {
        mView = view;
        mFb = fb;
        // The Handler binds to the thread that calls init, normally the UI thread, so the logout
        // callback's posts run there.
        mHandler = new Handler();

        setBackgroundColor(Color.TRANSPARENT);
        setAdjustViewBounds(true);

        if (fb.isSessionValid())
        {
            setImageResource(R.drawable.fb_logout_button);
        }
        else
        {
            setImageResource(R.drawable.fb_login_button);
        }
        drawableStateChanged();

        // One listener object serves both event kinds, and each init call adds it to
        // FBSessionEvents again.
        FBSessionEvents.addAuthListener(mSessionListener);
        FBSessionEvents.addLogoutListener(mSessionListener);

        setOnClickListener(new ButtonOnClickListener());
    }

    private class SessionListener implements FBSessionEvents.AuthListener, FBSessionEvents.LogoutListener
    {

        @Override
        public void onAuthSucceed()
        {
            setImageResource(R.drawable.fb_logout_button);
            if( AppState.getInstance().isDebugBuild() )
            {
                Log.v("Garnevik", "FB.onAuthSucceed()");
            }
            AppState.getInstance().saveFBSession();
        }

        /**
         * A failed login leaves the picture and the saved session as they were.
         */
        @Override
        public void onAuthFail(String error)
        {

        }

        @Override
        public void onLogoutBegin()
        {

        }

        @Override
        public void onLogoutFinish()
        {
            if( AppState.getInstance().isDebugBuild() )
            {
                Log.v("Garnevik", "FB.onLogoutFinish()");
            }

            // Clears the stored session before restoring the login picture, in the reverse order
            // of onAuthSucceed.
            AppState.getInstance().clearFBSession();
            setImageResource(R.drawable.fb_login_button);
        }

    }

    private class LogoutRequestListener extends BaseRequestListener
    {
        @Override
        public void onComplete(String response, final Object state)
        {
            // callback should be run in the original thread,
            // not the background thread
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    FBSessionEvents.onLogoutFinish();
                }
            });
        }
    }

    private final class LoginDialogListener implements Facebook.DialogListener
    {
        @Override
        public void onComplete(Bundle values)
        {
            FBSessionEvents.onLoginSuccess();
        }

        @Override
        public void onFacebookError(FacebookError error)
        {
            // Both error kinds and a cancel are all reported as login errors, so listeners can
            // tell them apart only by the message text.
            FBSessionEvents.onLoginError(error.getMessage());
        }

        @Override
        public void onError(DialogError error)
        {
            FBSessionEvents.onLoginError(error.getMessage());
        }

        @Override
        public void onCancel()
        {
            FBSessionEvents.onLoginError("Action Canceled");
        }
    }

    private final class ButtonOnClickListener implements OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // The session check reads AppState's Facebook object, while the logout below runs on
            // the mFb passed to init.
            if (AppState.getInstance().getFacebook().isSessionValid())
            {
                // Listeners hear onLogoutBegin before the network logout starts; onLogoutFinish
                // follows only once LogoutRequestListener completes.
                FBSessionEvents.onLogoutBegin();
                AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFb);
                asyncRunner.logout(getContext(), new LogoutRequestListener());
            }
            else
            {
                // Authorization is started with mView as the calling activity, so init must have
                // supplied it.
                AppState.getInstance().getFacebook().authorize(mView, AppState.getFBPermissions(), new LoginDialogListener());
            }
        }
    }

}
