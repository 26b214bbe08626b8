/*
 * Ties the itinerary screen's parts together. onCreate finds or adds the map, list and
 * menu-controller fragments and copies the search parameters into mSPUIState. The menu
 * controller's edit callbacks open one edit fragment at a time in the edit container. The
 * fragments' Apply callbacks lead to buildItinerary, which closes the edit screens and hands the
 * trip to BuildItineraryController, whose callbacks update the subtitle, open categories or top
 * sights, or close the screen. Whether a trip is new is always read from AppState's state, which
 * buildItinerary changes.
 */
package com.garnevik.dayplanner.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.controller.BuildItineraryController;
import com.garnevik.dayplanner.controller.ItineraryMenuController;
import com.garnevik.dayplanner.ui.AvailCategoriesFragment2PaneV2;
import com.garnevik.dayplanner.ui.FragmentVisibilityNotifier;
import com.garnevik.dayplanner.ui.ItineraryMapFragment;
import com.garnevik.dayplanner.ui.ItineraryVerticalListFragment;
import com.garnevik.dayplanner.ui.PersonalizeFragment;
import com.garnevik.dayplanner.ui.SearchParamsFragment2;
import com.garnevik.dayplanner.ui.TopSightsFragment;
import com.garnevik.dayplanner.ui.phone.CustomPOISinglePaneActivity;
import com.garnevik.dayplanner.ui.util.AvailCategoryListener;
import com.garnevik.dayplanner.ui.util.PersonalizeFragmentListener;
import com.garnevik.dayplanner.ui.util.SearchParamsFragmentListener;
import com.garnevik.dayplanner.ui.util.TopSightsListener;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.garnevik.dayplanner.util.SearchParamsUIState;

/**
 * Phone itinerary screen. The trip shows as the map with the itinerary list over its lower part;
 * the edit screens (when and where, activities, top sights, personalize) cover it one at a time.
 * A new custom trip starts with when and where. A stop opens PlaceDetailsView, and finding a
 * specific place opens CustomPOISinglePaneActivity. The when/where state and its pickers are kept
 * here for SearchParamsFragment2.
 */
