/*
 * Runs the app's network work as background tasks inside a retained fragment that has no UI:
 * rebuilding the itinerary, fetching categories, fetching top sights, and recomputing transit
 * times between route nodes. Activities get the one instance through getAttachedInstance, call the
 * public build or fetch methods, and receive results through ActionListener if the host activity
 * implements it. Tasks read search parameters from the AppState singleton and write their results
 * back to it. Each entry point cancels a running task of its kind, replaces one that already ran,
 * checks the data connection, and only then executes.
 */
package com.garnevik.dayplanner.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.BuildItineraryException;
import com.garnevik.dayplanner.io.CategoriesFetcher;
import com.garnevik.dayplanner.io.GeocodeStatus;
import com.garnevik.dayplanner.io.ItineraryBuilder;
import com.garnevik.dayplanner.io.LocationFinder;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.io.RequestStatus;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.garnevik.dayplanner.util.Log;

import java.util.ArrayList;

public class BuildItineraryController extends SherlockFragment {
	/**
	 * Tag under which the fragment is registered; getAttachedInstance uses it to find the retained
	 * instance again after the activity is recreated.
	 */
	private static final String TAG_BUILD_ITINERARY_CONTROLLER = "build-itinerary-controller";
	
	/**
	 * Task fields are first created in onAttach and replaced before reuse, because an AsyncTask
	 * instance can execute only once.
	 */
	private RebuildItineraryTask 				mRebuildItineraryTask;
	private GetCategoriesTask 					mGetCategoriesTask;
	private GetTopSightsTask					mGetTopSightsTask;
	private GetTransitTimesForItineraryTask		mGetTransitTimesForItinerary;
	
	private ProgressDialogFragment 				mProgressDialogFragment;
	
	/**
	 * Passed unchanged to every ActionListener build callback and to the error dialog; only
	 * setNewCustomTripFlag changes it.
	 */
	private boolean 							mNewCustomTrip = false;
	/**
	 * Set when a rebuild task is started, cleared in RebuildItineraryTask.onPostExecute and in
	 * cancelBuild.
	 */
	private boolean 							mBuildIsRunning = false;
	/**
	 * Null means the progress dialog composes its own message from the search parameters; each
	 * public build entry point sets it before showProgress reads it.
	 */
	private String 								mCustomWaitMessage = null;
	
	/**
	 * When AppState reports a change that was not built on the server, rebuilds in recalculate
	 * mode, which shows only the action bar spinner. It is registered only between onResume and
	 * onPause, so changes while paused trigger no build.
	 */
	private AppState.OnItineraryChangedListener 	mOnItineraryChangedListener = new AppState.OnItineraryChangedListener() {
		
		@Override
		public void onItineraryChanged(boolean isBuiltOnServer) {
			if(isBuiltOnServer == false) {
				build(true);
			}
		}
	};

	
	/**
	 * Returns the fragment already registered under the tag, or adds a new one; because the
	 * fragment is retained, the same instance and its running tasks survive activity recreation.
	 */
	public static BuildItineraryController getAttachedInstance(FragmentActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		BuildItineraryController fragment = (BuildItineraryController)fm.findFragmentByTag(TAG_BUILD_ITINERARY_CONTROLLER);
		if (fragment == null) {
			fragment = new BuildItineraryController();			
			fm.beginTransaction().add(fragment, TAG_BUILD_ITINERARY_CONTROLLER).commit();						
		}
		return fragment;
	}
	
	
	/**
	 * Clears any custom wait message so a later progress dialog falls back to the default text.
	 */
	public void build(boolean justRecalculate) {
		mCustomWaitMessage = null;
		build(justRecalculate, false);
	}

	
	/**
	 * Always a full, non-recalculating build, so the progress dialog is shown with waitMsgDesc as
	 * its message.
	 */
	public void buildFromPresets(String waitMsgDesc) {
		mCustomWaitMessage = waitMsgDesc;
		build(false, true);
	}


