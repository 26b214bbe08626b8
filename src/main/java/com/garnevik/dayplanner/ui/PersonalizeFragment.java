/*
 * Lets the user edit search preferences (distance level, travelling with kids, and a restaurant
 * price range) and writes them into the shared SearchParams. onActivityCreated copies the current
 * SearchParams into the spinner, checkbox and four toggle buttons, and into pending fields that
 * the listeners then keep updated as the user interacts. Pressing Next turns the toggled price
 * buttons into a min/max pair, copies every pending value into SearchParams, and calls the
 * PersonalizeFragmentListener. onAttach takes that listener from the host activity when the
 * activity implements the interface.
 */
package com.garnevik.dayplanner.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.ui.util.PersonalizeFragmentListener;
import com.garnevik.dayplanner.util.Helper;

public class PersonalizeFragment extends SherlockFragment {

	/**
	 * Set from the host activity in onAttach and cleared in onDetach; while it is null, Next only
	 * saves the preferences.
	 */
	PersonalizeFragmentListener listener;
	CheckBox chkKids;
	Spinner mSpinnerDistance;

	/**
	 * Pending price bounds on a 1..4 scale matching the four buttons. These defaults apply only
	 * until onActivityCreated loads the saved bounds, and readRestPriceRange leaves them untouched
	 * when no button is selected.
	 */
	private int mNewMaxRestPriceVal = 3;
	private int mNewMinRestPriceVal = 1;
	private boolean mNewTravelingWithKids;
	/**
	 * Stays -1 until onActivityCreated loads the saved distance level; after that it tracks the
	 * spinner position.
	 */
	private int mNewDistLevel = -1;
	private Button btnRestPrice1;
	private Button btnRestPrice2;
	private Button btnRestPrice3;
	private Button btnRestPrice4;

