/*
 * Turns a list of places into ViewPager pages: instantiateItem inflates a row per position, fills
 * its name and icon from the matching Place and adds it to the pager, while destroyItem removes it
 * again. Tapping a page stores its index in the shared AppState and opens the place details
 * screen, except for start and end nodes. The walking limit and route nodes are read from AppState
 * once, when the adapter is built.
 */
package com.garnevik.dayplanner.ui.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.view.PlaceDetailsView;

import java.util.ArrayList;

// Adapter class that runs a horizontal swipe layout. It is used in itinerary re-order list.
// We use this adapter to display the content of the itinerary, one POI after another. Each
// POI is displayed in its own swipe-able horizontal page.
public class ItineraryHPagerAdapter extends PagerAdapter {

	/**
	 * Pages index straight into this list by position, so it must hold an entry for every position
	 * the pager asks for.
	 */
	private ArrayList<Place> _places;
	private LayoutInflater inflater;
	ListView _list;
	private Context context;
	private int rowIdx;
	double _maxWalkDistance = 0;
	ArrayList<RouteNode> _routeNodesPOIs;
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		public void onPageScrollStateChanged(int state) {}
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {}
		public void onPageSelected(int position) {}
	};
	
	public ItineraryHPagerAdapter(ArrayList<Place> places , LayoutInflater inflater 
			 ,ListView list, Context context, int rowIdx){
		
	    _places = places;
	    this.inflater = inflater;	    
	    this._list	=	list;
	    this.context = context;
	    this.rowIdx = rowIdx;
	    // The walking distance is a primitive snapshot, so later changes to the search parameters
	    // are not seen by this adapter.
	    _maxWalkDistance = AppState.getInstance().getSearchParams().getMaxWalkingDist();
		_routeNodesPOIs = AppState.getInstance().getItinerary().getRouteNodes();
	}
	
	/**
	 * Removes the row view that instantiateItem returned as this page's key.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		
		((ViewPager) container).removeView((View)object);
	}

	@Override
	public int getCount() {
		// One page per place, start and end nodes included.
		return _places.size();
	}

	/**
	 * Right-aligns the time in a seven-character field after "arrive at"; e.g. "9:30" has 4
	 * characters, gets 3 spaces and gives "arrive at   9:30". Callers must pass at most seven
	 * characters, since a negative count would make the StringBuffer constructor throw.
	 */
	private String prepareStartTimeString(String time){
		
		int maxTimeWidth = 7;//Constant value for Arrival time 
		int numSpaces = maxTimeWidth - time.length();
		StringBuffer padding = new StringBuffer(numSpaces);
		
		for (int i=0; i<numSpaces; i++){
			
			padding.append (" ");
		}

		return "arrive at" + padding + time;
	}

	private void handleRowClick (int position){

		// Node types "str" and "end", in any case, do nothing on tap; for any other place the
		// position is stored in AppState and the Intent carries only the caller id.
		if (!_places.get(position).getNodeType().equalsIgnoreCase("str") && 
			!_places.get(position).getNodeType().equalsIgnoreCase("end")){

			AppState.getInstance().setSelectedPlaceIdx(position);

			Intent i = new Intent(context, PlaceDetailsView.class)
	   		.putExtra("Caller", Constants.VIEW_IDX_ITINERARY_LIST_MAP)
	   		.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

	   		context.startActivity(i); 
		}
	}
	
	@Override
	public Object instantiateItem(View view, final int position) {

		final ItineraryInnerRowHolder holder;
		
		// Inflated with a null parent, so the row joins the pager only through the addView call
		// below.
		View row = inflater.inflate(R.layout.itinerary_reorder_touchlist_row_hswipe, null);
	    holder = new ItineraryInnerRowHolder(row);
		
	    // position is final so each page's listener captures its own index.
	    row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				handleRowClick(position);
			}
		});
	    
		Place place = _places.get(position);
		
		holder.labelPlaceName.setText(place.getName());
		holder.icon.setImageDrawable(place.getSmallIcon());
		holder.icon.setVisibility(View.VISIBLE);
		
		((ViewPager) view).addView(row, 0);
		
		// The row itself is the page key, which isViewFromObject matches by equality and
		// destroyItem removes.
		return row;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
}
