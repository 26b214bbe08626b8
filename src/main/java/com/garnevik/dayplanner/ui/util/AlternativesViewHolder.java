/*
 * Looks up a list row's selector radio button, icon, place-name label and time label once, so an
 * adapter can keep them and set them without searching the row again.
 */
package com.garnevik.dayplanner.ui.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnevik.dayplanner.bos.R;

public class AlternativesViewHolder {

	public RadioButton 	radioButton = null;
	public ImageView 	icon = null;
	public TextView 	label = null;
	public TextView 	labelHours = null;
	
	/**
	 * Each field stays null when the given view has no child with that id.
	 */
	public AlternativesViewHolder(View base){
		radioButton 	=	(RadioButton)base.findViewById(R.id.selector);
		icon 		=	(ImageView)base.findViewById(R.id.icon);
		label 		=	(TextView)base.findViewById(R.id.itineraryRow_labelPlaceName);
		labelHours 	=	(TextView)base.findViewById(R.id.itineraryRow_labelTime);
	}
}
