/*
 * Collects a trip's start and end location, date, start and end time, transport mode and, on large
 * screens, trip intensity, then turns them into the shared search parameters and loads the
 * activity categories they allow. The date, time and location values live in a state object owned
 * by the hosting MapListFragmentActivity, while a cloned snapshot taken on resume lets the Next
 * button tell whether anything changed. Pressing Next validates the input and, when needed, starts
 * GetCategoriesTask, which geocodes, saves the start address, posts or reuses the request and
 * stores the parsed categories and itinerary in AppState before onPostExecute reports an error or
 * tells the listener. The initInProgress flag must be set while code fills fields itself, so the
 * text watchers and slider ignore those changes.
 */
package com.garnevik.dayplanner.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bugsense.trace.BugSenseHandler;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.DatabaseHelper;
import com.garnevik.dayplanner.io.GeocodeStatus;
import com.garnevik.dayplanner.io.LocationFinder;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.io.RequestStatus;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.ui.util.SearchParamsFragmentListener;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.garnevik.dayplanner.util.Installation;
import com.garnevik.dayplanner.util.SearchParamsUIState;
import com.garnevik.dayplanner.view.MapListFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

public class SearchParamsFragment2 extends SherlockFragment {
	
	
// Define Dialog Codes
	
    static final int TIME_START_DIALOG_ID = 15;
    /**
     * These ids go through the activity's showDialog and come back to createPickerDialog, which
     * branches on them, so each must differ from the others.
     */
    static final int TIME_END_DIALOG_ID = 16;
    static final int DATE_DIALOG_ID = 17;
    static final int DIALOG_PROGRESS_GET_CATS = 18;  
    static final int DIALOG_FROM_LOCATION_ID = 19;
    static final int DIALOG_TO_LOCATION_ID = 20;	

    /**
     * Read only in onCreateView, so setEditMode has to be called before the view is created for
     * the label to follow it.
     */
    private boolean mEditMode = false; // true if this fragment is modifying existing search params, in this case button text "Next" should become "Apply"
	    
    /**
     * Set true on each view creation and cleared only after a successful category load; Next skips
     * the reload only when this is false and the state is unchanged.
     */
    private boolean mNeedToLoadCats = true;
    
    private AutoCompleteTextView editStartLoc;
    private AutoCompleteTextView editEndLoc;
    
    private ImageButton btnToMyLoc;
    private ImageButton btnFromMyLoc;
    
    private Button btnStartTime;
    private Button btnEndTime;
    private Button btnDate;
    
    private Button btnNext;
    
    Button btnDrive;
    Button btnWalk;
    Button btnTransit;
    
    SeekBar seekBarTripIntensity;
    TextView txtIntensityValue;
    
    /**
     * The live state object returned by the activity, not a copy, so writes here are seen by the
     * activity too.
     */
    SearchParamsUIState	mSPUIState;
    /**
     * Clone taken in InitDefaults; compared with mSPUIState on Next and handed to sendGAEvents to
     * report what changed.
     */
    SearchParamsUIState	mOldSPUIState;
	
	/**
	 * Cleared before each load and refilled from AppState in onPostExecute; an empty or null list
	 * leads to the "No activities found" message.
	 */
	ArrayList<Category> availCategories = null; 
	
	/**
	 * Written by the background task when geocoding fails and read in onPostExecute and
	 * onCancelled; empty means no geocoding error.
	 */
	String getCategoriesTaskError = "";
	String myLocAddress = "";
	
	GetCategoriesTask mGetCategoriesTask;
	/**
	 * Holds an exception message from the background task; when non-empty, onPostExecute shows it
	 * as a toast instead of moving to the next screen.
	 */
	String mGetCategoriesTaskStatus;
	
	SearchParamsFragmentListener listener;
	
	/**
	 * When null, SaveToAddressHistory stores every non-empty start address; otherwise it stores
	 * only addresses missing from this array.
	 */
	String[] addressHistory;
	
    /**
     * Opened by StoreAddressHistory on its worker thread; addAddressToHistory uses both this and
     * the cursor, so it may only run after both are opened there.
     */
    private DatabaseHelper mDB = null;
	private Cursor mAddrHistoryCursor = null;
	
	/**
	 * True while code sets fields itself; the text watchers and the intensity slider do nothing
	 * while it is set, so a programmatic setText cannot change the location indices.
	 */
	boolean initInProgress;
	
	ImageButton btnResetEndTime;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
	// Keeps this fragment instance, with its fields and running task, when the activity is
	// recreated.
	setRetainInstance(true);
	View v = null;
	
