/*
 * Wraps one top-sights row and finds its label, icon and selected-subcategories views lazily on
 * each getter's first call, caching them; unlike CategoryRowWrapper, text1 is read as a plain
 * TextView.
 */
package com.garnevik.dayplanner.ui.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevik.dayplanner.bos.R;

public class TopSightRowWrapper {
    View row=null;
    TextView label = null;
    ImageView icon = null;
    TextView selectedCategories = null;
    
    public TopSightRowWrapper(View row) {
      this.row=row;
    }
    
    public TextView getSelectedCategories() {
        if (selectedCategories==null) {
        	selectedCategories=(TextView)row.findViewById(R.id.txt_selected_subcategories);
        }
      
        return(selectedCategories);
      }
    
    /**
     * Returns the text1 label as a TextView; a lookup that finds nothing leaves it null and is
     * retried next call.
     */
    public TextView getChkBox() {
        if (label==null) {
          label=(TextView)row.findViewById(R.id.text1);
        }
      
        return(label);
      }
    
    public ImageView getIcon() {
      if (icon==null) {
        icon=(ImageView)row.findViewById(R.id.icon);
      }
    
      return(icon);
    }
}
