/*
 * Caches a reduced row: the same layout, icon, name, getting-here, address and start-time ids as
 * ItineraryRowHolder, without hours, rating, reviews, more button or arrow.
 */
package com.garnevik.dayplanner.ui.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnevik.dayplanner.bos.R;

public class ItineraryRowStartEndHolder {

	public ImageView 	icon 			= 	null;
	public TextView 	labelPlaceName 	= 	null;
	public TextView 	labelGettingHere= 	null;
	public TextView 	address			=	null;
	public TextView 	labelStartTime 	= 	null;
	public RelativeLayout layout;

	public ItineraryRowStartEndHolder(View base){

		// Because the ids match ItineraryRowHolder's, either holder works on any layout that
		// contains these ids.
		layout = (RelativeLayout)base.findViewById(R.id.itineraryRowLayout);	
		icon 			=	(ImageView)base.findViewById(R.id.itineraryRow_icon);
		labelPlaceName 	=	(TextView)base.findViewById(R.id.itineraryRow_labelPlaceName);
		labelGettingHere =	(TextView)base.findViewById(R.id.itineraryRow_labelGettingHere);
		address			=	(TextView)base.findViewById(R.id.address);
		labelStartTime 	=	(TextView)base.findViewById(R.id.itineraryRow_labelStartTime);
	}
}
