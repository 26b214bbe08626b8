/*
 * Shows the user's favorites as two swipeable pages, saved trips and saved places, each mirrored
 * by an action-bar tab. The ViewPager and the tabs drive each other: swiping selects the matching
 * tab and picking a tab moves the pager, so both must use the same positions, 0 for trips and 1
 * for places. When a favorite trip or place is chosen, onItinerarySelected or onPlaceSelected
 * opens the itinerary map/list screen or the place details screen. The up button in the action bar
 * simply closes this screen.
 */
package com.garnevik.dayplanner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.ui.util.FavoriteItinerariesFragmentListener;
import com.garnevik.dayplanner.ui.util.FavoritePlacesFragmentListener;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.garnevik.dayplanner.view.MapListFragmentActivity;
import com.garnevik.dayplanner.view.PlaceDetailsView;
import com.google.analytics.tracking.android.EasyTracker;

public class FavoritesActivity extends SherlockFragmentActivity implements
		FavoriteItinerariesFragmentListener, FavoritePlacesFragmentListener {

	/**
	 * One key serves both the saved pager position and the intent extra that picks the opening
	 * tab.
	 */
	private static final String TAB_NUMBER = "tab-number";
	
	private ActionBar mActionBar;
	private ActionBar.TabListener mTabListener;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Helper.forcePortraitModeOnPhones(this);

		setContentView(R.layout.favorites_layout);

		// Give the usage analytics tracker its context
		EasyTracker.getInstance().setContext(this);


		mActionBar = getSupportActionBar();
		// set up action bar
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(false);

		// setupTabs uses mActionBar, so it must run after the action bar has been fetched above.
		setupTabs();
	}

	private void setupTabs() {
		// Specify that tabs should be displayed in the action bar.
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mPager = (ViewPager) findViewById(R.id.pager);
		// FragmentPagerAdapter looks up page fragments already held by the fragment manager before
		// it calls getItem, so pages survive recreation.
		mPager.setAdapter(new FavoritesFragmentsAdapter(
				getSupportFragmentManager()));
		// Keep the selected tab in sync with the swiped page
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting the tab fires onTabSelected, which asks the pager for the page it
				// already shows.
				mActionBar.setSelectedNavigationItem(position);
			}
		});

		mTabListener = new FavoritesTabListener();
		// Tabs are added in the adapter's page order, so a tab's position equals its page index.
		ActionBar.Tab tab = mActionBar.newTab()
				.setText(R.string.favorite_trips).setTabListener(mTabListener);
		mActionBar.addTab(tab);

		tab = mActionBar
				.newTab().setText(R.string.favorite_places).setTabListener(mTabListener);
		mActionBar.addTab(tab);

		// Adding the first tab already selects it; this then switches to the requested tab, and
		// the tab listener moves the pager along with it.
		mActionBar.setSelectedNavigationItem(restoreTabNumber());
	}

	@Override
	protected void onResume() {
		super.onResume();
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getTracker().trackView("/android/favorites");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current page, 0 or 1.
		outState.putInt(TAB_NUMBER, mPager.getCurrentItem());
	}

	// The tab to open first may be passed in the launching intent's extras
	private int restoreTabNumber() {
		int tabNumber = 0;
		
		if (getIntent() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Bundle.getInt returns 0 for a missing key, so without this extra the trips tab
				// opens.
				tabNumber = extras.getInt(TAB_NUMBER);
			}
		}
		return tabNumber;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	//handler
	@Override
	public void onItinerarySelected() {

		// Flags the itinerary held in AppState as saved before the next screen is started.
		AppState.getInstance().getItinerary().setSavedToFavorites(true);
		Intent mapListIntent = new Intent(this, MapListFragmentActivity.getPhoneOrTabletClass());

		// Puts the app in history state and tags the caller so the map/list screen is opened as
		// coming from favorites.
		AppState.getInstance().setState(Constants.STATE_HISTORY);
		mapListIntent.putExtra("Caller", Constants.ITIN_LIST_VIEW_CALLER_FAVORITES);
		// REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
		// stacking a new one.
		mapListIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(mapListIntent);

	}

	//handler
	@Override
	public void onPlaceSelected() {

		Intent poiIntent = new Intent(this, PlaceDetailsView.class);
		poiIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Passes the favorite-places view index as the caller.
		poiIntent.putExtra("Caller", Constants.VIEW_IDX_FAV_PLACES);
		startActivity(poiIntent);

	}

	/**
	 * Only selection matters here: it moves the pager to the tab's position, while reselect and
	 * unselect need nothing.
	 */
	private class FavoritesTabListener implements ActionBar.TabListener {

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabSelected(ActionBar.Tab newTab, FragmentTransaction ft) {
			mPager.setCurrentItem(newTab.getPosition());
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}

	/**
	 * Page 0 is the trips list and any other position the places list; getCount limits positions
	 * to 0 and 1.
	 */
	public static class FavoritesFragmentsAdapter extends FragmentPagerAdapter {

		public FavoritesFragmentsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {

			if (position == 0) {
				return new FavoriteItinerariesFragment();
			} else {
				return new FavoritePlacesFragment();
			}

		}
	}
}