	// In the multi-pane large-screen layout nothing is bound here, so all view fields stay null;
	// only the single-pane branch wires the controls.
	if (AppState.getInstance().isUseMultiPaneCategories() && Constants.SUPPORTS_HONEYCOMB && Helper.isLargeScreen(getResources())) {
		v = inflater.inflate(R.layout.search_params_fragment, container, false);
	} else {
		v =  inflater.inflate(R.layout.search_params, container, false);	    
	    
		try {
	    	
	    	editStartLoc = (AutoCompleteTextView) v.findViewById(R.id.editFromLoc);

	    	editEndLoc = (AutoCompleteTextView) v.findViewById(R.id.editToLoc);
	  
	    	btnToMyLoc = (ImageButton) v.findViewById(R.id.btnToMyLocation);
	    	btnFromMyLoc = (ImageButton) v.findViewById(R.id.btnFromMyLocation);
	    	
	    	btnFromMyLoc.setOnClickListener(mBtnFromMyLocClickListener);
	    	btnToMyLoc.setOnClickListener(mBtnToMyLocClickListener);
	  
	    	 // add a click listener to the button
	    	btnStartTime = (Button) v.findViewById(R.id.btnStartTime);
	    	btnStartTime.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		            showPicker(TIME_START_DIALOG_ID);
		        }
		    });
	    	
	    	// add a click listener to the button
	    	btnEndTime = (Button) v.findViewById(R.id.btnEndTime);
	    	btnEndTime.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			showPicker(TIME_END_DIALOG_ID);
	    		}
	    	});
	    	
	    	btnDate = (Button) v.findViewById(R.id.btnDate);
	    	// add a click listener to the button
	    	btnDate.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			showPicker(DATE_DIALOG_ID);
	    		}
	    	});
	    	
	    	btnNext = (Button) v.findViewById(R.id.btnNext);
	    	// Edit mode relabels the same button "Apply"; the click handling is the same in both
	    	// modes.
	    	if(mEditMode) {
	    		btnNext.setText(getString(R.string.apply));
	    	} else {
	    		btnNext.setText(getString(R.string.next_select_activities));
	    	}
	    	
	    	btnNext.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        		// Copies the typed location texts into mSPUIState before the comparison
		        		// below; its result is not used here because GetCategories validates again
		        		// before loading.
		        		ValidateInput();
		        		
		        		// hide keyboard
		        		InputMethodManager inputManager;
		        		try {
		        			// Hides the soft keyboard using the focused view's window, or the
		        			// start field's window when nothing has focus; a failure is only
		        			// logged and reported.
		        			inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		            		if(getActivity().getCurrentFocus() != null) {
		            			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		            		} else {
		            			inputManager.hideSoftInputFromWindow(editStartLoc.getWindowToken(), 0);
		            		}
		        		} catch (Exception e) {
		        			Log.e("Garnevik", "Exception:", e);
		        			BugSenseHandler.sendException(e);
		        		}
		        		
		        			// Unchanged input with categories already loaded just tells the
		        			// listener, skipping validation analytics and the server request; any
		        			// change, or a first visit, reloads.
		        			if(mSPUIState.equals(mOldSPUIState) && !mNeedToLoadCats) {
				        		// don't send tracking event if nothing changed
				        		if(listener != null)
				        			listener.onApplyClickedNoChangesSPF();
				        	} else {
				        		GetCategories();
				        	}
		        }
		    });
	    	
	    	btnDrive = (Button) v.findViewById(R.id.btnTransportDrive);	    	
	    	btnDrive.setOnClickListener(mBtnCarOnClickListener);
	    	
	    	btnWalk = (Button) v.findViewById(R.id.btnTransportWalk);
	    	btnWalk.setOnClickListener(mBtnWalkOnClickListener);
	    	
	    	btnTransit = (Button) v.findViewById(R.id.btnTransportTransit);
	    	// The transit button is shown and given a listener only when the current geocenter has
	    	// public transport; otherwise it stays unselectable.
	    	if(AppState.getInstance().getCurGeocenter().hasPublicTransport()) {
	    		btnTransit.setVisibility(View.VISIBLE);
	    		btnTransit.setOnClickListener(mBtnTransitOnClickListener);
	    	} else {
	    		btnTransit.setVisibility(View.GONE);
	    	}
	    	
	    	// The reset button clears a chosen end time back to "whenever"; setResetEndTimeVisible
	    	// shows it again once an end time is picked.
	    	btnResetEndTime = (ImageButton) v.findViewById(R.id.btnResetEndTime);
	    	btnResetEndTime.setOnClickListener(resetEndTimeChangeListener);
	    	
	    	mNeedToLoadCats = true;
	    	
	    	
	    	// The intensity slider exists only on Honeycomb-capable large screens, so
	    	// seekBarTripIntensity and txtIntensityValue stay null elsewhere.
	    	if(Constants.SUPPORTS_HONEYCOMB && Helper.isLargeScreen(getResources())) {
	    		// create trip intensity slider
	    		
	    		txtIntensityValue = (TextView) v.findViewById(R.id.txtIntensityValue);
	    		
	            seekBarTripIntensity = (SeekBar) v.findViewById(R.id.seek_bar_intensity);
	            
	            seekBarTripIntensity.setOnSeekBarChangeListener(seekBarTripIntensityListener);
	            
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
				
				// A maximum of 3 gives positions 0 to 3, which the listener uses directly as
				// indexes into travel_intensity_array.
				seekBarTripIntensity.setMax(3);
					
	            // The stored preference, defaulting to 1, restores the slider; if the value
	            // changes, setProgress calls the listener, which acts only when initInProgress is
	            // false.
	            int progressVal = prefs.getInt("PREF_TRIP_INTENSITY", 1);
	            seekBarTripIntensity.setProgress(progressVal);
	            
	    	}
	  
	        } catch (Exception e) {
	        	// Any failure while binding views sends the user back to the home screen instead
	        	// of leaving a half-wired form.
	        	Log.e("Garnevik", "Exception:", e);
		    	Helper.goHome(getActivity());		    	
	    	}
	}
    
    return v;
}

public static SearchParamsFragment2 newInstance() {

	// No arguments are set on the new instance; edit mode and the listener come from setEditMode
	// and setListener.
	if(AppState.getInstance().isDebugBuild()) Log.i("Garnevik", "SearchParamsFragment2.newInstance");
	
	SearchParamsFragment2 f = new SearchParamsFragment2();

    return f;
}


@Override
public void onResume() {
	// Set before anything else so callbacks fired while resuming ignore the programmatic updates
	// below.
	initInProgress = true;
	super.onResume();
	try {
		EasyTracker.getTracker().trackView("/android/timePlaceSelection");
		
		// The installation id is fetched once, on a worker thread, and only while AppState has
		// none.
		if( AppState.getInstance().getAppUUID() == null) {
			// retrieve UUID asynchronously
			LoadAppUUID task = new LoadAppUUID();
			task.execute();
		}
    	
    	editEndLoc.setThreshold(0);
    	editStartLoc.setThreshold(0);
    	
    	initInProgress = true;
    	
    	// InitDefaults fills the form from the activity's state; for history or preset runs,
    	// InitUIElements then overwrites the date and times from the stored search parameters.
    	InitDefaults();
    	
    	if(AppState.getInstance().getState() == Constants.STATE_HISTORY 
    			|| AppState.getInstance().getState() == Constants.STATE_PRESET) {
    		InitUIElements();
    	}
    	
    	// The watchers are attached only after the fields are filled, so the initial setText calls
    	// cannot change the location indices.
    	editStartLoc.addTextChangedListener(mEditStartTextWatcher);
    	editEndLoc.addTextChangedListener(mEditEndTextWatcher);
    	
		// Cleared only after the watchers are attached; from here on, edits by the user update the
		// location indices.
		initInProgress = false;
		
	} catch (Exception e) {
		Log.e("Garnevik", "Exception:", e);
    	// A failure while resuming returns to the home screen.
    	Helper.goHome(getActivity());		    	
	}
	
}

@Override
public void onPause() {
	super.onPause();
	// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so no dialog or
	// navigation fires after the screen is left.
	CancelCategoriesTask();
}