	/**
	 * Order matters: a running task is cancelled, then replaced, and both modes are set before
	 * execute because onPreExecute reads the recalculate mode. Without a data connection no task
	 * runs and the listener gets onTripBuiltError at once.
	 */
	private void build(boolean justRecalculate, boolean fromPresets) {
		cancelBuiltTaskIfRunning();
		// A cancelled task can still report RUNNING until doInBackground returns, so any
		// non-PENDING task is replaced; calling execute on it would throw IllegalStateException.
		if(mRebuildItineraryTask.getStatus() != AsyncTask.Status.PENDING){
			mRebuildItineraryTask = new RebuildItineraryTask(); 
		}
		mRebuildItineraryTask.setRecalculatedMode(justRecalculate);
		mRebuildItineraryTask.setPresetMode(fromPresets);
		if(checkDataConnection() == false) {
			ActionListener actionListener = getActionListener(getActivity());
			if(actionListener != null)
				actionListener.onTripBuiltError(mNewCustomTrip);
		} else {
			mRebuildItineraryTask.execute();
			mBuildIsRunning = true;
		}
	}
	
	
	/**
	 * Same cancel, replace, check pattern as build; without a connection only the toast from
	 * checkDataConnection appears and no listener is called.
	 */
	public void fetchCategories() {
		if (mGetCategoriesTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetCategoriesTask.cancel(true);
		}
		if (mGetCategoriesTask.getStatus() != AsyncTask.Status.PENDING) {
			mGetCategoriesTask = new GetCategoriesTask();
		}
		if (checkDataConnection()) {
			mGetCategoriesTask.execute();
		}
	}

	
	public void fetchTopSights() {
		if(mGetTopSightsTask.getStatus() == AsyncTask.Status.RUNNING){
			mGetTopSightsTask.cancel(true);
		}
		if ((mGetTopSightsTask.getStatus() != AsyncTask.Status.PENDING)){
			mGetTopSightsTask = new GetTopSightsTask();
		}
		if (checkDataConnection()) {
			mGetTopSightsTask.execute();
		}
	}
	
	
	/**
	 * Started from RebuildItineraryTask.onPostExecute when AppState says transit is calculated
	 * locally.
	 */
	public void fetchTransitTimes() {
		if(mGetTransitTimesForItinerary.getStatus() == AsyncTask.Status.RUNNING)
			mGetTransitTimesForItinerary.cancel(true);
		if ((mGetTransitTimesForItinerary.getStatus() != AsyncTask.Status.PENDING))
			mGetTransitTimesForItinerary = new GetTransitTimesForItineraryTask();
		if (checkDataConnection())
			mGetTransitTimesForItinerary.execute();
	}

	
	/**
	 * Shows the no-connection toast as a side effect when it returns false.
	 */
	private boolean checkDataConnection() {
		boolean result = true;
		if (!Helper.isDataNetworkConnected(getActivity())) {
			showToast(getResources().getString(R.string.no_data_connection));
			result = false;
		}
		return result;
	}
	
	
	/**
	 * Called from the progress dialog's onCancel. A cancelled AsyncTask skips onPostExecute, so
	 * the running flag and the progress indicators must be reset here.
	 */
	private void cancelBuild() {
		mBuildIsRunning = false;
		hideProgress();
		cancelBuiltTaskIfRunning();
		ActionListener actionListener = getActionListener(getActivity());
		if(actionListener != null)
			actionListener.onTripBuiltCancelled(mNewCustomTrip);
	}

	
	/**
	 * Assumes the host is a SherlockFragmentActivity. The dialog fragment is kept so hideProgress
	 * can dismiss it; recalculate builds and the fetch tasks pass true and show only the spinner.
	 */
	private void showProgress(boolean showActionBarProgressOnly) {
		SherlockFragmentActivity activity = (SherlockFragmentActivity)getActivity();
		if (activity != null)
			activity.setSupportProgressBarIndeterminateVisibility(true);
		if (!showActionBarProgressOnly) {
			mProgressDialogFragment = ProgressDialogFragment.newInstance(mCustomWaitMessage);
			mProgressDialogFragment.show(getActivity().getSupportFragmentManager(),
					"build-itinerary-progress-dialog");
		}
	}
	
	
	/**
	 * dismissAllowingStateLoss is used because this can run from a task callback after the
	 * activity saved its state; any exception is only logged.
	 */
	private void hideProgress() {
		SherlockFragmentActivity activity = (SherlockFragmentActivity)getActivity();
		if (activity != null)
			activity.setSupportProgressBarIndeterminateVisibility(false);
		if (mProgressDialogFragment != null) {
			try {
				mProgressDialogFragment.dismissAllowingStateLoss();
			} catch (Exception e) {
				Log.e("Exception: ", e);
			}
		}
	}
	
	
	/**
	 * Only a RUNNING task is cancelled; PENDING and FINISHED tasks are left as they are.
	 */
	private void cancelBuiltTaskIfRunning() {
		if (mRebuildItineraryTask.getStatus() == AsyncTask.Status.RUNNING)
			mRebuildItineraryTask.cancel(true);
	}
	
	
	/**
	 * Retaining the instance keeps running tasks across recreation; each task field is created
	 * only when null, so re-attaching never drops a live task and getStatus calls always have an
	 * object.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setRetainInstance(true);
		if (mRebuildItineraryTask == null) {
			mRebuildItineraryTask = new RebuildItineraryTask();
		}
		if (mGetCategoriesTask == null) {
			mGetCategoriesTask = new GetCategoriesTask();
		}
		if (mGetTopSightsTask == null) {
			mGetTopSightsTask = new GetTopSightsTask();
		}
		if (mGetTransitTimesForItinerary == null) {
			mGetTransitTimesForItinerary = new GetTransitTimesForItineraryTask();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		AppState.getInstance().addOnItineraryChangedListener(
				mOnItineraryChangedListener);
		// if rebuild itinerary task is still running we have to restore progress bar on action bar
		if(mRebuildItineraryTask.getStatus() == AsyncTask.Status.RUNNING && mRebuildItineraryTask.isCancelled()==false){
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		AppState.getInstance().removeOnItineraryChangedListener(
				mOnItineraryChangedListener);
	}
	
	
	/**
	 * Each message is followed by a newline, so ("A", "B") shows "A\nB\n"; does nothing when the
	 * fragment is detached.
	 */
	private void showToast(String...messages) {
		Context context = getActivity();
		if (context != null) {
			StringBuilder builder = new StringBuilder();
			for (String message : messages) {
				builder.append(message).append("\n");
			}
			Toast.makeText(context, builder.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Committed allowing state loss since it runs from task callbacks. notifyOnBuildError makes
	 * the dialog report onTripBuiltError when dismissed; only rebuild failures pass true.
	 */
	private void displayError(String descr, boolean notifyOnBuildError) {
		String header = "Something went wrong";
		DisplayErrorDialogFragment errorDialog = DisplayErrorDialogFragment.newInstance(header,
				descr, notifyOnBuildError, mNewCustomTrip);
		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.getSupportFragmentManager().beginTransaction()
				.add(errorDialog, "show-error-dialog")
				.commitAllowingStateLoss();
		}
	}

	
	// returns the given activity as an ActionListener, or null if it does not implement it
	private static ActionListener getActionListener(FragmentActivity activity) {
		ActionListener actionListener = null;
		if (activity instanceof ActionListener) {
			actionListener = (ActionListener)activity;
		}
		return actionListener;
	}

	
	public void setNewCustomTripFlag(boolean newTrip) {
		mNewCustomTrip = newTrip;
	}
	
	
	public boolean isNewCustomTrip() {
		return mNewCustomTrip;
	}
	
	
	public boolean isBuildRunning() {
		return mBuildIsRunning;
	}

	
	/**
	 * Walks consecutive pairs of route nodes and requests transit directions between their
	 * selected places, then stores the list back and notifies AppState.
	 */
	private class GetTransitTimesForItineraryTask extends AsyncTask<Void,  Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... arg0) {
			Boolean retVal = false;
			
			if (!Helper.isDataNetworkConnected(AppState.getInstance()))
				retVal = false;
			else {
				try{
					//get transit times
					ArrayList<RouteNode> routeNodesPOIs = AppState.getInstance().getItinerary().getRouteNodes();
														
					// Pairs with a null node are skipped; with four nodes j runs 0 to 2, giving
					// three pairs, and an empty list makes the bound -1 so the loop does not run.
					for(int j=0;j<routeNodesPOIs.size()-1;j++){
						if(routeNodesPOIs.get(j)==null || routeNodesPOIs.get(j+1)==null)
							continue;
						
						Helper.GetTransitDirections(routeNodesPOIs.get(j).getSelectedPOI(), routeNodesPOIs.get(j+1).getSelectedPOI());
					}
					
					AppState.getInstance().getItinerary().setRouteNodes(routeNodesPOIs);
					retVal = true;
					
				} catch (Exception ex) {
					android.util.Log.e("Garnevik", "Exception:", ex);
				}
			}
			return retVal;
		}
		
		
		/**
		 * AppState is notified whatever doInBackground returned; the Boolean result is not read.
		 */
		@Override
		protected void onPostExecute(Boolean photoURLsUpdated) {
			try{
				AppState.getInstance().notifyRebuildItineraryDone();
			}catch(Exception ex){
				android.util.Log.e("Garnevik", "Exception:", ex);
			}
		}
	}

	
	/**
	 * Fetches top sights from the server; on a non-empty result stores them in AppState and calls
	 * onTopSightFetched, otherwise shows a toast.
	 */
	private class GetTopSightsTask extends AsyncTask<Void, Void, ArrayList<Place>> {

