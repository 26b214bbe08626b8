/*
 * Login screen for connecting Facebook or Twitter accounts. onCreate registers this screen's
 * Facebook auth and logout listeners with FBSessionEvents and sets up both login buttons and their
 * logged-out labels, and onResume restores saved sessions and shows the logged-in names. A
 * successful Facebook login starts RegisterFBUserTask, which posts a registration request off the
 * UI thread and, once a User comes back, stores its Facebook name in AppState and updates the
 * label. onActivityResult hands activity results to the Facebook object from AppState.
 */
package com.garnevik.dayplanner.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.fb.FBSessionEvents;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.util.Helper;
import com.garnevik.dayplanner.widget.FBLoginButton;
import com.garnevik.dayplanner.widget.TwitterLoginButton;
import com.google.analytics.tracking.android.EasyTracker;
import com.lannenex.model.User;

import java.net.MalformedURLException;
import java.net.SocketException;

import org.json.JSONException;

public class LoginView extends SherlockActivity {
	private TextView mFBLoginLabel;
	private FBLoginButton mFBLoginButton;
	private TwitterLoginButton mTwitterLoginButton;
	/**
	 * Id that onCreateDialog turns into the registering progress dialog.
	 */
	static final int DIALOG_PROGRESS = 0;
	private TextView mTwitterLoginLabel;
	/**
	 * Held in final fields so that onDestroy removes the same listener objects that onCreate
	 * added.
	 */
	private final FBAuthListener mFBAuthListener = new FBAuthListener();
	private final FBLogoutListener mFBLogoutListener = new FBLogoutListener();
	/**
	 * Only MENU_SEND_FEEDBACK is added to the menu in onCreateOptionsMenu; onOptionsItemSelected
	 * handles all three ids.
	 */
	private static final int MENU_HOME = 1;
	private static final int MENU_SETTINGS = 2;
	private static final int MENU_SEND_FEEDBACK = 3;
	
	// ////////////////////////////////////////////////////////////////////////////
	// Activity lifecycle
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		Helper.forcePortraitModeOnPhones(this);
		
