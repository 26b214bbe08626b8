/*
 * Hosts a PlaceDetailsFragment that shows the place whose index AppState currently holds as
 * selected, and handles that fragment's actions. The caller index from the "Caller" extra is given
 * to the fragment and decides whether "show on map" closes this screen or opens
 * PlaceDetailsMapView. Adding a place to the itinerary prepends its category to the shared
 * category lists and returns a result to the caller.
 */
package com.garnevik.dayplanner.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.ui.PlaceDetailsFragment;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class PlaceDetailsView extends SherlockFragmentActivity implements PlaceDetailsFragment.OnPlaceDetailsActionsListener {
	public static final String EXTRA_CALLER_ID = "Caller";

	/**
	 * Used when no caller extra is present; it is also the caller value that makes
	 * onShowPlaceOnMap just finish.
	 */
	private static final int DEFAULT_CALLER_ID = Constants.VIEW_IDX_ITINERARY_LIST_MAP;
	private static final String TAG_PLACE_DETAILS_FRAGMENT = "place-details-fragment";

	private PlaceDetailsFragment mPlaceDetailsFragment;
	private int mCallerIdx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Helper.forcePortraitModeOnPhones(this);

		try {
			// nav bar
			ActionBar ab = getSupportActionBar();
			if (ab != null) {
				ab.setDisplayHomeAsUpEnabled(true);
				ab.setDisplayUseLogoEnabled(false);
				ab.setTitle("");
			}
			EasyTracker.getInstance().setContext(this);

		} catch (Exception ex) {
			Log.e("Garnevik", "Exception:", ex);
			Helper.goHome(this);
			finish();
		}

		// get caller's ID
		mCallerIdx = getCallerId();

		// Looks up the fragment by tag first so that after a recreation the fragment the system
		// restored is reused instead of adding a second one.
		mPlaceDetailsFragment = (PlaceDetailsFragment) getSupportFragmentManager().findFragmentByTag(TAG_PLACE_DETAILS_FRAGMENT);

		if (mPlaceDetailsFragment == null) {
			mPlaceDetailsFragment = PlaceDetailsFragment.getInstanceForPlaceIdx(mCallerIdx, AppState.getInstance().getSelectedPlaceIdx());
			// add the fragment
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Placed in the activity's content root, so no layout file is needed.
			ft.add(android.R.id.content, mPlaceDetailsFragment, TAG_PLACE_DETAILS_FRAGMENT).commit();
		}
	}

	private int getCallerId() {
		int callerId = DEFAULT_CALLER_ID;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				callerId = extras.getInt(EXTRA_CALLER_ID, DEFAULT_CALLER_ID);
			}
		}

		return callerId;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on each resume, so a selection changed in AppState while this screen was
		// hidden is shown.
		showCurrentSelectedPlaceDetails();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.place_details_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_send_feedback:
			Helper.GoSendFeedback(this, getResources());
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void showCurrentSelectedPlaceDetails() {
		int placeIdx = AppState.getInstance().getSelectedPlaceIdx();
		refreshPlaceDetails(placeIdx);
	}

	private void refreshPlaceDetails(int placeIdx) {
		mPlaceDetailsFragment.refresh(placeIdx);
	}

	@Override
	public void onShowPlaceOnMap(Place place) {
		// When opened from the itinerary map, finishing returns to that map instead of opening
		// another.
		if (mCallerIdx == DEFAULT_CALLER_ID) {
			finish();
		} else {
			Intent i = new Intent(this, PlaceDetailsMapView.class);
			if (mCallerIdx == Constants.VIEW_IDX_CUSTOM_POI_LIST) {
				i.putExtra(EXTRA_CALLER_ID, 16);
			} else if (mCallerIdx == Constants.VIEW_IDX_FAV_PLACES) {
				i.putExtra(EXTRA_CALLER_ID, 19);
			}
			// Brings a running PlaceDetailsMapView forward instead of stacking a new one; for
			// callers other than the two listed no extra is put, and that view then falls back to
			// its single-place default.
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
		}
	}

	@Override
	public void onAddPlaceToItinerary(Category category) {
		// Both lists are written back through their setters after the new category is put at index
		// 0.
		ArrayList<Category> availCats = AppState.getInstance().getAvailCategories();
		ArrayList<Category> selectedCats = AppState.getInstance().getItinerary().getSelectedCategories();

		// Add the category at index 0 of these lists
		availCats.add(0, category);
		selectedCats.add(0, category);

		// Save them
		AppState.getInstance().setAvailCategories(availCats);
		AppState.getInstance().getItinerary().setSelectedCategories(selectedCats);

		// Finish the activity
		Intent returnIntent = new Intent();
		// Tells the calling activity that the place was added to the itinerary.
		returnIntent.putExtra(Constants.ACTIVITY_RESULT, Constants.PLACE_DETAILS_RESULT_ADD_TO_ITIN);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onGoHome() {
		Helper.goHome(this);
		finish();
	}
}