public void setEditMode(boolean isEditMode) {
	mEditMode = isEditMode;
}

public void setListener(MapListFragmentActivity mapListFragmentActivity) {
	// The parameter type is the phone activity, so only that activity can receive the apply and
	// categories callbacks.
	listener = mapListFragmentActivity;
}

/**
 * The when/where state being edited, kept by the phone's MapListFragmentActivity.
 */
protected SearchParamsUIState getSPUIState() {
	// The cast fails with ClassCastException if any other activity hosts this fragment.
	return ((MapListFragmentActivity)getActivity()).getSPUIState();
}

/**
 * Shows a changed date or time of the state on its button, through the phone's activity.
 */
protected void updateDisplay(int id) {
	((MapListFragmentActivity)getActivity()).updateDisplay(id);
}

/**
 * Opens the picker with the given dialog id; the phone's activity creates it with
 * createPickerDialog.
 */
protected void showPicker(int id) {
	getActivity().showDialog(id);
}

/**
 * The picker for a dialog id: the date, the start or end time, or the start or end location
 * option. A choice changes the state and the screen; the dialog is made anew each time.
 */
public Dialog createPickerDialog(final int id) {
	// Captured as final so the picker listeners write into the same shared state object that the
	// buttons display.
	final SearchParamsUIState state = getSPUIState();
	Dialog dialog;
	if (id == TIME_START_DIALOG_ID || id == TIME_END_DIALOG_ID) {
		dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (id == TIME_START_DIALOG_ID) {
					state.mHourStart = hourOfDay;
					state.mMinuteStart = minute;
				} else {
					state.mHourEnd = hourOfDay;
					state.mMinuteEnd = minute;
					// Picking an end time also marks the end time as specified and shows the reset
					// button; picking a start time does neither.
					setResetEndTimeVisible();
				}
				// Routed through the activity, which refreshes the matching button label from the
				// state just written.
				updateDisplay(id);
			}
		}, id == TIME_START_DIALOG_ID ? state.mHourStart : state.mHourEnd,
				id == TIME_START_DIALOG_ID ? state.mMinuteStart : state.mMinuteEnd, DateFormat.is24HourFormat(getActivity()));
	} else if (id == DATE_DIALOG_ID) {
		// The month is zero-based, as in Calendar, and is stored unchanged, so ValidateInput can
		// pass it straight to Calendar.set.
		dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				state.mYear = year;
				state.mMonth = monthOfYear;
				state.mDay = dayOfMonth;
				updateDisplay(id);
			}
		}, state.mYear, state.mMonth, state.mDay);
	} else if (id == DIALOG_FROM_LOCATION_ID || id == DIALOG_TO_LOCATION_ID) {
		dialog = new AlertDialog.Builder(getActivity())
			.setItems(id == DIALOG_FROM_LOCATION_ID ? R.array.start_loc_options : R.array.end_loc_options,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (id == DIALOG_FROM_LOCATION_ID) {
						initStartLocationEditText(which);
					} else {
						initEndLocationEditText(which);
					}
				}
			}).create();
	} else {
		// An id not handled here yields no dialog.
		return null;
	}
	// Removing the dialog on dismiss forces showDialog to build a fresh one next time, so the
	// picker opens at the current state values rather than at stale ones.
	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface d) {
			getActivity().removeDialog(id);
		}
	});
	return dialog;
}

/**
 * Puts the state's date, start time or (when set) end time on its button.
 */
public void showPickedValue(int id) {
	SearchParamsUIState state = getSPUIState();
	if (id == DATE_DIALOG_ID) {
		updateDateBtn(Helper.prepareDateString(getActivity(), state, true));
	} else if (id == TIME_START_DIALOG_ID) {
		updateStartTimeBtn(Helper.FormatTime(DateFormat.is24HourFormat(getActivity()), state.mHourStart, state.mMinuteStart, true, false));
	} else if (id == TIME_END_DIALOG_ID && state.isEndTimeSpecified) {
		updateEndTimeBtn(Helper.FormatTime(DateFormat.is24HourFormat(getActivity()), state.mHourEnd, state.mMinuteEnd, true, false));
	}
}

/**
 * Copies the form into the shared SearchParams and mSPUIState, showing a toast and returning false
 * at the first invalid value; fields written before that point stay written. The start location
 * becomes type 2 for anywhere, type 0 for the device location with a known street address, or type
 * 1 for a typed address.
 */
