/*
 * Single-choice list dialog. The caller stores the names with setCatsListDisplayName and sets a
 * target fragment before showing it. onCreateDialog builds an AlertDialog from those arguments,
 * and a tap passes the tapped index to the target.
 */
package com.garnevik.dayplanner.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks which of a place's food categories it is added to the itinerary as. The chosen index goes
 * to the target fragment, which must implement OnFoodCategorySelected.
 */
public class ChooseFoodCategoryDialog extends DialogFragment {

	private static final String ARG_CATS_LIST_DISPLAY_NAME = "cats-list-display-name";

	public interface OnFoodCategorySelected {
		public void onFoodCategorySelected(int item);
	}

	/**
	 * The names are kept in the arguments, so they survive the dialog being recreated.
	 */
	public void setCatsListDisplayName(CharSequence[] catsListDisplayName) {
		Bundle args = new Bundle();
		args.putCharSequenceArray(ARG_CATS_LIST_DISPLAY_NAME, catsListDisplayName);
		// Replaces any earlier arguments; call it before the fragment is added, since a fragment's
		// arguments cannot be set once it is active.
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("Choose food category")
				.setItems(getArguments().getCharSequenceArray(ARG_CATS_LIST_DISPLAY_NAME), new DialogInterface.OnClickListener() {
					// which is the tapped row's position in the names array, e.g. 1 for the second
					// name.
					public void onClick(DialogInterface dialog, int which) {
						((OnFoodCategorySelected) getTargetFragment()).onFoodCategorySelected(which);
					}
				}).create();
	}
}