	private CompoundButton.OnCheckedChangeListener chkKidsListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mNewTravelingWithKids = isChecked;
		}
		
	};
	
	AdapterView.OnItemSelectedListener spinnerDistanceOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
			mNewDistLevel = pos;
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	};
	
	View.OnClickListener btnRestPrice1ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each price button toggles on its own, so the selection may have gaps;
			// readRestPriceRange reduces it to the lowest and highest selected buttons.
			btnRestPrice1.setSelected(!btnRestPrice1.isSelected());
		}
	};
	
	View.OnClickListener btnRestPrice2ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			btnRestPrice2.setSelected(!btnRestPrice2.isSelected());
		}
	};
	
	View.OnClickListener btnRestPrice3ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			btnRestPrice3.setSelected(!btnRestPrice3.isSelected());
		}
	};
	
	View.OnClickListener btnRestPrice4ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			btnRestPrice4.setSelected(!btnRestPrice4.isSelected());
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.personalize, container, false);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static PersonalizeFragment newInstance() {
		PersonalizeFragment pf = new PersonalizeFragment();
		return pf;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception while wiring the views, such as a missing view or null search params, is
		// logged and handed to Helper.goHome with the activity.
		try {
			View activityView = getView();
			SearchParams sp = AppState.getInstance().getSearchParams();
	
			mSpinnerDistance = (Spinner) activityView.findViewById(R.id.spinnerDistance);
			mSpinnerDistance.setOnItemSelectedListener(spinnerDistanceOnItemSelectedListener);
			@SuppressWarnings("rawtypes")
			ArrayAdapter adapter = ArrayAdapter.createFromResource(
					getActivity(), R.array.distance_pref_array,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerDistance.setAdapter(adapter);
			// The pending level is loaded before setSelection, so it holds the saved value even if
			// the spinner's selection callback does not fire.
			mNewDistLevel = sp.getDistanceLevel();
			mSpinnerDistance.setSelection(mNewDistLevel);
			
			chkKids = (CheckBox) activityView.findViewById(R.id.chkKids);
			// The checkbox is set before its listener is attached, so the initial state bypasses
			// chkKidsListener; the pending field is copied directly two lines below.
			chkKids.setChecked(sp.isKidsFriendly());
			chkKids.setOnCheckedChangeListener(chkKidsListener);
			mNewTravelingWithKids = sp.isKidsFriendly();
			
			btnRestPrice1 = (Button) activityView.findViewById(R.id.btnRestPrice1);
			btnRestPrice2 = (Button) activityView.findViewById(R.id.btnRestPrice2);
			btnRestPrice3 = (Button) activityView.findViewById(R.id.btnRestPrice3);
			btnRestPrice4 = (Button) activityView.findViewById(R.id.btnRestPrice4);
			btnRestPrice1.setOnClickListener(btnRestPrice1ClickListener);
			btnRestPrice2.setOnClickListener(btnRestPrice2ClickListener);
			btnRestPrice3.setOnClickListener(btnRestPrice3ClickListener);
			btnRestPrice4.setOnClickListener(btnRestPrice4ClickListener);
			// The pending bounds mirror SearchParams, so pressing Next with no price button
			// selected keeps the saved range.
			mNewMaxRestPriceVal = sp.getRestaurantHighPrice();
			mNewMinRestPriceVal = sp.getRestaurantLowPrice();
			initRestPriceRange(sp.getRestaurantLowPrice(), sp.getRestaurantHighPrice());
			
			Button btnNext = (Button) activityView.findViewById(R.id.btnNext);
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This must run first, so the price fields match the current buttons before
					// they are copied into SearchParams.
					readRestPriceRange();
					
					AppState.getInstance().getSearchParams().setRestaurantHighPrice(mNewMaxRestPriceVal);
					AppState.getInstance().getSearchParams().setRestaurantLowPrice(mNewMinRestPriceVal);
					AppState.getInstance().getSearchParams().setKidsFriendly(mNewTravelingWithKids);
					AppState.getInstance().getSearchParams().setDistanceLevel(mNewDistLevel);
					
					// The preferences are saved even when no listener is attached.
					if(listener!=null){
						listener.onApplyClickPF();
					}
				}
			});
			
		} catch (Exception e) {
			Log.e("Garnevik", "Exception:", e);
			Helper.goHome(getActivity());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof PersonalizeFragmentListener) {
			setListener((PersonalizeFragmentListener) activity);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		setListener(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentVisibilityNotifier.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentVisibilityNotifier.onPause(this);
	}

	public void setListener(PersonalizeFragmentListener listener) {
		this.listener = listener;
	}

	/**
	 * Selects the contiguous run of buttons from min to max, marking both ends first and then the
	 * inner ones. For min 1 and max 4, the ends light buttons 1 and 4, and the difference of 3
	 * adds buttons 2 and 3. For min 2 and max 4, the difference of 2 adds button 3. A bound
	 * outside 1..4 selects nothing for that end.
	 */
	private void initRestPriceRange(int min, int max) {
		switch (min) {
		case 1:
			btnRestPrice1.setSelected(true);
			break;
		case 2:
			btnRestPrice2.setSelected(true);
			break;
		case 3:
			btnRestPrice3.setSelected(true);
			break;
		case 4:
			btnRestPrice4.setSelected(true);
			break;
		}
		switch (max) {
		case 1:
			btnRestPrice1.setSelected(true);
			break;
		case 2:
			btnRestPrice2.setSelected(true);
			break;
		case 3:
			btnRestPrice3.setSelected(true);
			break;
		case 4:
			btnRestPrice4.setSelected(true);
			break;
		}
		if (max - min == 3) {
			btnRestPrice2.setSelected(true);
			btnRestPrice3.setSelected(true);
		}
		if (max - min == 2) {
			switch (min) {
			case 1:
				btnRestPrice2.setSelected(true);
				break;
			case 2:
				btnRestPrice3.setSelected(true);
				break;
			}
		}
	}
	
	/**
	 * Maps the button states to a 1-based price range from the lowest and highest selected
	 * buttons, ignoring gaps. For example, buttons 1 and 3 give min 1 and max 3.
	 */
	private void readRestPriceRange() {
		int min = 4, max = -1;
		int[] btnStates = new int[4];
		if (btnRestPrice1.isSelected()) {
			btnStates[0] = 1;
		} else {
			btnStates[0] = 0;
		}
		if (btnRestPrice2.isSelected()) {
			btnStates[1] = 1;
		} else {
			btnStates[1] = 0;
		}
		if (btnRestPrice3.isSelected()) {
			btnStates[2] = 1;
		} else {
			btnStates[2] = 0;
		}
		if (btnRestPrice4.isSelected()) {
			btnStates[3] = 1;
		} else {
			btnStates[3] = 0;
		}
		// Because this loop scans downwards, its last match is the lowest selected index; the
		// upward loop below likewise ends on the highest.
		for (int i = 3; i>= 0; i--) {
			if (btnStates[i] == 1) {
				min = i;
			}
		}
		for (int i = 0; i<= 3; i++) {
			if (btnStates[i] == 1) {
				max = i;
			}
		}
		// The sentinels 4 and -1 survive only when no button is selected, and in that case the
		// previous bounds are kept.
		if (min != 4) {
			mNewMinRestPriceVal = min + 1;
		}
		if (max != -1) {
			mNewMaxRestPriceVal = max + 1;
		}
	}
}
