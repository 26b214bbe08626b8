/*
 * Holds the icon and place-name views of one horizontal page, found once; ItineraryHPagerAdapter
 * fills them per place.
 */
package com.garnevik.dayplanner.ui.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevik.dayplanner.bos.R;

public class ItineraryInnerRowHolder {

	public ImageView 	icon 			= 	null;
	public TextView 	labelPlaceName 	= 	null;
	
	public ItineraryInnerRowHolder(View base){
		
		icon 			=	(ImageView)base.findViewById(R.id.itineraryRow_icon);
		labelPlaceName 	=	(TextView)base.findViewById(R.id.itineraryRow_labelPlaceName);
	}
}
