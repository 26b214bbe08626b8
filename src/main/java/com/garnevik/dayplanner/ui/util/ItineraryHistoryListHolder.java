/*
 * Keeps the location, date-time and place-names text views of one itinerary history row, found
 * once so an adapter can refill them without new lookups.
 */
package com.garnevik.dayplanner.ui.util;

import android.view.View;
import android.widget.TextView;

import com.garnevik.dayplanner.bos.R;

public class ItineraryHistoryListHolder {

	public TextView geocenter = null;
	public TextView date_time = null;
	public TextView places_names = null;

	
	public ItineraryHistoryListHolder(View base){

		geocenter 	=	(TextView)base.findViewById(R.id.location);
		date_time 	=	(TextView)base.findViewById(R.id.date_time);
		places_names 	=	(TextView)base.findViewById(R.id.places_names);
	}
}