		// Any failure while building the screen is logged, and the user is sent home rather than
		// left on a half-built activity.
		try {

			setContentView(R.layout.login_view);
			
			EasyTracker.getInstance().setContext(this);
			
			ActionBar ab = getSupportActionBar();
			ab.setTitle(getString(R.string.login));
			ab.setDisplayUseLogoEnabled(true);
			
			TextView txt_intro = (TextView)findViewById(R.id.txt_intro);
			String strIntro = "Connect to Facebook or Twitter";
			txt_intro.setText(strIntro);
			
			AppState appState = AppState.getInstance();
			// This screen's listeners are removed again in onDestroy.
			FBSessionEvents.addAuthListener(mFBAuthListener);
			FBSessionEvents.addLogoutListener(mFBLogoutListener);
			
			this.mFBLoginButton = (FBLoginButton) findViewById(R.id.btn_fbConnect);
			// Binds the Facebook button to the Facebook object shared through AppState.
			mFBLoginButton.init(this, appState.getFacebook());

			this.mTwitterLoginButton = (TwitterLoginButton) findViewById(R.id.btn_twitterConnect);
			mTwitterLoginButton.init(this);
			
			this.mFBLoginLabel = (TextView) findViewById(R.id.txt_fbConnect);
			this.mTwitterLoginLabel = (TextView) findViewById(R.id.txt_twitterConnect);
			// Labels start in the logged-out form; onResume, which runs after onCreate, switches
			// them when it restores a session.
			clearFBLabel();
			clearTwitterLabel();
		}
		catch(Exception e)
		{
			Log.e("Garnevik","Exception:",e);
			Helper.goHome(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops FBSessionEvents from calling listeners that belong to a
		// destroyed activity.
		FBSessionEvents.removeAuthListener(mFBAuthListener);
		FBSessionEvents.removeLogoutListener(mFBLogoutListener);
		super.onDestroy();
	}

	public void onHomeClick(View v) {
		Helper.goHome(this);
	}
	
	public void clearFBLabel() {
		
		// Logged-out form: the resource text followed by a colon.
		this.mFBLoginLabel.setText(String.format("%s:", getResources().getString(R.string.facebook_login_label)));

	}

	public void clearTwitterLabel() {
		this.mTwitterLoginLabel.setText(String.format("%s:",getResources().getString(R.string.twitter_login_label)));		

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// Runs after onCreate and again on each return to this screen, so the labels reflect
			// any session restored in the meantime.
			EasyTracker.getTracker().trackView("/android/login");
			AppState appState = AppState.getInstance();
			
			if (appState.restoreFBSession())
			{
				// this restores the login state and updates the display if needed upon return from the sub-activity
				if (AppState.getInstance().getFacebookName() != null)
				{
					this.mFBLoginLabel.setText(String.format("%s (%s):", getResources().getString(R.string.facebook_logged_in_label), AppState.getInstance().getFacebookName()));
					// The button is initialised again with the restored Facebook object.
					mFBLoginButton.init(this, appState.getFacebook());
				}
			}
			
			if (appState.restoreTwitterSession()) {
				// The Twitter label shows the stored handle in parentheses.
				this.mTwitterLoginLabel.setText(String.format("%s (%s):",getResources().getString(R.string.twitter_logged_in_label),AppState.getInstance().getTwitterHandle()));
				mTwitterLoginButton.init(this);
			}
		}
		catch (Exception e)
		{
			Log.e("Garnevik","Exception:", e);
			Helper.goHome(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem item;
		item = menu.add(0, MENU_SEND_FEEDBACK, 0, getString(R.string.send_feedback));
		item.setIcon(R.drawable.ic_menu_send);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		// Ids this method does not handle go to the superclass, and its result is returned.
		switch(item.getItemId())
		{
			case MENU_HOME:
				Helper.goHome(this);
				break;
			case MENU_SETTINGS: 
				Helper.GoSettings(this);
				break;
			case MENU_SEND_FEEDBACK: 
				Helper.GoSendFeedback(this, getResources());
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DIALOG_PROGRESS returns null.
		ProgressDialog dialog = null;
		
		switch (id)
		{
		case DIALOG_PROGRESS:
			dialog = new ProgressDialog(this);
			dialog.setTitle(getString(R.string.registering));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			break;
		}
		
		return dialog;
	}

	public class FBAuthListener implements FBSessionEvents.AuthListener {
		 
		@Override
		public void onAuthSucceed() {
			Log.d("Garnevik", "Login successful");
			// The network registration runs in an AsyncTask, away from the UI thread.
			RegisterFBUserTask task = new RegisterFBUserTask();
			task.execute();
		}

		@Override
		public void onAuthFail(String error) {
			// A failed login is only logged, and the labels stay unchanged.
			Log.d("Garnevik", "Login Failed: "+error);
		}
		
	}

    public class FBLogoutListener implements FBSessionEvents.LogoutListener {
        public void onLogoutBegin() {
            Log.d("Garnevik", "Logging out...");
        }
         
        public void onLogoutFinish() {
        }
    }

    @Override
  	public void onActivityResult(int requestCode, int resultCode, Intent data) {
  		super.onActivityResult(requestCode, resultCode, data);
  		// Every activity result, whatever its requestCode, is passed to the Facebook object's
  		// authorizeCallback.
  		AppState.getInstance().getFacebook().authorizeCallback(requestCode, resultCode, data);
  	}

	private class RegisterFBUserTask extends AsyncTask<Void, Void, User> {

		@Override
		protected User doInBackground(Void... params) {
			User user = null;
			try {
				
				// Posts a registration request built from two null arguments to the server URL
				// held in AppState, then parses the response into a User.
				String jsonResponse = RESTClient.doPostRegister(AppState.getInstance().getServerURL(), RESTClient.prepareRegisterRequest(null, null), getResources().getBoolean(R.bool.trust_self_cert));
				user = RESTClient.parseJSON_USER(jsonResponse);
			} catch (JSONException e) {
				// Each of the four caught exception types is logged and leaves user as null; other
				// exceptions are not caught here.
				Log.e("Garnevik", "Exception:", e);
			} catch (SocketException e) {
				Log.e("Garnevik", "Exception:", e);
			} catch (MalformedURLException e) {
				Log.e("Garnevik", "Exception:", e);
			}
			catch (Resources.NotFoundException e) {
				Log.e("Garnevik", "Exception:", e);
			}
			
			return (user);
		}
		
		@Override
		protected void onPostExecute(User user)
		{
			// onPostExecute runs on the UI thread; when registration failed, user is null and
			// nothing changes.
			if (user != null)
			{
				AppState.getInstance().setFacebookName(user.getFacebookName());
				synchronized(LoginView.this)
				{
					mFBLoginLabel.setText(String.format("%s (%s):", getResources().getString(R.string.facebook_logged_in_label), AppState.getInstance().getFacebookName()));
				}
			}
		}
	}


}
