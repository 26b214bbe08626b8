/*
 * Feeds a ListView with one row per route node of an itinerary, each row showing that node's
 * selected Place. update supplies the node list, and minimize switches every row between the full
 * layout and a compact one that shows only the start time. getView inflates or recycles a row and
 * fills in the start time. It fills the other fields only in the full layout, then tints start and
 * end rows. Each row's getting-here text is built from the previous node's travel times to this
 * place.
 */
package com.garnevik.dayplanner.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.util.Helper;
import com.garnevik.dayplanner.util.PlaceHelper;

import java.util.ArrayList;

/**
 * An adapter capable of rendering Place objects
 * 
 * This adapter can render Place objects in two different views.
 * The default view will be used unless minimize(true) has been called and renders a view
 * containing start time, place icon, place name, place address (for start/end nodes) and a getting-here label.
 * A minimized view can be used by calling minimize(true). In this case we just display the start time.
 */
public class ItineraryVerticalListAdapter extends BaseAdapter {

	private final Context mContext;
	private final LayoutInflater mInflater;
	private final static int VIEW_TYPE_NORMAL = 0;
	private final static int VIEW_TYPE_MINI = 1;
	private final static int VIEWS_TYPE_COUNT = 2;

	/**
	 * A single type applies to all rows at once and changes only through minimize.
	 */
	private int mCurrentViewType = VIEW_TYPE_NORMAL;
	private ArrayList<RouteNode> mRouteNodesPOIs;
	private boolean mHasCar;

	public ItineraryVerticalListAdapter(final Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return mRouteNodesPOIs == null ? 0 : mRouteNodesPOIs.size();
	}

	@Override
	public Object getItem(int i) {
		return mRouteNodesPOIs.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * Returning the current mode for every position, with a type count of two, stops the ListView
	 * from handing a row built for one layout to the other after minimize toggles.
	 */
	@Override
	public int getItemViewType(int position) {
		return mCurrentViewType;
	}

	@Override
	public int getViewTypeCount() {
		return VIEWS_TYPE_COUNT;
	}

	@Override
	public View getView(final int pos, View convertView, final ViewGroup parent) {
		// Rows render the node's selected POI, not the node itself.
		final Place place = mRouteNodesPOIs.get(pos).getSelectedPOI();
		final int viewType = getItemViewType(pos);
		final PlaceViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(getLayoutResIdForViewType(viewType), parent, false);
			holder = new PlaceViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PlaceViewHolder) convertView.getTag();
		}

		holder.startTime.setText(PlaceHelper.getStartTime(place));

		// Name, icon, address and getting-here are set only for the full layout; the mini row gets
		// just the start time.
		if(viewType == VIEW_TYPE_NORMAL)
		{
			prepareNormalView(pos, place, holder);
		}

		final Resources res = mContext.getResources();

		// The background is set on every call because a recycled row would otherwise keep a start
		// or end node's color.
		if(place.isStartNode())
		{
			convertView.setBackgroundColor(res.getColor(R.color.holo_light_green_transparent));
		}
		else if(place.isEndNode())
		{
			convertView.setBackgroundColor(res.getColor(R.color.holo_light_red_transparent));
		}
		else
		{
			convertView.setBackgroundResource(R.drawable.itinerary_row_bg);
		}

		return convertView;

	}

	private void prepareNormalView(int pos, Place place, PlaceViewHolder holder)
	{
		holder.placeName.setText(place.getName());

		// The first row has no preceding node; INVISIBLE hides the label but keeps its space so
		// the rows line up.
		if(pos == 0)
		{
			holder.labelGettingHere.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.labelGettingHere.setVisibility(View.VISIBLE);
			// Times are read from the previous node's selected POI toward this place's id, so at
			// pos 3 the label describes travel from node 2's place to node 3's place.
			String gettingHere = 
					Helper.GetGettingHereLabel(
							mRouteNodesPOIs.get(pos-1).getSelectedPOI().getWalkTimeTo(place.getId()),
							mRouteNodesPOIs.get(pos-1).getSelectedPOI().getDriveTimeTo(place.getId()),
							mRouteNodesPOIs.get(pos-1).getSelectedPOI().getPtTimeTo(place.getId())
							);

			holder.labelGettingHere.setText(gettingHere);
		}

		// Start and end nodes show a fixed start or end icon plus their address; other places show
		// their own small icon and the address is removed from the layout.
		if(place.isStartNode() || place.isEndNode() )
		{
			holder.icon.setImageDrawable(getImageForStartOrEndNode(place));
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(place.getAddress());
		}
		else
		{
			holder.address.setVisibility(View.GONE);
			holder.icon.setImageDrawable(place.getSmallIcon());
		}
	}

	private Drawable getImageForStartOrEndNode(Place place) {
		final Drawable icon;
		// End is tested first, so a place flagged as both start and end gets the end icon.
		if(place.isEndNode())
		{
			icon = mContext.getResources().getDrawable(R.drawable.ic_end);
		}
		else
		{
			icon = mContext.getResources().getDrawable(R.drawable.ic_start);
		}
		return icon;
	}
	
	private int getLayoutResIdForViewType(final int viewType)
	{
		return viewType == VIEW_TYPE_MINI ? R.layout.itinerary_vertical_list_item_mini : R.layout.itinerary_vertical_list_item;
	}

	/**
	 * Stores the list reference itself, which every later getView reads.
	 */
	public void update(ArrayList<RouteNode> routeNodesPOIs, boolean hasCar) {
		mRouteNodesPOIs = routeNodesPOIs;
		mHasCar = hasCar;

		notifyDataSetChanged();

	}

	public void minimize(boolean minimize) {
		mCurrentViewType = minimize ? VIEW_TYPE_MINI : VIEW_TYPE_NORMAL;
		notifyDataSetChanged();		
	}

	/**
	 * Caches a row's child views so recycled rows skip repeated findViewById lookups.
	 */
	private static class PlaceViewHolder {
		private final TextView startTime;
		private final TextView placeName;
		private final TextView labelGettingHere;
		private final ImageView icon;
		private final TextView address;

		public PlaceViewHolder(final View itemView) {
			startTime = (TextView) itemView.findViewById(R.id.start_time);
			placeName = (TextView) itemView.findViewById(R.id.place_name);
			labelGettingHere = (TextView) itemView.findViewById(R.id.getting_here);
			icon = (ImageView) itemView.findViewById(R.id.place_icon);
			address = (TextView) itemView.findViewById(R.id.place_address);
			
		}
	}
}