public boolean ValidateInput() {

	SearchParams searchParams = AppState.getInstance().getSearchParams();
	
	myLocAddress = AppState.getInstance().getCurLocStreetAddress();
	
	// Check if valid input was provided
	if(editStartLoc.getText().toString().length() == 0 && mSPUIState.startLocationIdx == Constants.START_LOC_ADDRESS) {
		Toast.makeText(getActivity(),
				getResources().getString(R.string.please_enter_start_address),
				Toast.LENGTH_LONG).show();
		return false;
	} else { 
		mSPUIState.strStartLoc = editStartLoc.getText().toString();
		
		// Anywhere sets no address or coordinates, only type 2.
		if(mSPUIState.startLocationIdx == Constants.START_LOC_ANYWHERE) {
			// address and latitude/longitude should be empty
			
			searchParams.setStartLocationType(2);
			
		} else if(editStartLoc.getText().toString().length() == 0 || mSPUIState.startLocationIdx == Constants.START_LOC_CURRENT) {
										
			// address or location not provided, use device's location
			Location loc = AppState.getInstance().getLocation();
		
			// Check if we were able to get user's location
			if(loc == null) {
				// Location is being detected
				Toast.makeText(getActivity(),
						getResources().getString(R.string.waitWhileLocationDetected),
						Toast.LENGTH_SHORT).show();
				return false;
			}
		
			searchParams.setLatFrom(loc.getLatitude());
			searchParams.setLngFrom(loc.getLongitude());
			
			// The address and type 0 are set only when a street address for the device location is
			// known; otherwise only the coordinates change.
			if(myLocAddress != null && myLocAddress.length() != 0) {
				searchParams.setAddrFrom(myLocAddress);
				searchParams.setStartLocationType(0);
			} 
		} else {
	        // send user-supplied address
			searchParams.setAddrFrom(editStartLoc.getText().toString());
			
			searchParams.setStartLocationType(1); //user-specified location
		} 	
	}
	
	// An anywhere start has no fixed point, so the end is forced to a roundtrip.
	if(mSPUIState.startLocationIdx == Constants.START_LOC_ANYWHERE)
		mSPUIState.endLocationIdx = Constants.END_LOC_ROUNDTRIP;
	
	mSPUIState.strEndLoc = editEndLoc.getText().toString();
	
	// A roundtrip copies the start into the end; coordinates of exactly 0.0 count as unset and are
	// not copied, so an anywhere start leaves the end coordinates as they were.
	if(mSPUIState.endLocationIdx == Constants.END_LOC_ROUNDTRIP) { 
		if(	searchParams.getAddrFrom() != null && searchParams.getAddrFrom().length() > 0)
			searchParams.setAddrTo(searchParams.getAddrFrom());
		if( searchParams.getLatFrom() != 0.0 ) 
			searchParams.setLatTo(searchParams.getLatFrom());
		if( searchParams.getLngFrom() != 0.0 ) 
			searchParams.setLngTo(searchParams.getLngFrom());
	} else if(editEndLoc.getText().toString().length() == 0 || mSPUIState.endLocationIdx == Constants.END_LOC_CURRENT) {
									
		// address or location not provided, use device's location
		Location loc = AppState.getInstance().getLocation();
	
		// Check if we were able to get user's location
		if(loc == null) {
			// Location is being detected
			Toast.makeText(getActivity(),
					getResources().getString(R.string.waitWhileLocationDetected),
					Toast.LENGTH_SHORT).show();
			return false;
		}
	
		searchParams.setLatTo(loc.getLatitude());
		searchParams.setLngTo(loc.getLongitude());
		
		if(myLocAddress != null && myLocAddress.length() != 0) {
			searchParams.setAddrTo(myLocAddress);
			searchParams.setEndLocationType(0);
		} 
	} else {
        // send user-supplied address
		searchParams.setAddrTo(editEndLoc.getText().toString());
		
		searchParams.setEndLocationType(1); //user-specified location
	} 	
	
	searchParams.setTransportMode(mSPUIState.transportMode);
	// Walking is always marked as allowed, whatever transport mode was chosen.
	searchParams.setWalkSelected(true); // default to true
	
	searchParams.setEndTimeSpecified(mSPUIState.isEndTimeSpecified);
	
	// Both calendars take the chosen date with the seconds set to 0; the milliseconds from
	// getInstance remain but are the same order of magnitude in both, and the formatter below
	// ignores them.
	Calendar startDateTime = Calendar.getInstance();
	startDateTime.set(mSPUIState.mYear, mSPUIState.mMonth, mSPUIState.mDay, mSPUIState.mHourStart, mSPUIState.mMinuteStart, 0);
	
	Calendar endDateTime = Calendar.getInstance();
	endDateTime.set(mSPUIState.mYear, mSPUIState.mMonth, mSPUIState.mDay, mSPUIState.mHourEnd, mSPUIState.mMinuteEnd, 0);
	
	// end time should be later than start time
	if(endDateTime.before(startDateTime) && mSPUIState.isEndTimeSpecified) {
		Toast.makeText(getActivity(),
				getResources().getString(R.string.end_time_must_be_later),
				Toast.LENGTH_LONG).show();
		return false;
	}
	
	// convert date and time to seconds since 12:00 am
	
	searchParams.setDateYear(mSPUIState.mYear);
	searchParams.setDateMonth(mSPUIState.mMonth);
	searchParams.setDateDay(mSPUIState.mDay);
		
	// Seconds since midnight, for example 9:30 gives 9*3600 + 30*60 = 34200.
	searchParams.setTimeStart(mSPUIState.mHourStart*60*60 + mSPUIState.mMinuteStart*60);
	
	// Local wall-clock time with no zone offset, built from the same calendars checked above.
	SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
	
	// set times including date info
	searchParams.setStartTimeDate(sdfOut.format(startDateTime.getTime()));
	searchParams.setEndTimeDate(sdfOut.format(endDateTime.getTime()));
	
	// mHourEnd could be less than mHourStart, to represent possible overnight searches
	if(mSPUIState.mHourEnd >= mSPUIState.mHourStart)
		searchParams.setTimeEnd(mSPUIState.mHourEnd*60*60 + mSPUIState.mMinuteEnd*60);
	else  // mHourEnd is in hours post-midnight
		searchParams.setTimeEnd((mSPUIState.mHourEnd+24)*60*60 + mSPUIState.mMinuteEnd*60);
	
	
	// A trip also counts as a roundtrip when the start and end texts match, ignoring case.
	if(mSPUIState.endLocationIdx == Constants.END_LOC_ROUNDTRIP ||
			mSPUIState.strStartLoc.equalsIgnoreCase(mSPUIState.strEndLoc)) {
		mSPUIState.isRoundtrip = true;
	} else {
		mSPUIState.isRoundtrip = false;
	}
	
	searchParams.setRoundtrip(mSPUIState.isRoundtrip);
	
	// Set flag indicating that categories order matching user's order of selection has not yet been specified 
	searchParams.setCatOrderSpecified(false);
	
	// Stores the same object fetched at the top, now updated.
	AppState.getInstance().setSearchParams(searchParams);

	return true;
}

//
// First run - load default values
//
private void InitDefaults() {
	
	// mSPUIState is the activity's live object; mOldSPUIState is a clone of it taken before any
	// change, and if cloning fails the snapshot stays a freshly built default state.
	mSPUIState = getSPUIState();
	mOldSPUIState = new SearchParamsUIState();
	try {
		mOldSPUIState = (SearchParamsUIState) (getSPUIState()).clone();
	} catch (CloneNotSupportedException e) {
		Log.e("Garnevik", "Exception:", e);
	}
	
	// The geocenter name feeds the "anywhere in" hints set by the location init calls below.
	mSPUIState.mGeoCenterDisplayName = AppState.getInstance().getCurGeocenter().getDisplayName();
	mSPUIState.mGeoCenterID = AppState.getInstance().getCurGeocenter().getDisplayName(); // TODO: replace with ID later
    	
	// Rebuilds both location fields from the stored indices; each of these calls clears
	// initInProgress when it finishes.
	initStartLocationEditText(mSPUIState.startLocationIdx);
	initEndLocationEditText(mSPUIState.endLocationIdx);
    	
	setTransportCheckbox(mSPUIState.transportMode);
	
	// Refreshes the date and both time buttons through the activity; the end time button is then
	// overwritten with "whenever" when no end time is set.
	updateDisplay(DATE_DIALOG_ID);
	updateDisplay(TIME_START_DIALOG_ID);
	updateDisplay(TIME_END_DIALOG_ID);
	
	if(!mSPUIState.isEndTimeSpecified) {
		btnEndTime.setText(getString(R.string.whenever));
		btnResetEndTime.setVisibility(View.GONE);
	}
}



