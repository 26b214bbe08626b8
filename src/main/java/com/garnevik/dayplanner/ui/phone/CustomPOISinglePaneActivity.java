/*
 * Hosts CustomPOIFragment on its own screen on phones and acts as its CustomPOIListener.
 * Completing or cancelling in the fragment closes the screen. A request to show place details
 * opens PlaceDetailsView for a result. Only an add-to-itinerary result from that screen is passed
 * back to this activity's caller, after which this activity closes as well.
 */
package com.garnevik.dayplanner.ui.phone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.ui.CustomPOIFragment;
import com.garnevik.dayplanner.ui.util.CustomPOIListener;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.garnevik.dayplanner.view.PlaceDetailsView;
import com.google.analytics.tracking.android.EasyTracker;

public class CustomPOISinglePaneActivity extends SherlockFragmentActivity  implements CustomPOIListener{


	CustomPOIFragment mCustomPOIFragment;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Helper.forcePortraitModeOnPhones(this);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		try {

			EasyTracker.getInstance().setContext(this);
			setContentView(R.layout.custom_poi_fragment_layout);

			// The fragment is declared in the layout, so it exists once setContentView returns;
			// registering here routes its callbacks to this activity.
			mCustomPOIFragment =(CustomPOIFragment) getSupportFragmentManager().findFragmentById(R.id.customPOIFragment);
			mCustomPOIFragment.setCustomPOIListener(this);

			final ActionBar ab = getSupportActionBar();
			if (ab != null){

				ab.setDisplayHomeAsUpEnabled(true);
				ab.setDisplayUseLogoEnabled(false);

				ab.setTitle("");
				ab.setDisplayShowTitleEnabled(false);
			}

		} catch (Exception e) {
			// A setup failure sends the user home and closes this screen.
			Log.e("Garnevik", "Exception:", e);
			Helper.goHome(this);
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {

			EasyTracker.getTracker().trackView("/android/search");
		} catch (Exception e) {
			Log.e("Garnevik", "Exception:", e);
			Helper.goHome(this);
			finish();
		}		
	}

	public void onHomeClick(View v) {
		Helper.goHome(this);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {

		// The action bar's up button just closes this screen.
		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;

		}
		return result;
	}
	@Override
	public void onCompleted() {
		finish();
	}
	@Override
	public void onCancelled() {
		finish();
	}

	@Override
	public void onShowPlaceDetails() {
		Intent i = new Intent(this, PlaceDetailsView.class);
		// REORDER_TO_FRONT brings an existing details activity forward instead of stacking another
		// copy.
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.putExtra("Caller", Constants.VIEW_IDX_CUSTOM_POI_LIST);
		startActivityForResult(i, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing result extra defaults to the finish code, which, like any code other than
		// add-to-itinerary, leaves this screen open.
		if ((requestCode == 1) && (resultCode == RESULT_OK)){
			// pass the finish request on to the caller and close this activity
			int activityResult = data.getIntExtra(Constants.ACTIVITY_RESULT, Constants.PLACE_DETAILS_RESULT_FINISH);
			if (activityResult == Constants.PLACE_DETAILS_RESULT_ADD_TO_ITIN){
				Intent returnIntent = new Intent();
				returnIntent.putExtra(Constants.ACTIVITY_RESULT, Constants.PLACE_DETAILS_RESULT_ADD_TO_ITIN);
		        setResult(RESULT_OK, returnIntent);
		        finish();
			}
		}
	}
}