		private String taskErrorMsg;

		@Override
		protected void onPreExecute() {
			showProgress(true);
		}


		@Override
		protected ArrayList<Place> doInBackground(Void... params) {
			ArrayList<Place> response = null;

			try {
				// Reset on every run so an error text from an earlier run is not shown again;
				// after a failure it holds the exception text.
				taskErrorMsg = "";
				try {
					response = RESTClient.doTopSightsSearch(AppState.getInstance().getServerURL(), getResources()
							.getBoolean(R.bool.trust_self_cert));
				} catch (Exception ex) {
					android.util.Log.e("Garnevik", "GetTopSightsTask Exception:", ex);
					taskErrorMsg = ex.toString();
				}

			} catch (Exception e) {
				android.util.Log.e("Garnevik", "top sights search  failed. Exception:", e);
			}
			return response;
		}


		@Override
		protected void onPostExecute(ArrayList<Place> response) {
			hideProgress();

			// A null list means the request threw, so the error text is shown; an empty list
			// without error shows the nothing-found message instead.
			if (response == null || response.size() == 0) {
				if(taskErrorMsg.length() > 0 && getActivity() != null){
					showToast(getResources().getString(R.string.error) + taskErrorMsg);
				}else if (getActivity() != null){
					showToast(getResources().getString(R.string.nothing_found));
				}
			} else {
				AppState.getInstance().setTopSights(response);
				ActionListener actionListener = getActionListener(getActivity());
				if(actionListener != null)
					actionListener.onTopSightFetched();
			}
		}
	}
	
	
	