/**
 * For history and preset runs, overwrites the geocenter, date and times in the state with the
 * stored search parameters. Times come back from seconds: 34200 gives 34200/3600 = 9 hours and
 * (34200 % 3600)/60 = 30 minutes, and an overnight end of 90900 gives 25, reduced to 1.
 */
private void InitUIElements() {
	
	SearchParams searchParams = AppState.getInstance().getSearchParams();
	
	if(searchParams != null)	{	
		
		if(mSPUIState == null)
			mSPUIState = getSPUIState();
		
		// Uses the geocenter saved with the search, not the current one, so location hints name
		// the stored place.
		mSPUIState.mGeoCenterDisplayName = searchParams.getGeocenterDisplayName();	
		mSPUIState.mGeoCenterID = searchParams.getGeocenterID();
    		
		initStartLocationEditText(mSPUIState.startLocationIdx);
		initEndLocationEditText(mSPUIState.endLocationIdx);
	
		mSPUIState.mYear = searchParams.getDateYear();
		mSPUIState.mMonth = searchParams.getDateMonth();
		mSPUIState.mDay = searchParams.getDateDay();
		
		mSPUIState.mHourStart = searchParams.getStartTime() / 3600;
		mSPUIState.mMinuteStart = (searchParams.getStartTime() % 3600) / 60;
		mSPUIState.mHourEnd = searchParams.getEndTime() / 3600;
	
		if(mSPUIState.mHourEnd > 24)
			mSPUIState.mHourEnd = mSPUIState.mHourEnd - 24; 
	
		mSPUIState.mMinuteEnd = (searchParams.getEndTime() % 3600) / 60;
	   
		updateDisplay(DATE_DIALOG_ID);
		updateDisplay(TIME_START_DIALOG_ID);
		updateDisplay(TIME_END_DIALOG_ID);
	    		
	    // Sets the start time button directly as well as through updateDisplay.
	    String newStartTime = Helper.FormatTime(DateFormat.is24HourFormat(getActivity()), mSPUIState.mHourStart, mSPUIState.mMinuteStart, true, false);
	    updateStartTimeBtn(newStartTime);
	    
	    if(!mSPUIState.isEndTimeSpecified) {
	    	btnEndTime.setText(getString(R.string.whenever));
	    	btnResetEndTime.setVisibility(View.GONE);
	    } else {
	    	String newTime = Helper.FormatTime(DateFormat.is24HourFormat(getActivity()), mSPUIState.mHourEnd, mSPUIState.mMinuteEnd, true, false);
	    	updateEndTimeBtn(newTime);
	    }
	} // search parameters exist
	
}



/**
 * Stores a non-empty start address in a separate background task unless addressHistory already
 * holds it; the HashSet is built only for this one lookup.
 */
public void SaveToAddressHistory() {
	
	if (editStartLoc.getText().toString().length() > 0) {
		if(addressHistory == null) {
    		StoreAddressHistory task = new StoreAddressHistory();
			task.execute(editStartLoc.getText().toString());
    		
    	} else {
    		if( !new HashSet<String>(Arrays.asList(addressHistory)).contains(editStartLoc.getText().toString())) {
    			StoreAddressHistory task = new StoreAddressHistory();
    			task.execute(editStartLoc.getText().toString());
    		}
    	}
	}
	
}

/**
 * Opens the database helper, loads every history row ordered by address into the shared cursor,
 * inserts the new address, and closes the cursor and database in finally whether or not that
 * worked; the returned 0 is not used.
 */
private class StoreAddressHistory extends AsyncTask<String, Void, Integer> {

	@Override
	protected Integer doInBackground(String... adr) {
		try {
			mDB = new DatabaseHelper(getActivity());
 	        mDB.getWritableDatabase();
 	  
 	        mAddrHistoryCursor = mDB.getReadableDatabase().rawQuery("SELECT _ID, address FROM address_history ORDER BY address", null);
 			
 			addAddressToHistory(adr[0]);	
 			
		} catch (Exception e) {
        	Log.e("Garnevik", "Exception:", e);
        } finally {
        	if(mAddrHistoryCursor != null)
        		mAddrHistoryCursor.close();
        	if(mDB != null)
        		mDB.close();
        }
		
		return 0;
	}

}

/**
 * Inserts one row; the second insert argument names the column SQLite may fill with null when the
 * values are empty. The cursor is requeried so it reflects the new row, and the database is closed
 * here and again in the caller's finally block.
 */
private void addAddressToHistory(String address) {

    ContentValues values = new ContentValues(1);
    values.put("address", address);
    mDB.getWritableDatabase().insert("address_history", 
    		"address", values);
  
    mAddrHistoryCursor.requery();
  
    mDB.close();

}

void DisplayError(String title, String errorMsg) {
	// OK just closes the dialog; the second button builds a problem report from the last request.
	new AlertDialog.Builder(getActivity())
        .setTitle(title)
        .setMessage(errorMsg)
        .setPositiveButton("OK", null)
        .setNegativeButton(getString(R.string.report_a_problem),
        		new DialogInterface.OnClickListener() {
                public void onClick(
                		DialogInterface dialog, int whichButton
                		) {
                	onReportProblemClick();
                }
            }).show();

}

/**
 * Builds the report text from the stored request status; each part has its own try, so a missing
 * status or field leaves the text as it was, and the request and response come from the current
 * itinerary when one exists.
 */
private void onReportProblemClick() {
	String errorMsg = "";
	RequestStatus status = AppState.getInstance().getRequestStatus();
	
	try {
		errorMsg = status.getErrorCode() + " . " + status.getServerErrorMsg() + System.getProperty("line.separator");
	} catch (Exception e) {
	}
	try {
		errorMsg += status.getStackTrace() + System.getProperty("line.separator");
	} catch (Exception e) {
	}
	
	Itinerary itinerary = AppState.getInstance().getItinerary();
	Helper.handleReportProblem(getActivity(), getResources(), itinerary == null ? null : itinerary.getCsamRequest(), itinerary == null ? null : itinerary.getCsamResponse(), errorMsg, "");
}

