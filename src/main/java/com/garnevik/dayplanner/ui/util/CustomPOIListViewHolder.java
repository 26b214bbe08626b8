/*
 * Holds the layout, icon, name, address and open-status views of one place list row, found once in
 * the constructor so an adapter can refill them repeatedly.
 */
package com.garnevik.dayplanner.ui.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnevik.dayplanner.bos.R;

public class CustomPOIListViewHolder {

	public ImageView 		icon	=	null;
	public TextView 		textPlaceName	=	null;
	public TextView 		address = null;
	public TextView 		isOpen = null;
	public RelativeLayout layout;
	
	public CustomPOIListViewHolder(View base){
		
		// Ids are searched only inside the given row; any id it lacks yields a null field.
		layout = (RelativeLayout)base.findViewById(R.id.itineraryRowLayout);
		icon 		=	(ImageView)base.findViewById(R.id.icon);
		textPlaceName 		=	(TextView)base.findViewById(R.id.text1);
		address 		=	(TextView)base.findViewById(R.id.address);
		isOpen 		=	(TextView)base.findViewById(R.id.isOpen);
	}
}
