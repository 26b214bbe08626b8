/*
 * Holds an itinerary row that embeds a horizontal pager: the ViewPager, its circle indicator, the
 * row layout, getting-here and start-time labels and the more button, each looked up once.
 */
package com.garnevik.dayplanner.ui.util;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnevik.dayplanner.bos.R;
import com.viewpagerindicator.CirclePageIndicator;

public class ItineraryListPagerHolder {

	public ViewPager pager = null;
	public CirclePageIndicator indicator = null;
	public TextView 	labelGettingHere 	= 	null;
	public ImageView 	btnMore 	= 	null;
	public TextView 	labelStartTime 	= 	null;
	public RelativeLayout layout;

	public ItineraryListPagerHolder(View base){

		pager = (ViewPager)base.findViewById(R.id.pager);
		// The cast expects this id to be a CirclePageIndicator from the viewpagerindicator
		// library; any other view type there throws ClassCastException.
		indicator = (CirclePageIndicator)base.findViewById(R.id.indicator);
		
		layout = (RelativeLayout)base.findViewById(R.id.itineraryRowLayout);		
		labelGettingHere =	(TextView)base.findViewById(R.id.itineraryRow_labelGettingHere);
		btnMore 		=	(ImageView)base.findViewById(R.id.itineraryRow_btnMore);	
		labelStartTime 	=	(TextView)base.findViewById(R.id.itineraryRow_labelStartTime);
	}
}
