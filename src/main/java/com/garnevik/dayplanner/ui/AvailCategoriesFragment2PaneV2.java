/*
 * Shows the available trip categories as a checkable list. Each row's checked state lives in the
 * adapter's map, keyed by name for type 0 and by display name for type 1. On every resume,
 * initListView loads categories from AppState, marks those already in the itinerary and prepends
 * selected type 1 entries that are not otherwise listed. On pause and on the next button,
 * SaveSelectedCategories writes the checked categories back to the itinerary. The next button also
 * validates the selection before calling the attached AvailCategoryListener, and two header rows
 * forward their clicks to that listener too.
 */
package com.garnevik.dayplanner.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.SubCategory;
import com.garnevik.dayplanner.ui.util.AvailCategoryListener;
import com.garnevik.dayplanner.ui.util.CategoryRowWrapper;
import com.garnevik.dayplanner.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AvailCategoriesFragment2PaneV2 extends SherlockListFragment {
	private DisplayImageOptions options;
	private ArrayList<Category> mAvailCategories;
	private ArrayList<Category> mSelectedCategories;
	private Button btnNext;
	/**
	 * Picks single or no choice mode in refreshCategories; onCreateView resets it to false each
	 * time the view is built.
	 */
	boolean _isSelectedEnabledMode;
	ListViewAdapter _listViewAdapter;
	AvailCategoryListener listener;
	/**
	 * Read only in onCreateView, so setEditMode must run before the view is built for the button
	 * label to change.
	 */
	private boolean mEditMode = false;

	/**
	 * Posting defers the scroll until the list has handled any pending layout, so it still works
	 * right after the data changed.
	 */
	public void navigateListToTop() {
		this.getListView().post(new Runnable() {
			public void run() {
				AvailCategoriesFragment2PaneV2.this.getListView().smoothScrollToPosition(0);
			}
		});
	}

	public static AvailCategoriesFragment2PaneV2 newInstance() {
		if (AppState.getInstance().isDebugBuild())
			Log.i("Garnevik", "AvailCategoriesFragment2PaneV2.newInstance");
		return new AvailCategoriesFragment2PaneV2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = null;
		// Keeps this instance, and with it mEditMode and the category lists, across configuration
		// changes instead of recreating it.
		setRetainInstance(true);
		try {
			rootView = (ViewGroup) inflater.inflate(R.layout.available_categories_fragment_layout, container, false);

			this._isSelectedEnabledMode = false;

			btnNext = (Button) rootView.findViewById(R.id.btnNext);

			// change the button text depend on edit mode or not
			if (mEditMode)
				btnNext.setText(getString(R.string.apply));
			else
				btnNext.setText(getString(R.string.build_trip));

			// listener on next button
			btnNext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Validation also saves the selection, so the listener sees the itinerary
					// already updated; on failure a toast has been shown and nothing is forwarded.
					if (validateCatSelections()) {
						if (AvailCategoriesFragment2PaneV2.this.listener != null)
							AvailCategoriesFragment2PaneV2.this.listener.onApplyClickedACL();
					}
				}
			});
		} catch (Exception e) {
			Log.e("Garnevik", "Exception:", e);
		}
		return rootView;
	}

	public void onPause() {
		super.onPause();

		// Saving here keeps the itinerary in step with the checkboxes whenever the fragment leaves
		// the screen, because onResume rebuilds the states from the itinerary.
		SaveSelectedCategories();
		FragmentVisibilityNotifier.onPause(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			this.mAvailCategories = AppState.getInstance().getAvailCategories();
			if (this.mAvailCategories == null) {
				this.mAvailCategories = new ArrayList<Category>();
			}

			// Both header rows are added before setAdapter, the order older Android versions
			// require; they take list positions 0 and 1 ahead of the adapter rows, the first
			// forwarding to onFindPOIClicked and the second to onTopSightsClicked.
			View listHeaderSearchView = LayoutInflater.from(getActivity()).inflate(R.layout.category_listview_footer, null, false);
			listHeaderSearchView.setOnClickListener(this.listViewFooterOnClickListener);
			getListView().addHeaderView(listHeaderSearchView);
			View listHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.category_listview_header, null, false);
			listHeaderView.setOnClickListener(this.listViewHeaderOnClickListener);
			getListView().addHeaderView(listHeaderView);
			
			this._listViewAdapter = new ListViewAdapter();
			this.getListView().setAdapter(this._listViewAdapter);
			this.getListView().setOnItemClickListener(this.listViewOnItemClickListener);

			// Icons that getView loads through the image loader are cached in memory and on disk
			// with these options.
			this.options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		} catch (Exception e) {
			Log.e("Garnevik", "Exception:", e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentVisibilityNotifier.onResume(this);
		// Refreshing on every resume reloads categories and checkbox states from AppState, picking
		// up changes made elsewhere while the fragment was paused.
		refreshCategories();
	}

	public void refreshCategories() {
		try {
			this.initListView();

			// With the flag false, as onCreateView leaves it, the list keeps no checked item of
			// its own, and the checkboxes depend only on the adapter map.
			if (this._isSelectedEnabledMode)
				this.getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			else
				this.getListView().setChoiceMode(AbsListView.CHOICE_MODE_NONE);

			this._listViewAdapter.notifyDataSetChanged();

			// The stored index is used only when it falls inside the category list, for example 3
			// with five categories; otherwise, including -1, position 0 is checked.
			int pos = AppState.getInstance().getRefineCategoryIdx();
			if ((pos >= 0) && (pos < this.mAvailCategories.size())) {
				this.getListView().setItemChecked(AppState.getInstance().getRefineCategoryIdx(), true);
			} else {
				this.getListView().setItemChecked(0, true);
			}
		} catch (Exception e) {
			Log.e("Garnevik", "Exception:", e);
			// Any failure while rebuilding the list hands the activity to Helper.goHome.
			Helper.goHome(getActivity());
		}
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only an activity that implements AvailCategoryListener is wired up; otherwise clicks on
		// the button and the header rows are not forwarded.
		if ((activity instanceof AvailCategoryListener)) {
			setAvailCategoryListener((AvailCategoryListener) activity);
		}
	}

	public void onDetach() {
		super.onDetach();
		// Dropping the reference on detach keeps a retained instance from holding on to the old
		// activity.
		setAvailCategoryListener(null);
	}

	public void initListView() {
		// A missing or empty list in AppState is replaced by the default categories, which are
		// stored back so that later reads get this same list.
		if ((AppState.getInstance().getAvailCategories() != null) && (AppState.getInstance().getAvailCategories().size() > 0)) {
			this.mAvailCategories = AppState.getInstance().getAvailCategories();
		} else {
			this.mAvailCategories = AppState.getInstance().getDefaultCategories();
			AppState.getInstance().setAvailCategories(this.mAvailCategories);
		}
		if (this.mAvailCategories != null) {
			this.mSelectedCategories = AppState.getInstance().getItinerary().getSelectedCategories();
			if (this.mSelectedCategories == null) {
				this.mSelectedCategories = new ArrayList<Category>();
			}
			// Initialize listview checkbox states
			HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
			for (int i = 0; i < this.mAvailCategories.size(); i++) {
				Boolean checkedState = Boolean.valueOf(false);
				for (int j = 0; j < this.mSelectedCategories.size(); j++) {
					// A match needs both the same name and the same type; categories of any other
					// type get no entry in the map.
					if ((this.mSelectedCategories.get(j)).getName().equals((this.mAvailCategories.get(i)).getName())
							&& ((this.mSelectedCategories.get(j)).getCategoryType() == (this.mAvailCategories.get(i)).getCategoryType())) {
						checkedState = Boolean.valueOf(true);
					}
				}
				if ((this.mAvailCategories.get(i)).getCategoryType() == 0) {
					checkedStates.put((this.mAvailCategories.get(i)).getName(), checkedState);
				} else if ((this.mAvailCategories.get(i)).getCategoryType() == 1) {
					checkedStates.put((this.mAvailCategories.get(i)).getDisplayName(), checkedState);
				}
				(this.mAvailCategories.get(i)).setSelected(checkedState.booleanValue());

			}

			// add selected POIs that are missing from the available categories
			boolean isPoiPresentInAvailCats = false;
			for (int j = 0; j < this.mSelectedCategories.size(); j++) {
				isPoiPresentInAvailCats = false;
				for (int i = 0; i < this.mAvailCategories.size(); i++) {
					if ((this.mSelectedCategories.get(j).getDisplayName() != null)
							&& (this.mSelectedCategories.get(j).getDisplayName().equals(this.mAvailCategories.get(i).getDisplayName()))
							&& (this.mAvailCategories.get(i).getCategoryType() == 1)) {
						isPoiPresentInAvailCats = true;
						break;
					}
				}
				if ((isPoiPresentInAvailCats == false) && (this.mSelectedCategories.get(j).getCategoryType() == 1)) {
					this.mAvailCategories.add(0, this.mSelectedCategories.get(j));
					checkedStates.put(this.mSelectedCategories.get(j).getDisplayName(), this.mSelectedCategories.get(j).isSelected());
				}
			}

			// The adapter now owns this map, and both toggling in onItemClick and
			// SaveSelectedCategories read from it.
			this._listViewAdapter.setCheckedState(checkedStates);
			this._listViewAdapter.notifyDataSetChanged();

			// Jumps to the first row without animation, unlike navigateListToTop.
			this.getListView().setSelection(0);
		}
	}

	public void setAvailCategoryListener(AvailCategoryListener listener) {
		this.listener = listener;
	}

	// Stores the checked categories in the itinerary
	private void SaveSelectedCategories() {
		// Does nothing until onActivityCreated has built the adapter.
		if (this._listViewAdapter != null) {
			try {
				// Keys follow initListView: the name for type 0 and the display name for type 1.
				HashMap<String, Boolean> selectedCatsState = this._listViewAdapter.getCheckedState();

				// Clearing and then refilling reuses the list object that came from the itinerary,
				// and it keeps the order of the available list.
				this.mSelectedCategories.clear();
				for (int i = 0; i < this.mAvailCategories.size(); i++) {
					boolean isCatSelected = false;
					if ((this.mAvailCategories.get(i)).getCategoryType() == 0) {
						isCatSelected = (selectedCatsState.get((this.mAvailCategories.get(i)).getName())).booleanValue();
					} else if ((this.mAvailCategories.get(i)).getCategoryType() == 1) {
						isCatSelected = (selectedCatsState.get((this.mAvailCategories.get(i)).getDisplayName())).booleanValue();
					}
					if (isCatSelected) {
						this.mSelectedCategories.add(this.mAvailCategories.get(i));
					}
				}
				AppState.getInstance().getItinerary().setSelectedCategories(this.mSelectedCategories);
				if (AppState.getInstance().isDebugBuild())
					Log.i("Garnevik", "SaveSelectedCategories - saved");
			} catch (Exception e) {
				Log.e("Garnevik", "Exception:", e);
			}
		}
	}

	private boolean validateCatSelections() {
		// Save categories
		SaveSelectedCategories();

		// An empty selection is rejected with a toast before anything else is checked.
		if (this.mSelectedCategories.size() <= 0) {
			Toast.makeText(getActivity(), getString(R.string.no_activities_selected_error), Toast.LENGTH_LONG).show();
			return false;
		}

		ArrayList<Category> availCats = AppState.getInstance().getAvailCategories();

		for (int j = 0; j < this.mSelectedCategories.size(); j++) {
			if (!this.mSelectedCategories.get(j).isTopPicks())
			// replace category /subcatory with latest one
			{
				// Each non-top-pick selection takes the subcategories of the element that indexOf
				// finds in the current available list, so subcategory choices made there carry
				// over.
				this.mSelectedCategories.get(j).setSubCategories(availCats.get(availCats.indexOf(this.mSelectedCategories.get(j))).getSubCategories());
			}
		}

		// save selected categories again as we replace them with latest ones
		AppState.getInstance().getItinerary().setSelectedCategories(this.mSelectedCategories);

		// Only type 0 categories that are not top picks must have at least one selected
		// subcategory; the first one with none shows a toast naming it and stops validation.
		for (int k = 0; k < this.mSelectedCategories.size(); k++) {
			LinkedHashMap<String, SubCategory> subcatsMap = this.mSelectedCategories.get(k).getSubCategories();

			SubCategory[] subcatsArray = Helper.MapToArray(subcatsMap);

			int selectedCatsCount = 0;
			if (this.mSelectedCategories.get(k).getCategoryType() == 0) {
				for (int r = 0; r < subcatsArray.length; r++) {
					if (subcatsArray[r].isSelected()) {
						selectedCatsCount++;
					}
				}
				if ((selectedCatsCount == 0) && (this.mSelectedCategories.get(k).isTopPicks() == false)) {
					Toast.makeText(getActivity(), getResources().getString(R.string.please_select_subcategory) + " " + this.mSelectedCategories.get(k).getDisplayName(), Toast.LENGTH_LONG).show();
					return false;

				}
			}
		}
		return true;
	}

	/**
	 * Keeps the checked state per key but reads its rows straight from the outer category list, so
	 * the map and the list must be rebuilt together.
	 */
	class ListViewAdapter extends BaseAdapter {
		private HashMap<String, Boolean> checkedState = new HashMap<String, Boolean>();

		/**
		 * A key missing from the map reads as unchecked, so the first toggle sets it to true.
		 */
		public void toggleState(String name) {
			if (!this.isSelected(name))
				this.checkedState.put(name,
						Boolean.valueOf(true));
			else
				this.checkedState.put(name, Boolean.valueOf(false));
		}

		public boolean isSelected(String name) {
			boolean flag = false;
			try {
				// A missing key gives null here; the unboxing exception is caught and logged, and
				// the result stays false.
				flag = (this.checkedState.get(name)).booleanValue();
			} catch (Exception ex) {
				Log.e("Garnevik", "Exception:", ex);
			}
			return flag;
		}

		public HashMap<String, Boolean> getCheckedState() {
			return checkedState;
		}

		public void setCheckedState(HashMap<String, Boolean> checkedState) {
			this.checkedState = checkedState;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryRowWrapper wrapper;
			// Rows are recycled: a new row stores a CategoryRowWrapper in its tag, and a reused
			// row gets it back without new view lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(AvailCategoriesFragment2PaneV2.this.getActivity()).inflate(R.layout.category_listview_row, parent, false);
				wrapper = new CategoryRowWrapper(convertView);
				convertView.setTag(wrapper);
			} else {
				wrapper = (CategoryRowWrapper) convertView.getTag();
			}
			wrapper.getChkBox().setText(AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position).getDisplayName());

			boolean isOpen = true;
			// Unavailable type 0 categories are grayed out and disabled and get the closed icon
			// variant; type 1 rows are always enabled.
			if ((AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position)).getCategoryType() == 0) {
				if ((AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position)).isAvailable()) {
					wrapper.getChkBox().setTextColor(AvailCategoriesFragment2PaneV2.this.getResources().getColor(R.color.white));
					wrapper.getChkBox().setEnabled(true);
					isOpen = true;
				} else {
					wrapper.getChkBox().setTextColor(AvailCategoriesFragment2PaneV2.this.getResources().getColor(R.color.gray));
					wrapper.getChkBox().setEnabled(false);
					isOpen = false;
				}
			} else if ((AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position)).getCategoryType() == 1) {
				wrapper.getChkBox().setTextColor(AvailCategoriesFragment2PaneV2.this.getResources().getColor(R.color.white));
				wrapper.getChkBox().setEnabled(true);
				isOpen = true;
			}

			boolean isCatSelected = false;
			if ((AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position)).getCategoryType() == 0) {
				isCatSelected = isSelected((AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position)).getName());
			} else if ((AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position)).getCategoryType() == 1) {
				isCatSelected = isSelected((AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position)).getDisplayName());
			}
			wrapper.getChkBox().setChecked(isCatSelected);

			// The margins are 4, 8 and 16 density-independent pixels; on a screen of density 2.0
			// they become 8, 16 and 32 pixels.
			final float scale = getResources().getDisplayMetrics().density;
			final int marginSmall = (int) (4 * scale);
			final int marginMedium = (int) (8 * scale);
			final int marginLarge = (int) (16 * scale);

			// A remote image gets tight margins, while a local icon chosen by name and open state
			// gets wider side margins; both branches set all four margins because a recycled row
			// keeps the previous row's values.
			if (AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position).getImgUrl().length() > 0) {
				AppState.getInstance().imageLoader.displayImage(AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position).getImgUrl(), wrapper.getIcon(), AvailCategoriesFragment2PaneV2.this.options);

				RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) wrapper.getIcon().getLayoutParams());
				lp.leftMargin = marginMedium;
				lp.rightMargin = 0;
				lp.topMargin = marginSmall;
				lp.bottomMargin = marginSmall;
				wrapper.getIcon().setLayoutParams(lp);

			} else {
				wrapper.getIcon().setImageDrawable(Helper.getIconDrawable(AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position).getName(), isOpen));

				RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) wrapper.getIcon().getLayoutParams());
				lp.leftMargin = marginLarge;
				lp.rightMargin = marginMedium;
				lp.topMargin = 0;
				lp.bottomMargin = 0;
				wrapper.getIcon().setLayoutParams(lp);
			}
			
			// Show subcategories if selected
			if ((isCatSelected) && (!(AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position)).isTopPicks())
					&& (AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position).getCategoryType() == 0)) {
				// A checked type 0 row that is not a top pick shows a summary of its subcategories
				// under its label.
				LinkedHashMap<String, SubCategory> subcatsMap = AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position).getSubCategories();
				SubCategory[] subcatsArray = Helper.MapToArray(subcatsMap);
				String selectedCats = Helper.FormatSelectedCategories(subcatsArray, getResources());
				wrapper.getSelectedCategories().setVisibility(View.VISIBLE);
				wrapper.getSelectedCategories().setText(selectedCats);
			} else {

				// Hiding is needed so that a recycled row does not keep the previous row's
				// summary.
				wrapper.getSelectedCategories().setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public final int getCount() {
			// A null list counts as empty, so no rows are shown before initListView runs.
			return AvailCategoriesFragment2PaneV2.this.mAvailCategories == null ? 0 : AvailCategoriesFragment2PaneV2.this.mAvailCategories.size();
		}

		@Override
		public final Object getItem(int position) {
			return AvailCategoriesFragment2PaneV2.this.mAvailCategories.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The id equals the position, and onItemClick relies on that.
			return position;
		}
	}

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
			// The id, not the position, indexes the adapter: the header wrapper passes through
			// getItemId, which gives the index after the two header rows, so clicking the first
			// category gives id 0 at position 2.
			if (((Category) AvailCategoriesFragment2PaneV2.this._listViewAdapter.getItem((int) id)).getCategoryType() == 0) {
				if (!((Category) AvailCategoriesFragment2PaneV2.this._listViewAdapter.getItem((int) id)).isAvailable()) {
					String msg = getString(R.string.sorry) + ", " + ((Category) AvailCategoriesFragment2PaneV2.this._listViewAdapter.getItem((int) id)).getDisplayName() + " "
							+ getString(R.string.category_not_available);
					Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					return;
				}
				AvailCategoriesFragment2PaneV2.this._listViewAdapter.toggleState(((Category) AvailCategoriesFragment2PaneV2.this._listViewAdapter.getItem((int) id)).getName());
			} else if (((Category) AvailCategoriesFragment2PaneV2.this._listViewAdapter.getItem((int) id)).getCategoryType() == 1) {
				AvailCategoriesFragment2PaneV2.this._listViewAdapter.toggleState(((Category) AvailCategoriesFragment2PaneV2.this._listViewAdapter.getItem((int) id)).getDisplayName());
			}
			// Redrawing shows the new checkbox state and the subcategory summary on the row.
			AvailCategoriesFragment2PaneV2.this._listViewAdapter.notifyDataSetChanged();
		}
	};

	private View.OnClickListener listViewHeaderOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (AvailCategoriesFragment2PaneV2.this.listener != null) {
				AvailCategoriesFragment2PaneV2.this.listener.onTopSightsClicked();
			}
		}
	};

	private View.OnClickListener listViewFooterOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (AvailCategoriesFragment2PaneV2.this.listener != null) {
				AvailCategoriesFragment2PaneV2.this.listener.onFindPOIClicked();
			}
		}
	};

	/**
	 * Affects only the button label, which is set in onCreateView.
	 */
	public void setEditMode(boolean isEditMode) {
		mEditMode = isEditMode;
	}

}
