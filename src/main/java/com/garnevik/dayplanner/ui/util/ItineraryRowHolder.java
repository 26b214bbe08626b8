/*
 * Caches every view of a full itinerary place row, from icon and name through hours, rating bar
 * and image, review count, address, more button, start time and arrow, so an adapter looks them up
 * once per inflated row and afterwards only sets their contents.
 */
package com.garnevik.dayplanner.ui.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnevik.dayplanner.bos.R;

public class ItineraryRowHolder {

	public ImageView 	icon 			= 	null;
	public TextView 	labelPlaceName 	= 	null;
	public TextView 	labelGettingHere= 	null;
	public TextView		labelHours 		=	null;
	public RatingBar 	ratingBar		=	null;
	public ImageView	ratingImage		=	null;
	public TextView		reviewCount		=	null;
	public TextView 	address			=	null;
	public ImageView 	btnMore 		= 	null;
	public TextView 	labelStartTime 	= 	null;
	public TextView 	rightArrow 	= 	null;
	public RelativeLayout layout;

	public ItineraryRowHolder(View base){

		// Both ratingBar and ratingImage are looked up; a layout lacking either id leaves that
		// field null, so callers must check before using it.
		layout = (RelativeLayout)base.findViewById(R.id.itineraryRowLayout);	
		icon 			=	(ImageView)base.findViewById(R.id.itineraryRow_icon);
		labelPlaceName 	=	(TextView)base.findViewById(R.id.itineraryRow_labelPlaceName);
		labelGettingHere =	(TextView)base.findViewById(R.id.itineraryRow_labelGettingHere);
		// labelHours uses the itineraryRow_labelTime id, the same id AlternativesViewHolder reads
		// for its time label.
		labelHours 		=	(TextView)base.findViewById(R.id.itineraryRow_labelTime);
		ratingBar		=	(RatingBar)base.findViewById(R.id.itineraryRow_RatingBar);
		ratingImage		=	(ImageView)base.findViewById(R.id.itineraryRow_RatingImage);
		reviewCount		=	(TextView)base.findViewById(R.id.itineraryRow_ReviewsCount);
		address			=	(TextView)base.findViewById(R.id.address);
		btnMore 		=	(ImageView)base.findViewById(R.id.itineraryRow_btnMore);	
		labelStartTime 	=	(TextView)base.findViewById(R.id.itineraryRow_labelStartTime);
		rightArrow		=	(TextView)base.findViewById(R.id.rightArrow);
	}
}