	/**
	 * Geocodes the search parameters first and fetches categories only when that succeeds.
	 */
	private class GetCategoriesTask extends AsyncTask<Void, Void, RequestStatus> {

		@Override
		protected void onPreExecute() {
			showProgress(true);
		}


		@Override
		protected RequestStatus doInBackground(Void... voids) {
			RequestStatus status = new RequestStatus();
			GeocodeStatus gcStatus = LocationFinder.prepareLocationCoordinatesForSearchParams(AppState
					.getInstance().getSearchParams());
			// On geocoding failure the returned status carries the geocoder's message, or a fixed
			// fallback when that is empty, is marked ERROR_UNKNOWN, and is stored in AppState for
			// the problem report.
			if (gcStatus.errorCode != Constants.ERROR_SUCCESS) {
				if (gcStatus.errorMsg != null && gcStatus.errorMsg.length() > 0) {
					status.setServerErrorMsg(gcStatus.errorMsg);
				} else {
					status.setServerErrorMsg("Cannot find coordinates for a given address");
				}
				status.setErrorCode(Constants.ERROR_UNKNOWN);
				AppState.getInstance().setRequestStatus(status);
			} else {
				status = CategoriesFetcher.fetchCategories();
			}
			return status;
		}


		/**
		 * ERROR_UNKNOWN shows the error dialog when a message exists, otherwise a toast. Success
		 * or warning checks the categories that AppState holds, not the status itself. Any other
		 * code gives a toast and stores the status in AppState.
		 */
		@Override
		protected void onPostExecute(RequestStatus status) {
			hideProgress();
			ArrayList<Category> availCategories = AppState.getInstance().getAvailCategories();
			if (status.getErrorCode() == Constants.ERROR_UNKNOWN) {
				if (TextUtils.isEmpty(status.getServerErrorMsg())) {
					showToast("Something went wrong", "Unknown error");
				} else {
					displayError(status.getServerErrorMsg(), false);
				}
			} else if (status.getErrorCode() == Constants.ERROR_SUCCESS || status.getErrorCode() == Constants.ERROR_WARNING) {
				if (availCategories == null || availCategories.size() == 0) {
					if (status.getErrorCode() == Constants.ERROR_WARNING && status.getWarnings().size() > 0) {
						showToast("Something went wrong", status.getWarnings().get(0));
					} else {
						showToast("No activities found");
					}
				} else {
					Activity activity = getActivity();
					if (activity instanceof ActionListener) {
						((ActionListener)activity).onCategoriesFetched();
					}
				}
			} else {
				if (!status.getServerErrorMsg().equals("")) {
					showToast("Something went wrong", status.getServerErrorMsg());
				} else {
					showToast("Something went wrong", "Unknown error");
				}
				AppState.getInstance().setRequestStatus(status);
			}
		}


