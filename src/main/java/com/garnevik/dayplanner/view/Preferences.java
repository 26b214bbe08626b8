/*
 * Shows the app's preference screen with an up button and fills the summary of the version entry
 * from AppState. Each resume logs a "/android/settings" view with the analytics tracker.
 */
package com.garnevik.dayplanner.view;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.util.Helper;
import com.google.analytics.tracking.android.EasyTracker;

public class Preferences extends SherlockPreferenceActivity {
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Helper.forcePortraitModeOnPhones(this);
		// Loads the preference definitions that the version lookup below depends on.
		addPreferencesFromResource(R.layout.userpreferences);

		// nav bar
		ActionBar ab = getSupportActionBar();
		ab.setTitle(" " + getString(R.string.about));
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);

		// version
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Preference curPref = getPreferenceScreen().findPreference("PREF_APP_VERSION");
		// The version string from AppState is shown with a "v" prefix.
		curPref.setSummary("v" + AppState.getInstance().getAppVersion());
		EasyTracker.getInstance().setContext(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EasyTracker.getTracker().trackView("/android/settings");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean mbProcessed = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's up button closes the screen; other items go to the superclass.
			handleBackButtonClick();
			mbProcessed = true;
			break;
		default:
			mbProcessed = super.onOptionsItemSelected(item);
			break;
		}

		return (mbProcessed);
	}

	private void handleBackButtonClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
