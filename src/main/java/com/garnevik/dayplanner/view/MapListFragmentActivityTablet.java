/*
 * Runs the tablet itinerary screen. It shows a map beside a left pane, which holds either the
 * itinerary list or a place-details pager, and a central container where editing fragments are
 * swapped in. onCreate reuses or adds the fragments through the FragmentManager and attaches the
 * build controller. In new-trip state it also opens the search-params step and hides the left
 * pane. Fragment and controller callbacks drive the flow: search params, then fetch categories,
 * then the categories screen, then buildItinerary, and the build result restores the list pane.
 * Shared state lives in the AppState singleton, whose state value decides between editing an
 * existing trip and creating a custom one.
 */
package com.garnevik.dayplanner.view;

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
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.ui.AvailCategoriesFragment2PaneV2;
import com.garnevik.dayplanner.ui.CustomPOIFragment;
import com.garnevik.dayplanner.ui.FragmentVisibilityNotifier;
import com.garnevik.dayplanner.ui.ItineraryMapFragment;
import com.garnevik.dayplanner.ui.ItineraryVerticalListFragment;
import com.garnevik.dayplanner.ui.PersonalizeFragment;
import com.garnevik.dayplanner.ui.PlaceDetailsFragment;
import com.garnevik.dayplanner.ui.PlaceDetailsPagerFragment;
import com.garnevik.dayplanner.ui.SearchParamsFragment3;
import com.garnevik.dayplanner.ui.TopSightsFragment;
import com.garnevik.dayplanner.ui.util.AvailCategoryListener;
import com.garnevik.dayplanner.ui.util.CustomPOIListener;
import com.garnevik.dayplanner.ui.util.PersonalizeFragmentListener;
import com.garnevik.dayplanner.ui.util.TopSightsListener;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;

import java.util.ArrayList;

/**
 * Acts as the receiver for the listener interfaces of the hosted fragments and of both
 * controllers, so navigation between the panes is decided here.
 */
