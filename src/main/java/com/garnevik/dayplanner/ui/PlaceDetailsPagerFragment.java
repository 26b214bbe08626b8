/*
 * Pages through the itinerary's places with one fragment per page, leaving out a leading start
 * node and a trailing end node, and keeps the page in step with AppState's selected place.
 * refreshItinerary reads the route nodes, records whether those boundary nodes exist, hands the
 * list to the adapter and moves to the selected place. It runs in onStart and, while the fragment
 * is resumed, on every itinerary change. Because a start node shifts indices by one, page and
 * itinerary indices are converted in both directions. Page swipes reach AppState only after a
 * one-second pause, through a Handler that keeps only the latest pending selection.
 */
package com.garnevik.dayplanner.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.util.PlaceHelper;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

public class PlaceDetailsPagerFragment extends SherlockFragment {
	
	private static final int MSG_SELECT_PLACE = 1;

	/**
	 * Delay in milliseconds before a swiped-to page becomes AppState's selected place; a newer
	 * swipe within this window replaces the pending one.
	 */
	private static final long PLACE_SELECTION_DELAY = 1000L; 
	
	private PlaceDetailsPagerAdapter mPagerAdapter;
	private ViewPager mPager;
	private TitlePageIndicator mPagerIndicator;
	/**
	 * Set by refreshItinerary and read by getCount and the index conversions, so both flags must
	 * be updated before the adapter is.
	 */
	private boolean mHasStartNode = false;
	private boolean mHasEndNode = false;

	private OnCurrentPlaceChangedListener mOnCurrentPlaceChangedListener = new OnCurrentPlaceChangedListener();
	private OnItineraryChangedListener mOnItineraryChangedListener = new OnItineraryChangedListener();
	
	/**
	 * Bound to the looper of the thread that creates the fragment; a MSG_SELECT_PLACE message
	 * carries the page position in arg1.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SELECT_PLACE:
				processPageSelection(msg.arg1);
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mPagerAdapter = new PlaceDetailsPagerAdapter();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.place_details_pager_fragment, container, false);
		
		findAllViews(view);
		initViews();
		
		return view;
	}
	
	private void initViews() {
		mPager.setAdapter(mPagerAdapter);
		mPagerIndicator.setViewPager(mPager);
		// Page changes are observed through the indicator rather than the pager, since the
		// indicator is bound to the pager.
		mPagerIndicator.setOnPageChangeListener(new OnPageChangeListener());
		mPagerIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
	}

	private void findAllViews(View view) {
		mPager = (ViewPager) view.findViewById(R.id.place_pager);
		mPagerIndicator = (TitlePageIndicator) view.findViewById(R.id.place_page_indicator);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Refreshing in onStart fills the pager before the change listeners are registered in
		// onResume.
		refreshItinerary();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		AppState.getInstance().addOnCurrentPlaceChangedListener(mOnCurrentPlaceChangedListener);
		AppState.getInstance().addOnItineraryChangedListener(mOnItineraryChangedListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AppState.getInstance().removeOnCurrentPlaceChangedListener(mOnCurrentPlaceChangedListener);
		AppState.getInstance().removeOnItineraryChangedListener(mOnItineraryChangedListener);
	}
	
	private class OnCurrentPlaceChangedListener implements AppState.OnCurrentPlaceChangedListener {
		public void onCurrentPlaceChanged(int placeIdx) {			
			selectPlaceInPager(placeIdx);
		}	
	}
	
	private class OnItineraryChangedListener implements AppState.OnItineraryChangedListener {
		
		@Override
		public void onItineraryChanged(boolean isBuiltOnServer) {
			refreshItinerary();
		}
	}
	
	private void refreshItinerary() {
		ArrayList<RouteNode> routeNodesPOIs = AppState.getInstance().getItinerary().getRouteNodes();
		
		// An empty or null list has neither a start nor an end node.
		if (routeNodesPOIs != null && routeNodesPOIs.size() > 0) {
			// These flags are set before update because notifyDataSetChanged leads to getCount,
			// which subtracts the boundary nodes.
			mHasStartNode = routeNodesPOIs.get(0).getSelectedPOI().isStartNode();
			mHasEndNode = routeNodesPOIs.get(routeNodesPOIs.size() - 1).getSelectedPOI().isEndNode();
		} else {
			mHasStartNode = false;
			mHasEndNode = false;
		}
		
		mPagerAdapter.update(routeNodesPOIs);
		
		int selectedPlaceIdx = AppState.getInstance().getSelectedPlaceIdx();
		selectPlaceInPager(selectedPlaceIdx);
	}
	
	private class PlaceDetailsPagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<RouteNode> mRouteNodesPOIs = null;

		public PlaceDetailsPagerAdapter() {
			// Pages are managed as child fragments of this fragment.
			super(getChildFragmentManager());
		}
		
		@Override
		public Fragment getItem(int position) {
			return PlaceDetailsFragment.getInstanceForPlaceIdx(pagerToItinIdx(position));

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page be rebuilt after notifyDataSetChanged, so a changed
			// itinerary never shows old place fragments.
			return PagerAdapter.POSITION_NONE;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// The page title is the start time of the place shown on that page.
			Place place = mRouteNodesPOIs.get(pagerToItinIdx(position)).getSelectedPOI();
			return PlaceHelper.getStartTime(place);
		}

		@Override
		public int getCount() {
			// Example: five nodes with both a start and an end node give three pages, which show
			// itinerary indices 1 to 3.
			int count = mRouteNodesPOIs == null ? 0 : mRouteNodesPOIs.size();
			if (mHasStartNode)
				--count;

			if (mHasEndNode)
				--count;

			return count;
		}
		
		public void update(ArrayList<RouteNode> routeNodesPOIs) {
			mRouteNodesPOIs = routeNodesPOIs;
			notifyDataSetChanged();
		}
	}
	
	//due to startNodes, itinIdxs != pagerIdxs 
	private int itinToPagerIdx(int pos) {
		return mHasStartNode ? pos - 1 : pos;
	}
	
	/**
	 * When a start node exists, page 0 maps to itinerary index 1; itinToPagerIdx does the reverse.
	 */
	private int pagerToItinIdx(int pos) {
		return mHasStartNode ? pos + 1 : pos;
	}
	
	/**
	 * With a start node, itinerary index 0 would map to page -1, so the pager is left where it is.
	 */
	private void selectPlaceInPager(int placeIdx) {
		// Do not set start node as selected
		if (!mHasStartNode || placeIdx != 0)
			mPager.setCurrentItem(itinToPagerIdx(placeIdx), true);
	}
	
	private void processPageSelection(int pos) {
		// The page is converted back so that AppState always holds itinerary indices, not page
		// positions.
		AppState.getInstance().setSelectedPlaceIdx(pagerToItinIdx(pos));
	}
	
	private class OnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Dropping any pending message means rapid swipes commit only the last page, one
			// second after it was reached.
			mHandler.removeMessages(MSG_SELECT_PLACE);
			
			Message msg = mHandler.obtainMessage(MSG_SELECT_PLACE);
			msg.arg1 = position;
			mHandler.sendMessageDelayed(msg, PLACE_SELECTION_DELAY);
		}
	}
	
	

}
