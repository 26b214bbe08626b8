/*
 * Wraps one category row and finds its checkable label, icon and selected-subcategories views
 * lazily, on the first call to each getter, caching the result in a field so later calls skip the
 * lookup.
 */
package com.garnevik.dayplanner.ui.util;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevik.dayplanner.bos.R;

public class CategoryRowWrapper {
    View row=null;
    CheckedTextView label = null;
    ImageView icon = null;
    TextView selectedCategories = null;
    
    public CategoryRowWrapper(View row) {
      this.row=row;
    }
    
    public TextView getSelectedCategories() {
        // A lookup that finds nothing leaves the field null, so it is simply tried again on the
        // next call.
        if (selectedCategories==null) {
        	selectedCategories=(TextView)row.findViewById(R.id.txt_selected_subcategories);
        }
      
        return(selectedCategories);
      }
    
    public CheckedTextView getChkBox() {
        if (label==null) {
          label=(CheckedTextView)row.findViewById(R.id.text1);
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