public class MapListFragmentActivityTablet extends SherlockFragmentActivity
		implements ItineraryMenuController.OnEditItineraryListener, SearchParamsFragment3.OnSearchParamsActionsListener,
		AvailCategoryListener, PersonalizeFragmentListener, BuildItineraryController.ActionListener,
		FragmentVisibilityNotifier.OnFragmentVisibilityChangesListener, TopSightsListener,
		PlaceDetailsFragment.OnPlaceDetailsActionsListener, CustomPOIListener {

	/**
	 * Lets onCreate find the headless menu controller after recreation instead of adding a second
	 * one.
	 */
	private static final String TAG_ITINERARY_MENU_CONTROLLER = "tag-itinerary-menu-controller";
	/**
	 * Created lazily and reused on later calls; after recreation the field starts null, so lookups
	 * of the added instance go through its tag instead.
	 */
	private SearchParamsFragment3 mSearchParamsFragment;
	private BuildItineraryController mBuildController;
	private ItineraryVerticalListFragment mListFragment;
	private ItineraryMapFragment mMapFragment;
	private AvailCategoriesFragment2PaneV2 mCategoriesFragment;
	private PersonalizeFragment mPersonalizeFragment;
	/**
	 * Lets onCreate find the list fragment restored by the FragmentManager; the map fragment is
	 * found by layout ID instead.
	 */
	private static final String TAG_LIST_FRAGMENT = "tag-list-fragment";
	/**
	 * Name given only to the back stack entry of the categories screen, so onAddPlaceToItinerary
	 * can pop back to it.
	 */
	private static final String BACK_STACK_STATE_CATEGORIES = "back-stack-state-categories";
	private ItineraryMenuController mMenuController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.itinerary_view_layout);
		initActionBar();

		FragmentManager fm = getSupportFragmentManager();
		mMapFragment = (ItineraryMapFragment) fm
				.findFragmentById(R.id.itinerary_map_fragment);

		mListFragment = (ItineraryVerticalListFragment) fm
				.findFragmentByTag(TAG_LIST_FRAGMENT);

		// Null only when no saved fragment was restored; adding again after a configuration change
		// would put two lists in the container.
		if (mListFragment == null) {
			mListFragment = new ItineraryVerticalListFragment();

			fm.beginTransaction()
					.add(R.id.itinerary_list_and_details_container,
							mListFragment, TAG_LIST_FRAGMENT).commit();
		}

		// Obtained before the checks below, which query its build state.
		mBuildController = BuildItineraryController.getAttachedInstance(this);
		mMenuController = (ItineraryMenuController) fm
				.findFragmentByTag(TAG_ITINERARY_MENU_CONTROLLER);
		if (mMenuController == null) {
			mMenuController = new ItineraryMenuController();
			fm.beginTransaction()
					.add(mMenuController, TAG_ITINERARY_MENU_CONTROLLER)
					.commit();
		}

		// Skipped while a build is running, so restoring the screen mid-build does not reopen the
		// search params.
		if (isCreatingCustomTrip() && !mBuildController.isBuildRunning()) {
			startCreateCustomTripWorkflow();
		}
		// The list pane stays hidden both while a trip is being created and while a new custom
		// build runs; onTripBuiltSuccessful shows it again.
		if (isCreatingCustomTrip() || newCustomBuildIsRunning()) {
			hideLeftSideItineraryList();
		}
		// Runs last because the list fragment is only guaranteed to be non-null after the block
		// above.
		initListeners();
	}

	private boolean newCustomBuildIsRunning() {
		return mBuildController.isBuildRunning()
				&& mBuildController.isNewCustomTrip();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		
		// For existing trips the title comes from the search params and the subtitle shows the
		// trip date; for new-trip and preset states the title is the current geocenter's name and
		// no subtitle is set.
		if (AppState.getInstance().getState() != Constants.STATE_NEW_TRIP
				&& AppState.getInstance().getState() != Constants.STATE_PRESET) {
			
			actionBar.setTitle(AppState.getInstance().getSearchParams().getGeocenterDisplayName());
			
			getSupportActionBar().setSubtitle(Helper.prepareTripDate(AppState.getInstance().getSearchParams()));
		} else {
			actionBar.setTitle(AppState.getInstance().getCurGeocenter().getDisplayName());
		}
		actionBar.setDisplayShowTitleEnabled(true);
	}

	private void initListeners() {
		// Map selection and the list's show-more both route to showPlaceDetails; the index
		// arguments are ignored and the decision is made from AppState's selected place.
		mMapFragment
				.setOnPlaceSelectedListener(new ItineraryMapFragment.OnPlaceSelectedListener() {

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
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home closes the screen, and the item is still passed to the superclass.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A new save task is started on every pause, including the pause before finish.
		SaveLastItineraryChangesTask task = new SaveLastItineraryChangesTask();
		task.execute();
	}

	/*
	 * Starts workflow for creating new trip
	 */
	private void startCreateCustomTripWorkflow() {
		/*
		 * Show the search params only if it is not shown currently
		 */
		if (findAlreadyAddedSearchParamsFragment() == null) {
			// Passing false keeps the search params off the back stack, so Back cannot pop it;
			// buildItinerary removes it explicitly.
			showSearchParamsFragment(false);
		}
	}

	private void hideLeftSideItineraryList() {
		findViewById(R.id.itinerary_list_and_details_container)
				.setVisibility(View.GONE);
	}

	private void showLeftSideItineraryList() {
		findViewById(R.id.itinerary_list_and_details_container)
				.setVisibility(View.VISIBLE);
	}

	private boolean isPlaceDetailsVisible() {
		return getSupportFragmentManager().findFragmentById(
				R.id.itinerary_list_and_details_container) instanceof PlaceDetailsPagerFragment;
	}

	/*
	 * Common used code for showing and hide place details
	 */
	private void showPlaceDetails() {
		// Start and end nodes get no details pager: an open pager is popped back to the list.
		// Other places replace the list with the pager on the back stack, so Back restores the
		// list.
		if (AppState.getInstance().isSelectedPlaceStartOrEndNode()) {
			if (isPlaceDetailsVisible()) {
				getSupportFragmentManager().popBackStack();
			}
		} else {
			if (!isPlaceDetailsVisible()) {
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.fade_in, R.anim.anim_leave,
								R.anim.anim_enter_from_right, R.anim.fade_out)
						.replace(R.id.itinerary_list_and_details_container,
								new PlaceDetailsPagerFragment())
						.addToBackStack(null).commit();
				// Makes the commit take effect now, so a quick second selection sees the pager
				// through isPlaceDetailsVisible and does not push another.
				getSupportFragmentManager().executePendingTransactions();
			}
		}
	}

	private void showSearchParamsFragment(boolean replace) {
		if (mSearchParamsFragment == null) {
			mSearchParamsFragment = new SearchParamsFragment3();
		}
		showFragmentToEditItinerary(mSearchParamsFragment, replace, null);
	}

	private void showCategoriesFragment() {
		if (mCategoriesFragment == null) {
			mCategoriesFragment = AvailCategoriesFragment2PaneV2.newInstance();
		}
		// Edit mode is on when an existing trip is edited and off during new-trip creation.
		mCategoriesFragment.setEditMode(!isCreatingCustomTrip());
		showFragmentToEditItinerary(mCategoriesFragment, true,
				BACK_STACK_STATE_CATEGORIES);
	}

	private void showPersonalizeFragment() {
		if (mPersonalizeFragment == null) {
			mPersonalizeFragment = PersonalizeFragment.newInstance();
		}
		showFragmentToEditItinerary(mPersonalizeFragment, true, null);
	}

	private void showFragmentToEditItinerary(Fragment fragment, boolean replace,
			String stateName) {
		// The edit menu stays hidden while an edit fragment is shown; onHideFragment turns it back
		// on.
		mMenuController.setEditItineraryMenuVisible(false);
		showFragmentOnCenter(fragment, replace, stateName);
	}

	private void showFragmentOnCenter(Fragment fragment, boolean replace,
			String stateName) {
		FragmentManager fm = getSupportFragmentManager();
		int containerId = R.id.edit_itinerary_fragments_container;

		FragmentTransaction ft = fm.beginTransaction();

		// With an empty back stack only enter and exit animations are set; otherwise pop
		// animations are added for Back.
		if (fm.getBackStackEntryCount() == 0) {
			ft.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_out);
		} else {
			ft.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_out,
					R.anim.push_up_in, R.anim.push_up_out);
		}

		// The tag is the simple class name, which the search-params and categories lookups depend
		// on.
		ft.replace(containerId, fragment, fragment.getClass().getSimpleName());
		// The flag only decides whether the change goes on the back stack; for example, the first
		// search-params screen passes false and so cannot be popped.
		if (replace) {
			ft.addToBackStack(stateName);
		}
		ft.commit();
	}

	private void showTopSightsFragment() {
		TopSightsFragment fragment = new TopSightsFragment();
		showFragmentOnCenter(fragment, true, null);
	}

	private void showCustomPOISearchFragment() {
		CustomPOIFragment poiSearchFragment = new CustomPOIFragment();
		showFragmentOnCenter(poiSearchFragment, true, null);
	}

	private void removeSearchParamsFragment() {
		// Needed because this fragment was added without a back stack entry, so popping never
		// removes it.
		SearchParamsFragment3 spFragment = findAlreadyAddedSearchParamsFragment();
		getSupportFragmentManager().beginTransaction()
				.remove(spFragment).commit();
	}

	private void hideLastEditItineraryFragment() {
		getSupportFragmentManager().popBackStack();
	}

	private SearchParamsFragment3 findAlreadyAddedSearchParamsFragment() {
		String tag = SearchParamsFragment3.class.getSimpleName();
		SearchParamsFragment3 spFragment = (SearchParamsFragment3) getSupportFragmentManager()
				.findFragmentByTag(tag);
		return spFragment;
	}

	private void buildItinerary() {
		// Pops the edit fragment currently on top of the back stack first.
		hideLastEditItineraryFragment();
		if (isCreatingCustomTrip()) {
			removeSearchParamsFragment();
			// Switching to history state makes isCreatingCustomTrip false from now on. The flag
			// lets newCustomBuildIsRunning keep the list pane hidden during this build.
			AppState.getInstance().setState(Constants.STATE_HISTORY);
			mBuildController.setNewCustomTripFlag(true);
		} else {
			mBuildController.setNewCustomTripFlag(false);
		}
		mBuildController.build(false);
	}

	private boolean isCreatingCustomTrip() {
		return AppState.getInstance().getState() == Constants.STATE_NEW_TRIP;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// CALLBACKS EVENTS
	// ///////////////////////////////////////////////////////////////////////////

	// ///////////////////////////////////////////////////////////////////////////
	// OnEditItineraryListener implementation

	@Override
	public void onEditSearchParams() {
		// Unlike the first search-params screen, this one goes on the back stack, so Back returns
		// to the previous view.
		showSearchParamsFragment(true);
	}

	@Override
	public void onEditActivities() {
		showCategoriesFragment();
	}

	@Override
	public void onEditPersonalization() {
		showPersonalizeFragment();
	}

	@Override
	public void onSearchParamsApply() {
		buildItinerary();
	}

	@Override
	public void onSearchParamsNext() {
		// Continues asynchronously: onCategoriesFetched opens the categories screen once the fetch
		// completes.
		mBuildController.fetchCategories();
	}

	// ///////////////////////////////////////////////////////////////////////////

	// ///////////////////////////////////////////////////////////////////////////
	// ActionListener implementation

	@Override
	public void onTripBuiltSuccessful(boolean recalculateMode, boolean newTrip) {
		// A recalculation leaves the panes alone; a full build closes any details pager, shows the
		// list pane and refreshes the date subtitle.
		if (!recalculateMode) {
			if (isPlaceDetailsVisible()) {
				getSupportFragmentManager().popBackStack();
			}
			showLeftSideItineraryList();
			getSupportActionBar().setSubtitle(Helper.prepareTripDate(AppState.getInstance().getSearchParams()));
		}
	}

	@Override
	public void onTripBuiltError(boolean newTrip) {
	}

	@Override
	public void onTripBuiltCancelled(boolean newTrip) {
		// Only a cancelled new trip closes the screen; a cancelled rebuild of an existing trip
		// leaves it open.
		if (newTrip) {
			finish();
		}
	}

	@Override
	public void onCategoriesFetched() {
		showCategoriesFragment();
	}

	@Override
	public void onFindPOIClicked() {
		showCustomPOISearchFragment();
	}

	@Override
	public void onTopSightsClicked() {
		// The fragment is shown later from onTopSightFetched.
		mBuildController.fetchTopSights();
	}

	@Override
	public void onTopSightFetched() {
		showTopSightsFragment();
	}

	// ///////////////////////////////////////////////////////////////////////////

	// ///////////////////////////////////////////////////////////////////////////
	// AvailCategoryListener implementation

	@Override
	public void onApplyClickedACL() {
		buildItinerary();
	}

	// ///////////////////////////////////////////////////////////////////////////

	// ///////////////////////////////////////////////////////////////////////////
	// PersonalizeFragmentListener implementation

	@Override
	public void onApplyClickPF() {
		buildItinerary();
	}

	// ///////////////////////////////////////////////////////////////////////////

	// ///////////////////////////////////////////////////////////////////////////
	// OnFragmentVisibilityChangesListener implementation

	@Override
	public void onShowFragment(Fragment fragment) {
		// Mirrors showFragmentToEditItinerary so the edit menu stays hidden while any reported
		// fragment is visible.
		mMenuController.setEditItineraryMenuVisible(false);
	}

	@Override
	public void onHideFragment(Fragment fragment) {
		mMenuController.setEditItineraryMenuVisible(true);
	}

	// ///////////////////////////////////////////////////////////////////////////

	// ///////////////////////////////////////////////////////////////////////////
	// Unused events
	@Override
	public void onCompleted() {
	}

	@Override
	public void onCancelled() {
	}

	// ///////////////////////////////////////////////////////////////////////////
	// OnPlaceDetailsActionsListener implementation
	
	@Override
	public void onShowPlaceDetails() {
		PlaceDetailsFragment placeDetailsFragment = 
				PlaceDetailsFragment.getInstance(15);
		// Pushed onto the back stack, so Back returns to the screen that opened it.
		showFragmentOnCenter(placeDetailsFragment, true, null);
		
	}

	@Override
	public void onShowPlaceOnMap(Place place) {
		
	}

	@Override
	public void onAddPlaceToItinerary(Category category) {
		addPlaceToItinerary(category);
        // Restores the field from the tag when it is null after recreation.
        if (mCategoriesFragment == null) {
                mCategoriesFragment = (AvailCategoriesFragment2PaneV2) getSupportFragmentManager().findFragmentByTag(AvailCategoriesFragment2PaneV2.class.getSimpleName());
        }
        // pop the fragments shown above the categories fragment from back stack
        getSupportFragmentManager().popBackStack(BACK_STACK_STATE_CATEGORIES, 0);
	}
	
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public void onGoHome() {
	}
	
	/*
     * Adds the category at the front of the available and selected categories.
     */
    private void addPlaceToItinerary(Category category) {
        // Both lists are changed in place and then set back; for example, available [A, B] becomes
        // [C, A, B] after adding C, and the selected list gets C first too.
        ArrayList<Category> availCats = AppState.getInstance().getAvailCategories();
        ArrayList<Category> selectedCats = AppState.getInstance().getItinerary().getSelectedCategories();
        availCats.add(0, category);
        selectedCats.add(0, category);
        AppState.getInstance().setAvailCategories(availCats);
        AppState.getInstance().getItinerary().setSelectedCategories(selectedCats);
    }
}