//updates btnStartTime display with new start time
public void updateStartTimeBtn(String newTime) {		     
	 // The null check covers the multi-pane layout, where the buttons are never bound.
	 if(btnStartTime != null)
	     	btnStartTime.setText(newTime);	
}

//updates btnEndTime display with new end time
public void updateEndTimeBtn(String newTime) {		     
	 if(btnEndTime != null)
	     	btnEndTime.setText(newTime);	
}

public void updateDateBtn(String newDate) {		
	if(btnDate != null) 
    	btnDate.setText(newDate);
}

/**
 * Pairs with the reset listener, which undoes both the visibility and the flag.
 */
public void setResetEndTimeVisible() {
	btnResetEndTime.setVisibility(View.VISIBLE);	
	mSPUIState.isEndTimeSpecified = true;	
}

/**
 * Sets the start field for an index from the options list: current location or anywhere clear the
 * text and show a hint, while an address keeps typed text and restores the saved address only into
 * an empty field. initInProgress is held around the change so the start watcher ignores it, and
 * the index is stored only after the field is updated.
 */
public void initStartLocationEditText(int index) {
	
	try {
			
		initInProgress = true;
		
		getResources().getStringArray(R.array.start_loc_options);
		
		if( index == Constants.START_LOC_CURRENT ) {
			editStartLoc.setText("");
			editStartLoc.setHint(getResources().getString(R.string.my_location));
		
		} else if( index == Constants.START_LOC_ANYWHERE ) {
			editStartLoc.setText("");
			
			// keep the name of selected geocenter for the rest of the screens
			editStartLoc.setHint(getString(R.string.anywhere_in) + " " + mSPUIState.mGeoCenterDisplayName); 
		
		} else if( index == Constants.START_LOC_ADDRESS ) {
				if(editStartLoc.getText().length() == 0)
					editStartLoc.setText(mSPUIState.strStartLoc);
			editStartLoc.setHint(getResources().getString(R.string.enter_address_or_landmark));
		} 
		
		mSPUIState.startLocationIdx = index;
		
		initInProgress = false;
	} catch (Exception e) {
		Log.e("Garnevik", "Exception:", e);
	}
}

/**
 * Sets the end field for an index in the same way; the roundtrip hint is read from end_loc_options
 * at the index itself, so that index must be a valid position in the array, and with an anywhere
 * start the hint names the geocenter instead.
 */
public void initEndLocationEditText(int index) {
	
	try {
		
		initInProgress = true;
		
		String[] menuItems = getResources().getStringArray(R.array.end_loc_options);
	
		if( index == Constants.END_LOC_ROUNDTRIP ) {
			
			if( mSPUIState.startLocationIdx == Constants.START_LOC_ANYWHERE ) {
				editEndLoc.setText("");
				editEndLoc.setHint(getString(R.string.anywhere_in) + " " + mSPUIState.mGeoCenterDisplayName); 
			
			} else {
				editEndLoc.setText("");			
				editEndLoc.setHint(menuItems[index]);
			}
			
		} else if( index == Constants.END_LOC_CURRENT ) {
			editEndLoc.setText("");			
			editEndLoc.setHint(getResources().getString(R.string.my_location));
		
		} else if( index == Constants.END_LOC_ADDRESS ) {
			if(editEndLoc.getText().length() == 0)
				editEndLoc.setText(mSPUIState.strEndLoc);
			editEndLoc.setHint(getResources().getString(R.string.enter_address_or_landmark));
		}
		mSPUIState.endLocationIdx = index;
		
		initInProgress = false;
	} catch (Exception e) {
		Log.e("Garnevik", "Exception:", e);
	}
}


/**
 * Validates first, and does nothing more if that fails, since a toast was already shown. Then it
 * sends analytics against the snapshot, checks for a data connection, shows the indeterminate
 * progress, clears the previous results, and starts the task with the shared SearchParams.
 */
public void GetCategories() {
	// validate user input first
	if(ValidateInput()) {	
		
		mSPUIState.sendGAEvents(mOldSPUIState);
		
		if(!Helper.isDataNetworkConnected(getActivity())) {
	    		// display error
	    		Toast.makeText(getActivity(),
						getResources().getString(R.string.no_data_connection),
						Toast.LENGTH_LONG).show();
	    		
	    } else {
			SherlockFragmentActivity activity = ((SherlockFragmentActivity)getActivity());
			if(activity != null)
				activity.setSupportProgressBarIndeterminateVisibility(true);
			
			// load available categories from the server
	    	
	        // clear previous entry
			availCategories = null;
			mGetCategoriesTaskStatus = "";
			
			mGetCategoriesTask = new GetCategoriesTask();
			mGetCategoriesTask.execute(AppState.getInstance().getSearchParams());		
	    }	
		
	}
		
}

/**
 * Does nothing when no task was ever started; cancel(true) also allows interrupting the worker
 * thread.
 */
public void CancelCategoriesTask() {
	
	if(mGetCategoriesTask != null) {
		mGetCategoriesTask.cancel(true);
	}
}

// restores state of transport mode ButtonSelector
private void setTransportCheckbox(SearchParams.TransportMode transportMode) {
	
	if(transportMode == SearchParams.TransportMode.TRANSPORT_WALK) {
		btnDrive.setSelected(false);
		btnTransit.setSelected(false);
		btnWalk.setSelected(true);
    } else if(transportMode == SearchParams.TransportMode.TRANSPORT_CAR) {
    	btnDrive.setSelected(true);
    	btnTransit.setSelected(false);
		btnWalk.setSelected(false);
    } else if(transportMode == SearchParams.TransportMode.TRANSPORT_TRANSIT){
    	btnDrive.setSelected(false);
    	btnTransit.setSelected(true);
		btnWalk.setSelected(false);
    }
}

//*********************************************************************************************************

private class GetCategoriesTask extends AsyncTask<SearchParams, Void, RequestStatus> {

