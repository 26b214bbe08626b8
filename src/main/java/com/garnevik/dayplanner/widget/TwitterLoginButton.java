/*
 * Turns an image button into a Twitter sign-in toggle. init stores the LoginView and picks the
 * picture from whether AppState can restore a saved session. Each click asks AppState again, then
 * either clears the session and label or opens TwitterAuth, which stores a new session and returns
 * to LoginView.
 */
package com.garnevik.dayplanner.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.view.LoginView;
import com.garnevik.dayplanner.view.TwitterAuth;

public class TwitterLoginButton extends ImageButton
{
    private LoginView mView = null;


    public TwitterLoginButton(Context context)
    {
        super(context);

    }

    public TwitterLoginButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void init(LoginView view)
    {
        mView = view;

        setBackgroundColor(Color.TRANSPARENT);
        setAdjustViewBounds(true);

        if ( AppState.getInstance().restoreTwitterSession() )
        {
            setImageResource(R.drawable.twitter_logout_button);
        }
        else
        {
            setImageResource(R.drawable.twitter_login_button);
        }
        drawableStateChanged();

        setOnClickListener(new ButtonOnClickListener());
    }

    private final class ButtonOnClickListener implements OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // The saved state is checked again on every click rather than cached, so a session
            // stored by TwitterAuth after init is seen here.
            if (AppState.getInstance().restoreTwitterSession())
            {
                AppState.getInstance().clearTwitterSession();
                setImageResource(R.drawable.twitter_login_button);
                mView.clearTwitterLabel();
            }
            else
            {
                // The picture is left as it is here; it changes again only on a later init call.
                Intent i = new Intent(mView, TwitterAuth.class);


                mView.startActivity(i);
            }
        }
    }
}