public class MapListFragmentActivity extends SherlockFragmentActivity
		implements ItineraryMenuController.OnEditItineraryListener, SearchParamsFragmentListener,
		AvailCategoryListener, PersonalizeFragmentListener, BuildItineraryController.ActionListener,
		FragmentVisibilityNotifier.OnFragmentVisibilityChangesListener, TopSightsListener {

	/**
	 * Tag under which the headless menu-controller fragment is found again after the activity is
	 * recreated.
	 */
	private static final String TAG_ITINERARY_MENU_CONTROLLER = "tag-itinerary-menu-controller";
	private static final String TAG_LIST_FRAGMENT = "tag-list-fragment";
	/**
	 * Back stack name of the activities screen, so onActivityResult can pop back to it.
	 */
	private static final String BACK_STACK_STATE_CATEGORIES = "back-stack-state-categories";
	// Request code of the screens that can add a place to the itinerary, as PlaceDetailsView
	// answers it.
	private static final int REQUEST_ADD_PLACE = 1;

	private SearchParamsUIState mSPUIState = new SearchParamsUIState();
	private SearchParamsFragment2 mSearchParamsFragment;
	private BuildItineraryController mBuildController;
	private ItineraryMenuController mMenuController;
	private ItineraryMapFragment mMapFragment;
	private ItineraryVerticalListFragment mListFragment;
	/**
	 * Where the screen was opened from, taken from the "Caller" extra; 0 when the extra is
	 * missing.
	 */
	private int mCaller;

	/**
	 * The trip screen for this device: the tablet one in tablet mode, else this one.
	 */
	public static Class<?> getPhoneOrTabletClass() {
		return Helper.isTabletMode() ? MapListFragmentActivityTablet.class : MapListFragmentActivity.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Helper.forcePortraitModeOnPhones(this);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.itinerary_view_layout);

		mCaller = getIntent().getIntExtra("Caller", 0);
		// The when-and-where state starts from the current search parameters each time the
		// activity is created.
		mSPUIState.updateFromSearchParams(AppState.getInstance().getSearchParams());

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setTitle(AppState.getInstance().getCurGeocenter().getDisplayName());
		// The subtitle stays empty while a new trip is being made; onTripBuiltSuccessful sets it
		// once the trip is built.
		if (!isCreatingCustomTrip()) {
			actionBar.setSubtitle(Helper.prepareTripDate(AppState.getInstance().getSearchParams()));
		}

		FragmentManager fm = getSupportFragmentManager();
		mMapFragment = (ItineraryMapFragment) fm.findFragmentById(R.id.itinerary_map_fragment);
		// After a recreation the fragment manager restores the list fragment, so it is looked up
		// by tag first and added only when missing, never twice.
		mListFragment = (ItineraryVerticalListFragment) fm.findFragmentByTag(TAG_LIST_FRAGMENT);
		if (mListFragment == null) {
			mListFragment = new ItineraryVerticalListFragment();
			fm.beginTransaction().add(R.id.itinerary_list_and_details_container, mListFragment, TAG_LIST_FRAGMENT).commit();
		}
		mBuildController = BuildItineraryController.getAttachedInstance(this);
		mMenuController = (ItineraryMenuController) fm.findFragmentByTag(TAG_ITINERARY_MENU_CONTROLLER);
		if (mMenuController == null) {
			mMenuController = new ItineraryMenuController();
			fm.beginTransaction().add(mMenuController, TAG_ITINERARY_MENU_CONTROLLER).commit();
		}

		// The first when-and-where opens only on a fresh start of a new trip. After a recreation
		// the fragment manager restores it, and none opens while a build is running.
		if (isCreatingCustomTrip() && !mBuildController.isBuildRunning() && savedInstanceState == null) {
			showSearchParamsFragment(false);
		}
		// Listeners are set after the fragments are found, since they use mMapFragment and
		// mListFragment.
		initListeners();
	}

	private void initListeners() {
		mMapFragment.setOnPlaceSelectedListener(new ItineraryMapFragment.OnPlaceSelectedListener() {
			@Override
			public void onPlaceSelected(int placeIdx) {
				showPlaceDetails();
			}
		});
		mListFragment.setOnShowMoreListener(new ItineraryVerticalListFragment.OnShowMoreListener() {
			@Override
			public void onShowMore(int pos) {
				showPlaceDetails();
			}
		});
		// The list covers the lower part of the map, which the map keeps its markers clear of.
		findViewById(R.id.itinerary_list_and_details_container).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// E.g. a list laid out from top 900 to bottom 1200 gives the map 300 pixels of
				// bottom padding; this runs on every layout change of the container.
				mMapFragment.setItineraryBottomPadding(bottom - top);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Opened from favorites, Up just returns there; from anywhere else it goes to the home
			// screen.
			if (mCaller == Constants.ITIN_LIST_VIEW_CALLER_FAVORITES) {
				finish();
			} else {
				Helper.goHome(this);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The itinerary is saved each time the screen is paused.
		SaveLastItineraryChangesTask task = new SaveLastItineraryChangesTask();
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A place was added to the itinerary: back to the activities, which now list it first.
		if (requestCode == REQUEST_ADD_PLACE && resultCode == RESULT_OK && data != null
				&& data.getIntExtra(Constants.ACTIVITY_RESULT, Constants.PLACE_DETAILS_RESULT_FINISH) == Constants.PLACE_DETAILS_RESULT_ADD_TO_ITIN) {
			// Pops every entry above the categories screen and keeps that screen, since the flag
			// is 0 and not POP_BACK_STACK_INCLUSIVE.
			getSupportFragmentManager().popBackStack(BACK_STACK_STATE_CATEGORIES, 0);
		}
	}

	/**
	 * Creates the pickers SearchParamsFragment2 opens with showDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Null, so no dialog, when no when-and-where fragment has been shown yet.
		return mSearchParamsFragment == null ? null : mSearchParamsFragment.createPickerDialog(id);
	}

	public SearchParamsUIState getSPUIState() {
		return mSPUIState;
	}

	public void updateDisplay(int id) {
		if (mSearchParamsFragment != null) {
			mSearchParamsFragment.showPickedValue(id);
		}
	}

	private boolean isCreatingCustomTrip() {
		return AppState.getInstance().getState() == Constants.STATE_NEW_TRIP;
	}

	private void showPlaceDetails() {
		// A start or end node has no details page.
		if (!AppState.getInstance().isSelectedPlaceStartOrEndNode()) {
			// REORDER_TO_FRONT brings an already running PlaceDetailsView forward instead of
			// starting a second one.
			Intent i = new Intent(this, PlaceDetailsView.class).putExtra("Caller", Constants.VIEW_IDX_ITINERARY_LIST_MAP)
					.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
		}
	}

	/**
	 * addToBackStack lets Back close the screen; the first when-and-where of a new trip has none.
	 */
	private void showSearchParamsFragment(boolean addToBackStack) {
		// A new fragment each time; the field points to the latest one so that onCreateDialog and
		// updateDisplay reach it.
		mSearchParamsFragment = SearchParamsFragment2.newInstance();
		mSearchParamsFragment.setListener(this);
		mSearchParamsFragment.setEditMode(!isCreatingCustomTrip());
		showFragmentToEditItinerary(mSearchParamsFragment, addToBackStack, null);
	}

	private void showCategoriesFragment() {
		AvailCategoriesFragment2PaneV2 fragment = AvailCategoriesFragment2PaneV2.newInstance();
		fragment.setEditMode(!isCreatingCustomTrip());
		showFragmentToEditItinerary(fragment, true, BACK_STACK_STATE_CATEGORIES);
	}

	private void showFragmentToEditItinerary(Fragment fragment, boolean addToBackStack, String stateName) {
		// The edit menu is hidden while an edit screen covers the trip; onHideFragment and
		// buildItinerary show it again.
		mMenuController.setEditItineraryMenuVisible(false);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The last two animations run when Back pops the transaction.
		ft.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_out, R.anim.push_up_in, R.anim.push_up_out);
		// replace keeps one edit screen in the container at a time; the tag is the class's simple
		// name.
		ft.replace(R.id.edit_itinerary_fragments_container, fragment, fragment.getClass().getSimpleName());
		if (addToBackStack) {
			ft.addToBackStack(stateName);
		}
		ft.commit();
	}

	private void buildItinerary() {
		FragmentManager fm = getSupportFragmentManager();
		// Closes every edit screen, the when-and-where of a new trip included.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Runs the pops now, so isAdded below sees their result.
		fm.executePendingTransactions();
		if (mSearchParamsFragment != null && mSearchParamsFragment.isAdded()) {
			// A when-and-where added without a back stack entry is not undone by the pop, so it is
			// removed here.
			fm.beginTransaction().remove(mSearchParamsFragment).commit();
		}
		mMenuController.setEditItineraryMenuVisible(true);
		if (isCreatingCustomTrip()) {
			// The state changes before the build, so from now on isCreatingCustomTrip is false and
			// later edits count as edits of this trip.
			AppState.getInstance().setState(Constants.STATE_HISTORY);
			mBuildController.setNewCustomTripFlag(true);
		} else {
			mBuildController.setNewCustomTripFlag(false);
		}
		mBuildController.build(false);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// OnEditItineraryListener implementation

	@Override
	public void onEditSearchParams() {
		showSearchParamsFragment(true);
	}

	@Override
	public void onEditActivities() {
		showCategoriesFragment();
	}

	@Override
	public void onEditPersonalization() {
		showFragmentToEditItinerary(PersonalizeFragment.newInstance(), true, null);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// SearchParamsFragmentListener implementation

	/**
	 * The categories for the new when and where are in: a new trip chooses its activities next,
	 * an edited one is built again.
	 */
	@Override
	public void onUpdateAvailCategoriesSPF() {
		if (isCreatingCustomTrip()) {
			showCategoriesFragment();
		} else {
			buildItinerary();
		}
	}

	@Override
	public void onApplyClickedNoChangesSPF() {
		// Closes the current edit screen without building.
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onCancelClickSPF() {
		getSupportFragmentManager().popBackStack();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ActionListener implementation

	@Override
	public void onCategoriesFetched() {
		showCategoriesFragment();
	}

	@Override
	public void onTripBuiltSuccessful(boolean recalculateMode, boolean newTrip) {
		if (!recalculateMode) {
			getSupportActionBar().setSubtitle(Helper.prepareTripDate(AppState.getInstance().getSearchParams()));
		}
	}

	@Override
	public void onTripBuiltError(boolean newTrip) {
	}

	@Override
	public void onTripBuiltCancelled(boolean newTrip) {
		// Only a cancelled new trip closes the screen.
		if (newTrip) {
			finish();
		}
	}

	@Override
	public void onTopSightFetched() {
		showFragmentToEditItinerary(new TopSightsFragment(), true, null);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// AvailCategoryListener, PersonalizeFragmentListener and TopSightsListener implementation

	@Override
	public void onApplyClickedACL() {
		buildItinerary();
	}

	@Override
	public void onTopSightsClicked() {
		mBuildController.fetchTopSights();
	}

	@Override
	public void onFindPOIClicked() {
		// The result comes back to onActivityResult under REQUEST_ADD_PLACE.
		startActivityForResult(new Intent(this, CustomPOISinglePaneActivity.class), REQUEST_ADD_PLACE);
	}

	@Override
	public void onApplyClickPF() {
		buildItinerary();
	}

	@Override
	public void onShowPlaceDetails() {
		startActivityForResult(new Intent(this, PlaceDetailsView.class).putExtra("Caller", Constants.VIEW_IDX_CUSTOM_POI_LIST), REQUEST_ADD_PLACE);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// OnFragmentVisibilityChangesListener implementation

	@Override
	public void onShowFragment(Fragment fragment) {
		// Hidden while a notified fragment is visible and shown again when it hides.
		mMenuController.setEditItineraryMenuVisible(false);
	}

	@Override
	public void onHideFragment(Fragment fragment) {
		mMenuController.setEditItineraryMenuVisible(true);
	}
}
