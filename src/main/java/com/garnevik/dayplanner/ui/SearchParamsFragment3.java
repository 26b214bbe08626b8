/*
 * The trip mode is read from AppState once per view. It sets the parent's edit mode and decides
 * which host callback the Next button calls after ValidateInput succeeds. The state and picker
 * hooks the parent would otherwise hand to its activity are answered here, from a
 * SearchParamsUIState built on first use.
 */
package com.garnevik.dayplanner.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.SearchParamsUIState;

/**
 * The tablet's when and where: the fields and rules of SearchParamsFragment2, with the state and
 * pickers kept here instead of in a phone activity. Next (a new trip) or Apply (an edit) goes to
 * the host's OnSearchParamsActionsListener once the input is valid.
 */
public class SearchParamsFragment3 extends SearchParamsFragment2 {

	public interface OnSearchParamsActionsListener {
		public void onSearchParamsApply();
		public void onSearchParamsNext();
	}

	private SearchParamsUIState mState;
	private OnSearchParamsActionsListener mActionsListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is optional; with a host that does not implement it, the button only
		// validates.
		if (activity instanceof OnSearchParamsActionsListener) {
			mActionsListener = (OnSearchParamsActionsListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// State 0 is a new custom trip; any other state edits the current one.
		final boolean newTrip = AppState.getInstance().getState() == Constants.STATE_NEW_TRIP;
		setEditMode(!newTrip);
		View v = super.onCreateView(inflater, container, savedInstanceState);
		v.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// ValidateInput runs first even without a listener; invalid input leaves the
				// screen as it is.
				if (ValidateInput() && mActionsListener != null) {
					if (newTrip) {
						mActionsListener.onSearchParamsNext();
					} else {
						mActionsListener.onSearchParamsApply();
					}
				}
			}
		});
		return v;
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

	@Override
	protected SearchParamsUIState getSPUIState() {
		if (mState == null) {
			mState = new SearchParamsUIState();
			// Built once, on first use, from AppState's current search parameters; later calls
			// return the same object.
			mState.updateFromSearchParams(AppState.getInstance().getSearchParams());
		}
		return mState;
	}

	@Override
	protected void updateDisplay(int id) {
		// The picked value is shown straight from this fragment instead of being routed through an
		// activity.
		showPickedValue(id);
	}

	@Override
	protected void showPicker(int id) {
		// The dialog is created and shown here rather than through an activity's showDialog and
		// onCreateDialog.
		createPickerDialog(id).show();
	}
}