		/**
		 * A cancelled task skips onPostExecute, so progress must be hidden here.
		 */
		@Override
		protected void onCancelled() {
			hideProgress();
		}
	}
	
	
	private class RebuildItineraryTask extends AsyncTask<Void, Void, Integer> {
		private final static int LOAD_ERROR = -1;
		private final static int LOAD_SUCCESS = 1;

		private boolean mRecalculateMode;
		private boolean mPresetMode;
		/**
		 * Captured on the UI thread in onPreExecute, so the background thread never calls
		 * getActivity.
		 */
		private Activity mActivity;
		private RequestStatus mRequestStatus;


		@Override
		protected void onPreExecute() {
			Log.d("Start rebuild itinerary");
			mActivity = getActivity();
			showProgress(mRecalculateMode);
		}
		
		
		/**
		 * The running flag is cleared and progress hidden before the listener is called. Success
		 * notifies AppState and then the listener; failure opens an error dialog that reports
		 * onTripBuiltError once dismissed.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			Log.d("Rebuild itinerary task done");
			mBuildIsRunning = false;
			hideProgress();
			
			if(AppState.getInstance().isCalcPtLocally()){
				//re-calc transit directions for received pois
				fetchTransitTimes();
			}
			
			ActionListener actionListener = getActionListener(getActivity());
			if(result == LOAD_SUCCESS) {
				AppState.getInstance().notifyRebuildItineraryDone();
				if(actionListener != null)
					actionListener.onTripBuiltSuccessful(mRecalculateMode, mNewCustomTrip);
			} else {
				handleError(mRequestStatus);
			}			
		}
		
		
		/**
		 * Only logs; cancelBuild has already reset the state and told the listener.
		 */
		@Override
		protected void onCancelled() {
			Log.d("Rebuild itinerary task cancelled");
		}
		
		
		/**
		 * The geocoding and category results are not checked here. Only BuildItineraryException is
		 * caught, and it takes the builder's request status for handleError.
		 */
		@Override
		protected Integer doInBackground(Void... arg0) {
			// try location update first
			LocationFinder.prepareLocationCoordinatesForSearchParams(
					AppState.getInstance().getSearchParams());
			// update categories
			CategoriesFetcher.fetchCategories();
			ItineraryBuilder builder = new ItineraryBuilder(mActivity);
			try {
				if (mPresetMode) {
					builder.buildFromPresets();
				} else {
					if (mRecalculateMode) {
						builder.setRecalculateMode();
					}
					builder.build();
				}
			} catch (BuildItineraryException ex) {
				Log.e("Building itinerary failed", ex);
				mRequestStatus = builder.getRequestStatus();
				return LOAD_ERROR;
			}
			return LOAD_SUCCESS;
		}
		
		
		/**
		 * A null status yields "Could not request itinerary"; a status whose server message is
		 * "timeout" yields "Could not request itinerary: timeout".
		 */
		private void handleError(RequestStatus status) {
			String s = status == null ?	"" : ": " + status.getServerErrorMsg();
			displayError("Could not request itinerary" + s, true);
		}

		
		public void setRecalculatedMode(boolean recalculateMode) {
			mRecalculateMode = recalculateMode;
		}
		
		
		public void setPresetMode(boolean presetMode) {
			mPresetMode = presetMode;
		}
	}

	
	/**
	 * Keeps the wait message in its arguments so the dialog can be rebuilt after recreation. Back
	 * cancels it and reaches onCancel, but a touch outside does not.
	 */
	public static class ProgressDialogFragment extends DialogFragment {
		private static final String EXTRA_CUSTOM_WAIT_MESSAGE = "custom-wait-message";
		
