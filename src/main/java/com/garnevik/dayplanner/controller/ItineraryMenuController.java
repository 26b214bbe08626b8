/*
 * A retained, menu-only fragment that inflates the itinerary options menu, shows the current
 * itinerary's favorite state on the star item and routes each menu choice. Edit choices go to the
 * host activity through OnEditItineraryListener, while favorite choices save or delete the
 * itinerary in the local database. The itinerary is always read from the shared AppState instance,
 * so the menu reflects whatever itinerary is current when it is prepared. Favorite changes run the
 * database work on a new thread, but flip the in-memory flag and refresh the menu at once on the
 * calling thread. The host must implement the listener, or attaching fails.
 */
package com.garnevik.dayplanner.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.DatabaseHelper;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.util.Helper;

public class ItineraryMenuController extends SherlockFragment {
    /**
     * Applied to the edit item in onPrepareOptionsMenu; because the instance is retained, the
     * value survives activity recreation.
     */
    private boolean mEditItineraryMenuVisible = true;
    /**
     * Set in onAttach and cleared in onDetach, so the show methods check for null before calling
     * it.
     */
    private OnEditItineraryListener mOnEditItineraryListener;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without setHasOptionsMenu the menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing at attach time surfaces a missing listener immediately instead of silently
        // dropping edit menu choices later.
        if (!(activity instanceof OnEditItineraryListener)) {
            throw new IllegalStateException("Parent activity have to implement ItineraryMenuController.OnEditItineraryListener");
        }
        mOnEditItineraryListener = (OnEditItineraryListener) activity;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.itinerary_list_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Any exception while updating items is logged and reported to BugSense rather than
        // thrown, so preparing the menu never crashes the screen.
        try
        {
            MenuItem starMenuItem = menu.findItem(R.id.menu_favorite_itinerary);
            // The star item is left as inflated when no itinerary exists; for example, a saved
            // itinerary gets the golden star and the "saved" title, an unsaved one the white star
            // and "save".
            if(starMenuItem != null && AppState.getInstance().getItinerary() != null){
                boolean  isSavedToFavorites = AppState.getInstance().getItinerary().isSavedToFavorites();
                int titleResId;
                int iconResId;
                if (isSavedToFavorites) {
                    titleResId = R.string.saved;
                    iconResId = R.drawable.star_golden;
                } else {
                    titleResId = R.string.save;
                    iconResId = R.drawable.star_white;
                }

                starMenuItem.setTitle(titleResId);
                starMenuItem.setIcon(iconResId);
            }

            MenuItem editMenuItem =  menu.findItem(R.id.menu_edit_itinerary);
            editMenuItem.setVisible(mEditItineraryMenuVisible);
        }
        catch (Exception ex)
        {
            Log.e("Garnevik", "Exception:", ex);
            BugSenseHandler.sendException(ex);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for every item handled here; only unknown items fall through to the
        // superclass result.
        boolean consumed = true;

        switch (item.getItemId()) {
            case R.id.menu_when_where:
                showSearchParamsFragment();
                break;
            case R.id.menu_activities:
                showCategoriesFragment();
                break;
            case R.id.menu_personalize:
                showPersonalizeFragment();
                break;
            // Acts as a toggle: an itinerary already in favorites is deleted, otherwise it is
            // saved.
            case R.id.menu_favorite_itinerary:
                Itinerary itinerary = AppState.getInstance().getItinerary();
                if (itinerary.isSavedToFavorites()) {
                    deleteItineraryFromFavs(itinerary);
                } else {
                    saveOrUpdateItineraryInFavs(itinerary);
                }
                break;

            case R.id.menu_share_itinerary:
                Helper.GoShareStandard(getActivity(), getResources(), AppState.getInstance().getItinerary().getTripId());
                break;



            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    /**
     * Re-saves an itinerary that is already a favorite so changes made while the screen was shown
     * are kept; unsaved itineraries are not written.
     */
    @Override
    public void onPause() {
        super.onPause();
        Itinerary itinerary = AppState.getInstance().getItinerary();
        if (itinerary != null && itinerary.isSavedToFavorites()) {
            saveOrUpdateItineraryInFavs(itinerary);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnEditItineraryListener = null;
    }

    /**
     * After storing the flag the menu is invalidated so onPrepareOptionsMenu reapplies it; when
     * detached, the flag takes effect the next time the menu is prepared.
     */
    public void setEditItineraryMenuVisible(boolean visible) {
        mEditItineraryMenuVisible = visible;
        SherlockFragmentActivity activity = getSherlockActivity();
        if(activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    private void showSearchParamsFragment() {
        if (mOnEditItineraryListener != null) {
            mOnEditItineraryListener.onEditSearchParams();
        }
    }

    private void showCategoriesFragment() {
        if (mOnEditItineraryListener != null) {
            mOnEditItineraryListener.onEditActivities();
        }
    }

    private void showPersonalizeFragment() {
        if (mOnEditItineraryListener != null) {
            mOnEditItineraryListener.onEditPersonalization();
        }
    }

    /**
     * The save runs off the calling thread, while the flag and star update happen at once without
     * waiting for it to finish.
     */
    private void saveOrUpdateItineraryInFavs(final Itinerary itinerary) {
        new Thread() {public void run() {
            saveOrUpdateItineraryInFavsSync(itinerary);
        }}.start();


        itinerary.setSavedToFavorites(true);
        getSherlockActivity().supportInvalidateOptionsMenu();
    }

    private void deleteItineraryFromFavs(final Itinerary itinerary) {
        new Thread(){public void run(){
            deleteItineraryFromFavsSync(itinerary);
        }}.start();


        itinerary.setSavedToFavorites(false);
        getSherlockActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Runs on the background thread started by saveOrUpdateItineraryInFavs; the route response is
     * rebuilt from the route nodes and stored on the itinerary before the row is written.
     */
    private void saveOrUpdateItineraryInFavsSync(Itinerary itinerary) {

        String updatedRouteResponse = RESTClient.prepareRouteResponse(itinerary.getRouteNodes());
        itinerary.setRouteResponse(updatedRouteResponse);

        //DB save
        DatabaseHelper db = new DatabaseHelper(AppState.getInstance().getApplicationContext());
        db.getWritableDatabase();
        long rowID = db.saveOrUpdateItineraryInFavorites(itinerary);
        // The id of an inserted row is kept on the itinerary so that later saves and a delete
        // address this row. An update returns the count of rows changed, and the id stays.
        if (itinerary.getRowID() <= 0) {
            itinerary.setRowID(rowID);
        }
        db.close();

    }

    /**
     * If the delete throws, the exception is only logged and the row id is left unchanged, because
     * the reset below is skipped.
     */
    private void deleteItineraryFromFavsSync(Itinerary itinerary) {

        try {
            DatabaseHelper db = new DatabaseHelper(AppState.getInstance().getApplicationContext());
            db.deleteFavoriteItin(itinerary.getRowID());
            // Saved again later, it gets a new row.
            itinerary.setRowID(-1);
            db.close();
        } catch (Exception ex)
        {
            Log.e("Garnevik", "Exception:", ex);
        }

    }

    /**
     * Implemented by the host activity to open the matching edit screen for each menu choice.
     */
    public interface OnEditItineraryListener {
        void onEditSearchParams();
        void onEditActivities();
        void onEditPersonalization();
    }
}