	@Override
    protected RequestStatus doInBackground(SearchParams... searchParams) {
		
    	RequestStatus status = new RequestStatus();
    	
    	status.setErrorCode(Constants.ERROR_SUCCESS);
    	
    	getCategoriesTaskError = "";
    	
    	// Set error flag in case the locations could not be found
		GeocodeStatus geocodeStatus;
		
		// Fills the coordinates in the passed search params; a non-zero error code ends the task
		// with ERROR_UNKNOWN and a message, using a fixed text when the geocoder gave none.
		geocodeStatus = LocationFinder.prepareLocationCoordinatesForSearchParams(searchParams[0]);
	 		
    	if(geocodeStatus.errorCode != 0) {
    		
    		if(geocodeStatus.errorMsg != null && geocodeStatus.errorMsg.length() > 0)
    			getCategoriesTaskError = geocodeStatus.errorMsg;
    		else
    			getCategoriesTaskError = "Cannot find coordinates for a given address";
    		
    		status.setErrorCode(Constants.ERROR_UNKNOWN);
    		return status;
    		
    	}
    	
		try {
			
			// save start location address
			SaveToAddressHistory();
			
			String request = RESTClient.prepareCASMRequest();
			String response;
			
			// A request identical to one already sent takes the response from history instead of
			// the network.
			if(!AppState.getInstance().isRequestInHistory(request)){
				// call CASM server
				response = RESTClient.doPostRequest(AppState.getInstance().getServerURL(), 
						request, getResources().getBoolean(R.bool.trust_self_cert), "application/json");
		   
			 } else {
				 if(AppState.getInstance().isDebugBuild()) Log.v("Garnevik", "Skipping csam POST request - retrieved from history");
				 response = AppState.getInstance().getResponseFromHistory(request);
				 if(AppState.getInstance().isDebugBuild()) Log.v("Garnevik", response);
			 }
	        
			// parse the response
			ArrayList<Category> cats = new ArrayList<Category>();

			// Parsing fills cats and returns the status that the rest of this method and
			// onPostExecute act on.
			status = RESTClient.parseJSON_CASM(response, cats);
			
			// Request and response are stored on the itinerary before the error check, so a
			// problem report can include them even when the server answered with an error.
			Itinerary itin = AppState.getInstance().getItinerary();
			
			if(itin == null) {
				itin = new Itinerary();
			}
            
            itin.setCsamRequest(request);
            itin.setCsamResponse(response);
            
            itin.GenerateTitle();
            
            AppState.getInstance().setItinerary(itin);
            
            // Returning here skips saving the response and categories, so mNeedToLoadCats stays
            // true and the next Next press reloads.
            if(status.getErrorCode() != Constants.ERROR_SUCCESS) {
            	return status;
            }
            
            // save last successful response to preferences
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("PREF_LAST_ITIN_CSAM_RESPONSE", response);
			editor.commit();
            
			AppState.getInstance().setAvailCategories(cats);
			
			mGetCategoriesTaskStatus = "";
			// The only place that clears the reload flag, after categories are stored in AppState.
			mNeedToLoadCats = false;
			
		} catch (Exception e) {
			Log.e("Garnevik", "Exception:", e);
			// The status returned below still holds its value from before the exception, so
			// onPostExecute sees the recorded message and shows it as a toast.
			if(e.getMessage() != null)
				mGetCategoriesTaskStatus = e.getMessage();
		} 
    	
    	return status;
    }
    
    /**
     * ERROR_UNKNOWN shows the geocoding message or "Unknown error". Success or warning shows a
     * recorded exception message first; otherwise success with categories calls the listener, a
     * warning shows its first text, and anything else says no activities were found. Other codes
     * show the server message or "Unknown error" and keep the status for the problem report.
     */
    protected void onPostExecute(RequestStatus status) {
    	
    	try {
    	
    	    availCategories = AppState.getInstance().getAvailCategories();
			SherlockFragmentActivity activity = ((SherlockFragmentActivity)getActivity());
			if(activity != null)
				activity.setSupportProgressBarIndeterminateVisibility(false);
	    	   
	    	if (status == null || status.getErrorCode() == Constants.ERROR_UNKNOWN) {
	    		// Error getting location coordinates?
	    		if(getCategoriesTaskError.equals("")) {
	    			DisplayError("Something went wrong",  "Unknown error");
	    		} else {
	    			DisplayError("Something went wrong",  getCategoriesTaskError);
	    			status.setServerErrorMsg(getCategoriesTaskError);
	    			AppState.getInstance().setRequestStatus(status);
	    		}

	    	} else  if (status.getErrorCode() == Constants.ERROR_SUCCESS || status.getErrorCode() == Constants.ERROR_WARNING) {
	    		if(mGetCategoriesTaskStatus != null && mGetCategoriesTaskStatus.length() > 0) {
	    			Toast.makeText(getActivity(), mGetCategoriesTaskStatus , Toast.LENGTH_SHORT).show();
	    		} else if (status.getErrorCode() == Constants.ERROR_SUCCESS && availCategories != null && availCategories.size() != 0) {
	    			// proceed to next screen
	    			if(listener != null)
	    				listener.onUpdateAvailCategoriesSPF();
	    			
	    		} else if(status.getErrorCode() == Constants.ERROR_WARNING && status.getWarnings().size() > 0) {
	    			// retrieving category data failed due to some backend error -- display warning
	    			DisplayError("Something went wrong",
	        				status.getWarnings().get(0)); 
	    		} else {
	    			Toast.makeText(getActivity(),
	    					"No activities found",
	    					Toast.LENGTH_SHORT).show();
	    		}
	        } else if (!status.getServerErrorMsg().equals("")) {
	        	DisplayError("Something went wrong",  status.getServerErrorMsg());
	    		AppState.getInstance().setRequestStatus(status);
	    	} else {
	    		DisplayError("Something went wrong",  "Unknown error");
	    		AppState.getInstance().setRequestStatus(status);
	    	}	    	
		} catch (Exception e) {
			Log.e("Garnevik", "Exception:", e);
		}	
			
    }

	@Override
	protected void onCancelled() {
		
		// A geocoding message recorded before cancellation is still shown as a toast.
		if(!getCategoriesTaskError.equals("")) {
			Toast.makeText(getActivity(), getCategoriesTaskError, Toast.LENGTH_SHORT).show();
		}
	}
    
}

private class LoadAppUUID extends AsyncTask<Void,  Void, String> {

	@Override
	protected String doInBackground(Void... arg0) {
		// Returns null once the fragment is detached; onPostExecute then leaves the stored id
		// unset.
		if(getActivity() != null) 
			return Installation.id(getActivity().getApplicationContext());
		else 
			return null;
	}
	
