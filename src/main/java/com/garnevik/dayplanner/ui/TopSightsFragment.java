/*
 * Shows the app's top sights as a list whose rows carry the place name, a remote image and a white
 * or gray text color for open or closed places, and reports taps to a listener. The place list is
 * read from the AppState singleton in onActivityCreated and again on every resume through
 * initListView. ListViewAdapter renders whatever mAvailTopSights holds at the moment. A tap stores
 * the chosen Place in AppState and then calls the TopSightsListener, which is either the attached
 * activity or one passed to setListener, so the listener reads the place from AppState rather than
 * from the callback.
 */
package com.garnevik.dayplanner.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.ui.util.TopSightRowWrapper;
import com.garnevik.dayplanner.ui.util.TopSightsListener;
import com.garnevik.dayplanner.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class TopSightsFragment extends SherlockListFragment {

	
	/**
	 * Current place list; non-null after onActivityCreated succeeds, though initListView later
	 * replaces it with whatever AppState returns.
	 */
	private ArrayList<Place> mAvailTopSights;
	private ArrayList<Category> mSelectedCategories;
	ListView listCategories;
	private DisplayImageOptions options;
	boolean _isSelectedEnabledMode; 
	TopSightsListener listener;

	ListViewAdapter _listViewAdapter;
		
	public static TopSightsFragment newInstance() {
		if (AppState.getInstance().isDebugBuild())
			Log.i("Garnevik", "TopSightsFragment.newInstance");

		TopSightsFragment f = new TopSightsFragment();
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Keeps this fragment instance and its fields across activity re-creation such as
		// rotation.
		setRetainInstance(true);
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.top_sights_fragment_layout, container, false);
		_isSelectedEnabledMode = false;
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// AppState may return null; an empty list lets getCount report 0 instead of failing.
			mAvailTopSights = AppState.getInstance().getTopSights();
			if (mAvailTopSights == null)
					mAvailTopSights = new ArrayList<Place>();

			listCategories = getListView();
			
			// Shared by every row, so images are cached in memory and on disk and a stub shows
			// while one loads.
			options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.showStubImage(R.drawable.stub_96x96) // resource or drawable
			.build();

			_listViewAdapter = new ListViewAdapter();
			setListAdapter(_listViewAdapter);

			// The click listener field is set when the fragment is constructed, so it already
			// exists here.
			listCategories.setOnItemClickListener(listViewOnItemClickListener);

		} catch (Exception e) {
			Log.e("Garnevik", "Exception:", e);
		}
	}
	
	class ListViewAdapter extends BaseAdapter{

		@Override
		public final int getCount() {
			return mAvailTopSights == null ? 0 : mAvailTopSights.size();
		}

		@Override
		public final Object getItem(int i) {
			return mAvailTopSights.get(i);
		}

		@Override
		public final long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TopSightRowWrapper reusableViews;
			// A new row caches its child views in a TopSightRowWrapper tag, and a recycled row
			// reuses that tag instead of looking them up again.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.top_sights_row, parent, false); 
				reusableViews = new TopSightRowWrapper(convertView);
				convertView.setTag(reusableViews);
			}
			else
			{
				reusableViews  = (TopSightRowWrapper) convertView.getTag();
			}

			reusableViews.getChkBox().setText(mAvailTopSights.get(position).getName());
			
			if (mAvailTopSights.get(position).isOpen())
				reusableViews.getChkBox().setTextColor(getResources().getColor(R.color.white));
			else
				reusableViews.getChkBox().setTextColor(getResources().getColor(R.color.gray));
			
		    // An empty URL clears the icon so a recycled row does not keep the previous place's
		    // image.
		    if(mAvailTopSights.get(position).getImgUrl().length() > 0){
		    	AppState.getInstance().imageLoader.displayImage( mAvailTopSights.get(position).getImgUrl() , reusableViews.getIcon(), options);
		    } else {
		    	reusableViews.getIcon().setImageDrawable(null);
		    }

		    reusableViews.getSelectedCategories().setVisibility(View.GONE);

			return convertView;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		try {

			// Reloads from AppState on each resume; if any step throws, the user is sent home.
			initListView();
			getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
			_listViewAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			Log.e("Garnevik", "Exception:", e);
			Helper.goHome(getActivity());
		}		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// An activity that does not implement TopSightsListener leaves listener unchanged, so taps
		// only update AppState unless setListener was called.
		if ( activity instanceof TopSightsListener)
			listener = (TopSightsListener)activity;
	}

	
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The place is stored before the callback so the details screen can read it from
				// AppState.
				AppState.getInstance().setPlace(mAvailTopSights.get(position));
				if (listener != null){
					listener.onShowPlaceDetails();
				}
			}
		};
		
	public void initListView(){
		mAvailTopSights = AppState.getInstance().getTopSights();
		// When AppState has no list, the adapter keeps showing the earlier contents.
		if (mAvailTopSights != null ){

			mSelectedCategories = AppState.getInstance().getItinerary().getSelectedCategories();
			if (mSelectedCategories == null)
				mSelectedCategories = new ArrayList<Category>();

			_listViewAdapter.notifyDataSetChanged();
			// Scrolls back to the first row after the data changes.
			listCategories.setSelection(0);
		}

	}
	public void setListener(TopSightsListener listener) {
		this.listener = listener;
	}

}
