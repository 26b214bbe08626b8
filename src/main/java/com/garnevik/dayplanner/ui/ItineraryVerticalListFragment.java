/*
 * Shows the current itinerary's route nodes in a vertical list and keeps that list in step with
 * the shared AppState. The adapter is built once in onCreate and attached to the list after the
 * view exists. onResume reloads the nodes from AppState, subscribes to place and itinerary
 * changes, and scrolls to the selected place; onPause unsubscribes. Tapping a row writes its
 * position to AppState as the selected place index and then tells an optional OnShowMoreListener.
 */
package com.garnevik.dayplanner.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.ui.adapter.ItineraryVerticalListAdapter;

import java.util.ArrayList;

public class ItineraryVerticalListFragment extends SherlockFragment {
	
	/**
	 * Called after a row tap with the tapped position, which is the same index just stored in
	 * AppState.
	 */
	public static interface OnShowMoreListener {
		void onShowMore(int pos);
	}

	private ListView mList;

	private ItineraryVerticalListAdapter mItineraryAdapter;
	private ArrayList<RouteNode> mRouteNodesPOIs;
	private OnShowMoreListener mOnShowMoreListener;

	/**
	 * Scrolls the list to whichever place AppState reports as current; it is registered only
	 * between onResume and onPause.
	 */
	private AppState.OnCurrentPlaceChangedListener mOnCurrentPlaceChangedListener = new AppState.OnCurrentPlaceChangedListener() {

		@Override
		public void onCurrentPlaceChanged(int placeIdx) {
			selectPlaceInList(placeIdx);
		}
	};
	
	private AppState.OnItineraryChangedListener mOnItineraryChangedListener = new AppState.OnItineraryChangedListener() {

		@Override
		public void onItineraryChanged(boolean isBuiltOnServer) {
			// Only itineraries built on the server trigger a reload; other changes leave the list
			// as it is until the next onResume.
			if (isBuiltOnServer)
				refreshItinerary();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		// The adapter outlives the view, so a recreated view is given this same adapter in
		// onActivityCreated.
		mItineraryAdapter = new ItineraryVerticalListAdapter(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.itinerary_vertical_list_fragment, container, false);
		
		mList = (ListView) v.findViewById(R.id.itinerary_vertical_list);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mList.setAdapter(mItineraryAdapter);
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				
				processItemSelection(pos);
			}
		});
		
	}
	
	private void processItemSelection(int pos) {
		// The list position is used as the itinerary index unchanged, with no start-node offset
		// applied.
		AppState.getInstance().setSelectedPlaceIdx(pos);

		if (mOnShowMoreListener != null)
			mOnShowMoreListener.onShowMore(pos);
	}
	
	private void selectPlaceInList(int placeIdx) {
		mList.smoothScrollToPosition(placeIdx);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading before subscribing catches up on any itinerary changes missed while the
		// listeners were removed during pause.
		refreshItinerary();
		
		AppState.getInstance().addOnCurrentPlaceChangedListener(mOnCurrentPlaceChangedListener);
		AppState.getInstance().addOnItineraryChangedListener(mOnItineraryChangedListener);
		
		selectPlaceInList(AppState.getInstance().getSelectedPlaceIdx());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AppState.getInstance().removeOnCurrentPlaceChangedListener(mOnCurrentPlaceChangedListener);
		AppState.getInstance().removeOnItineraryChangedListener(mOnItineraryChangedListener);
	}
	
	private void refreshItinerary() {
		// The nodes and the car flag from the search parameters are both read fresh on every
		// refresh and handed to the adapter together.
		mRouteNodesPOIs = AppState.getInstance().getItinerary().getRouteNodes();
		
		SearchParams sp = AppState.getInstance().getSearchParams();
		
		boolean hasCar = sp.isCarSelected();
		mItineraryAdapter.update(mRouteNodesPOIs, hasCar);
	}
	
	public void setOnShowMoreListener(OnShowMoreListener onShowMoreListener) {
		mOnShowMoreListener = onShowMoreListener;
	}
}