	@Override
	protected void onPostExecute(String uuid) {
		if( uuid != null) {
			AppState.getInstance().setAppUUID(uuid);
		}
	}
	
}


// Trip intensity listener
private SeekBar.OnSeekBarChangeListener seekBarTripIntensityListener =
	    new SeekBar.OnSeekBarChangeListener() {
		
		public void onStopTrackingTouch(SeekBar arg0) {
		}
		
		public void onStartTrackingTouch(SeekBar arg0) {
		}
		
		// Progress 0 to 3 picks the label from travel_intensity_array and is written straight into
		// the shared SearchParams, not into mSPUIState, so it does not affect the Next change
		// check; changes made while initInProgress is set are ignored.
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
            
			if(!initInProgress) {
				
				SearchParams searchParams = AppState.getInstance().getSearchParams();
				
				txtIntensityValue.setText(getResources().getStringArray(R.array.travel_intensity_array)[progress]);

				searchParams.setTripIntensity(progress);
	        
			}
        }
   };
   
   
   private View.OnClickListener mBtnFromMyLocClickListener = new View.OnClickListener() {
	   
	   // Opens the start location options; the chosen row goes to initStartLocationEditText.
	   public void onClick(View v) {
		   // Show Dialog
		   showPicker(DIALOG_FROM_LOCATION_ID);
	   }
		    
   }; 
   
   private View.OnClickListener mBtnToMyLocClickListener = new View.OnClickListener() {
	   
	   public void onClick(View v) {
		   
		   // Opens the end location options; the chosen row goes to initEndLocationEditText.
		   showPicker(DIALOG_TO_LOCATION_ID);
		   
	   }
		    
   };
  
   
   private TextWatcher mEditStartTextWatcher = new TextWatcher () {

	@Override
	public void afterTextChanged(Editable s) {
		
		// Typing makes the start a typed address; clearing the field picks the current location
		// when the device is inside the geocenter's bounds, or anywhere otherwise, and shows that
		// option's text as the hint, which relies on the array order matching the indices.
		if(!initInProgress) {
			try {
				if(s.length()>0) { 
					mSPUIState.startLocationIdx = Constants.START_LOC_ADDRESS;
				} else {
					if(AppState.getInstance().isCurLocWithinBounds()) {
						mSPUIState.startLocationIdx = Constants.START_LOC_CURRENT;
						editStartLoc.setHint(getResources().getStringArray(R.array.start_loc_options)[mSPUIState.startLocationIdx]);
					} else {
						mSPUIState.startLocationIdx = Constants.START_LOC_ANYWHERE;
						editStartLoc.setHint(getResources().getStringArray(R.array.start_loc_options)[mSPUIState.startLocationIdx]);
					}
					
				}
			} catch (Exception e) {
				Log.e("Garnevik", "Exception:", e);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	   
   };
	
	
   private TextWatcher mEditEndTextWatcher = new TextWatcher () {

	@Override
	public void afterTextChanged(Editable s) {
		
		if(!initInProgress) {
			try {
				// End text that is empty or equal to the start text, ignoring case, makes the trip
				// a roundtrip; any other text makes the end a typed address.
				if(s.length()>0 && !s.toString().equalsIgnoreCase(editStartLoc.getText().toString()) ) { 
					mSPUIState.endLocationIdx = Constants.END_LOC_ADDRESS;
				} else {
					mSPUIState.endLocationIdx = Constants.END_LOC_ROUNDTRIP;					
				}
			} catch (Exception e) {
				Log.e("Garnevik", "Exception:", e);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
   };
   
   
   
	// Car button listener
	private View.OnClickListener mBtnCarOnClickListener = new View.OnClickListener() {

		
		public void onClick(View v) { 
		
			// Only an unselected button reacts, so tapping the selected mode never leaves all
			// three deselected; after it is selected, both others are cleared.
			if(!btnDrive.isSelected()) {
				
				if(mSPUIState != null)
					mSPUIState.transportMode = SearchParams.TransportMode.TRANSPORT_CAR;
					
	        	 
	        	btnDrive.setSelected(!btnDrive.isSelected());	
	    		
	    		// driving is mutually exclusive with transit and walking
	    		btnTransit.setSelected(!btnDrive.isSelected());
	    		btnWalk.setSelected((btnDrive.isSelected() ? false : true));	
			}
	 		
		}
	
	};
   
	
	// Transit button listener
	private View.OnClickListener mBtnTransitOnClickListener = new View.OnClickListener() {

		
		public void onClick(View v) { 
		
			// Same rule as the car button: select transit and clear the other two.
			if(!btnTransit.isSelected()) {
				
				if(mSPUIState != null)
					mSPUIState.transportMode = SearchParams.TransportMode.TRANSPORT_TRANSIT;
	        	 
				btnTransit.setSelected(!btnTransit.isSelected());	
	    		
				// transit option is mutually exclusive with driving and walking 
	    		btnDrive.setSelected(!btnTransit.isSelected());
	    		btnWalk.setSelected((btnTransit.isSelected() ? false : true));	
	    		
			}
	 		
		}
	
	};
	   
	   // Walk button listener
	private View.OnClickListener mBtnWalkOnClickListener = new View.OnClickListener() {
		public void onClick(View v) { 
			// Same rule: select walking and clear driving and transit.
			if(!btnWalk.isSelected()) {
				
				if(mSPUIState != null)
					mSPUIState.transportMode = SearchParams.TransportMode.TRANSPORT_WALK;

				btnWalk.setSelected(!btnWalk.isSelected());	
	    		
	    		// walking is mutually exclusive with driving and transit
				btnDrive.setSelected(!btnWalk.isSelected());
        		btnTransit.setSelected((btnWalk.isSelected() ? false : true));	
	    		
			}
		}
	};
	   
	   
	// End time Reset listener
	private View.OnClickListener resetEndTimeChangeListener = new View.OnClickListener() {
   
	   public void onClick(View v)  {			
			
			// The stored end hour and minute remain; with the flag cleared, ValidateInput skips
			// the end-before-start check and the end button keeps "whenever".
			mSPUIState.isEndTimeSpecified = false;
			btnEndTime.setText(getString(R.string.whenever));
			btnResetEndTime.setVisibility(View.GONE);
			
	   }
   
   };
    
}