		private String mCustomWaitMessage;
		
		
		/**
		 * A null waitMessage is stored as is and selects the default message.
		 */
		private static ProgressDialogFragment newInstance(String waitMessage) {
			ProgressDialogFragment fragment = new ProgressDialogFragment();
			Bundle args = new Bundle();
			args.putString(EXTRA_CUSTOM_WAIT_MESSAGE, waitMessage);
			fragment.setArguments(args);
			return fragment;
		}
		

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
			Bundle args = getArguments();
			if (args != null) {
				mCustomWaitMessage = args.getString(EXTRA_CUSTOM_WAIT_MESSAGE);
			}
		}


		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setTitle(getString(R.string.building_a_trip));
			String msg_prepare = prepareBuildTripWaitMessage();
			dialog.setMessage(msg_prepare);
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);

			return dialog;
		}
		
		
	   /**
	    * A retained dialog's dismiss listener is the fragment; clearing it before the view is
	    * destroyed stops a configuration change from dismissing the fragment along with the old
	    * dialog.
	    */
	   @Override
	    public void onDestroyView() {
	        if (getDialog() != null && getRetainInstance())
	            getDialog().setOnDismissListener(null);
	        super.onDestroyView();
	    }


		@Override
		public void onCancel(DialogInterface dialog) {
			Log.d("Cancel dialog");
			// Finds the controller by its tag; getAttachedInstance adds a new one if none is
			// registered.
			BuildItineraryController buildController = getAttachedInstance(getActivity());
			if (buildController != null) {
				buildController.cancelBuild();
			}
		}

		
		/**
		 * The default text reads "Building a trip for <date> starting at <start>", adds " till
		 * <end>" when an end time is set, then a blank line and each selected category indented by
		 * two tabs. The list is left out when any category has a null display name.
		 */
		private String prepareBuildTripWaitMessage() {
			String msg;
			if (mCustomWaitMessage == null) {
				SearchParams sp = AppState.getInstance().getSearchParams();
				String dateStr = Helper.prepareDateString(getActivity(), sp, false);
				msg = "Building a trip for " + dateStr + " starting at "
						+ Helper.SecsToTime(sp.getStartTime(), true, false);
				if (sp.isEndTimeSpecified()){
					msg += " till " + Helper.SecsToTime(sp.getEndTime(), true, false);
				}

				msg += System.getProperty("line.separator")
						+ System.getProperty("line.separator");

				boolean selectCTypesIsNull = false;
				for (int i = 0; i < AppState.getInstance().getItinerary()
						.getSelectedCategories().size(); i++) {
					if (AppState.getInstance().getItinerary()
							.getSelectedCategories().get(i).getDisplayName() == null) {
						selectCTypesIsNull = true;
						break;
					}
				}
				if (!selectCTypesIsNull) {
					msg += "Selected activities: "
							+ System.getProperty("line.separator");

					for (int i = 0; i < AppState.getInstance().getItinerary()
							.getSelectedCategories().size(); i++) {
						msg += "\t\t"
								+ AppState.getInstance().getItinerary()
										.getSelectedCategories().get(i)
										.getDisplayName()
								+ System.getProperty("line.separator");
					}
				}
			} else {
				msg = mCustomWaitMessage;
			}
			return msg;
		}
	}

	
	
	/**
	 * Error dialog whose OK button only closes it and whose negative button opens a problem
	 * report. All parameters live in the arguments so the retained fragment can rebuild the
	 * dialog.
	 */
	public static class DisplayErrorDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
		private static final String EXTRA_TITLE = "extra-title";
		private static final String EXTRA_ERROR_MSG = "extra-error-msg";
		private static final String EXTRA_NOTIFY_ON_BUILD_ERROR = "extra-notify-on-build-error";
		private static final String EXTRA_NEW_CUSTOM_TRIP = "extra-new-custom-trip";
		
		private String 	mTitle;
		private String 	mErrorMsg;
		private boolean mNotifyOnBuildError;
		private boolean mNewCustomTrip;
		
		
		private static DisplayErrorDialogFragment newInstance(String title,
				String errorMsg, boolean notifyOnBuildError, boolean newCustomTrip) {
			DisplayErrorDialogFragment fragment = new DisplayErrorDialogFragment();
			Bundle args = new Bundle();
			args.putString(EXTRA_TITLE, title);
			args.putString(EXTRA_ERROR_MSG, errorMsg);
			args.putBoolean(EXTRA_NOTIFY_ON_BUILD_ERROR, notifyOnBuildError);
			args.putBoolean(EXTRA_NEW_CUSTOM_TRIP, newCustomTrip);
			fragment.setArguments(args);
			return fragment;
		}
		
		
		private void readExtraParams() {
			Bundle args = getArguments();
			if (args != null) {
				mTitle = args.getString(EXTRA_TITLE);
				mErrorMsg = args.getString(EXTRA_ERROR_MSG);
				mNotifyOnBuildError = args.getBoolean(EXTRA_NOTIFY_ON_BUILD_ERROR);
				mNewCustomTrip = args.getBoolean(EXTRA_NEW_CUSTOM_TRIP);
			}
		}
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
			readExtraParams();
		}


		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(mTitle)
				.setMessage(mErrorMsg)
				.setPositiveButton("OK", null)
				.setNegativeButton(getString(R.string.report_a_problem), this);
			return builder.create();
		}
		
		
	   @Override
	    public void onDestroyView() {
	        if (getDialog() != null && getRetainInstance())
	            getDialog().setOnDismissListener(null);
	        super.onDestroyView();
	    }


		/**
		 * The listener hears about the failed build only after the user has closed the dialog.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			if (mNotifyOnBuildError) {
				if (getActionListener(getActivity()) != null)
					getActionListener(getActivity()).onTripBuiltError(mNewCustomTrip);
			}
		}

		
		/**
		 * Adds AppState's request status to the report unless it is null or successful: a warning
		 * code adds its first warning, any other code adds the server message and the stack trace.
		 */
		private void onReportProblemClick() {
			String errorMsg = "";
			RequestStatus status = AppState.getInstance().getRequestStatus();
			if (status != null && status.getErrorCode() != Constants.ERROR_SUCCESS) {
				if (status.getErrorCode() == Constants.ERROR_WARNING
						&& status.getWarnings().size() > 0) {
					errorMsg += "Warning: " + status.getErrorCode() + ". "
							+ status.getWarnings().get(0) + "\n\n";
				} else {
					errorMsg += "Warning: " + status.getErrorCode() + ". "
							+ status.getServerErrorMsg() + "\n\n"
							+ status.getStackTrace() + "\n\n";
				}
			}
			String probHeaderMsg = getString(R.string.i_dont_like_this_itinerary) + "\n\n\n";

			Helper.handleReportProblem(getActivity(),
					getResources(), AppState.getInstance().getItinerary()
							.getRouteRequest(), AppState.getInstance()
							.getItinerary().getRouteResponse(), errorMsg, probHeaderMsg);
		}


		/**
		 * Only the negative button is handled; OK was registered with a null listener.
		 */
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				onReportProblemClick();
				break;

			default:
				break;
			}
		}
	}
	
	
	
	/**
	 * Implemented by the host activity; every call is guarded by an instanceof or null check, so a
	 * host that does not implement it gets no callbacks.
	 */
	public interface ActionListener {
		void onCategoriesFetched();
		
		void onTripBuiltSuccessful(boolean recalculated, boolean newCustomTrip);
		void onTripBuiltError(boolean newCustomTrip);
		void onTripBuiltCancelled(boolean newCustomTrip);
		void onTopSightFetched();
	}

}
