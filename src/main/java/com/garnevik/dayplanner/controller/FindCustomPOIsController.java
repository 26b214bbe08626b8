package com.garnevik.dayplanner.controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.SearchParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller responsible for searching a custom POI and informs via callback the result.<br>
 * <br>
 * The attach/detach operation is done
 * via the static method {@link #getAttachedInstance(android.support.v4.app.FragmentActivity) getAttachedInstance}
 */
public class FindCustomPOIsController extends SherlockFragment {
    /**
     * Fixed tag under which the controller is stored, so each activity finds its existing instance
     * instead of adding a second one.
     */
    private static final String TAG_FIND_POIS_CONTROLLER = "find-pois-controller";

    private FindCustomPoisTask            mFindCustomPOIsTask;
    private ArrayList<Place>              mPlaces            = new ArrayList<Place>();
    private ActionListener                mOnActionListener;

    /**
     * Returns the instance of the {@link FindCustomPOIsController FindCustomPOIsController} attached to the given
     * Activity. If there is no instance attached it will be created.
     *
     * @param activity the {@link android.support.v4.app.FragmentActivity FragmentActivity} that needs and instance of
     *                 this controller.
     * @return {@link FindCustomPOIsController FindCustomPOIsController} attached to the given Activity
     */
    public static FindCustomPOIsController getAttachedInstance(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FindCustomPOIsController fragment = (FindCustomPOIsController)fm.findFragmentByTag(TAG_FIND_POIS_CONTROLLER);
        if (fragment == null) {
            fragment = new FindCustomPOIsController();
            // Added without a view. The fragment only holds the search task and its last result.
            fm.beginTransaction().add(fragment, TAG_FIND_POIS_CONTROLLER).commit();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the running task and mPlaces across configuration changes. The recreated activity
        // gets this same instance back.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a rotation, the new activity's progress indicator is turned back on if a search
        // started earlier is still running.
        if (mFindCustomPOIsTask != null && mFindCustomPOIsTask.getStatus() == AsyncTask.Status.RUNNING) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }
    }

    public void startSearch(String searchTerm) {
        getActivity().setProgressBarIndeterminateVisibility(true);
        // Cancelling the previous task means AsyncTask skips its onPostExecute, so only the newest
        // search delivers results.
        if (mFindCustomPOIsTask != null) {
            mFindCustomPOIsTask.cancel(true);
        }
        mFindCustomPOIsTask = new FindCustomPoisTask(searchTerm);
        mFindCustomPOIsTask.execute();
    }

    private void onSearchComplete(ArrayList<Place> places){
        // If a result arrives while no activity is attached, it is neither stored nor delivered,
        // and mPlaces keeps the previous list.
        if (getActivity() != null) {
            // A failed request returns null. Replacing it with an empty list means listeners and
            // getLastSearchResult never see null.
            if (places == null) {
                places = new ArrayList<Place>();
            }
            getActivity().setProgressBarIndeterminateVisibility(false);
            mPlaces = places;
            if (mOnActionListener != null) {
                mOnActionListener.onSearchComplete(mPlaces);
            }
        }
    }

    /**
     * Returns the stored list itself. It is empty before the first completed search.
     */
    public List<Place> getLastSearchResult() {
        return mPlaces;
    }

    public void setActionListener(ActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * Interface for notifying the parent activity when any action occurs.
     */
    public interface ActionListener {
        void onSearchComplete(List<Place> places);
    }

    private class FindCustomPoisTask extends AsyncTask<SearchParams, Void, ArrayList<Place>>
    {
        private String    taskErrorMsg;
        private String mSearchTerm;

        private FindCustomPoisTask(String searchTerm) {
            mSearchTerm = searchTerm;
        }

        @Override
        protected ArrayList<Place> doInBackground(SearchParams... searchParamsAlternatives) {
            ArrayList<Place> places = null;
            // Reset on every run so that onPostExecute can tell a failed request (non-empty
            // message) from an empty result.
            taskErrorMsg = "";

            try {
                // execute() is called with no arguments, so the varargs are unused and the search
                // parameters come from AppState.
                places = RESTClient.doCustomPOIPostSEARCH(AppState.getInstance().getServerURL(),
                        AppState.getInstance().getSearchParams(),
                        mSearchTerm,
                        getResources().getBoolean(R.bool.trust_self_cert));
            } catch (Exception ex) {
                Log.e("Garnevik", "FindCustomPoisTask Exception:", ex);
                taskErrorMsg = ex.toString();
            }

            return places;
        }

        @Override
        protected void onPostExecute(ArrayList<Place> places) {
            // A successful search with zero places also ends up here and shows "nothing found",
            // while the screen is still attached.
            if (getActivity() != null && ((places == null) || (places.size() == 0)))
            {
                if (taskErrorMsg.length() > 0){
                    Toast.makeText(getActivity(), getResources().getString(R.string.error) + taskErrorMsg, Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.nothing_found), Toast.LENGTH_LONG).show();
                }

            }
            // Called on every outcome, including errors and empty results, so the listener always
            // receives a list.
            onSearchComplete(places);
        }
    }
}
