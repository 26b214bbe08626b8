/*
 * Shows favorite places read from the database and lets the user open or remove one. Each onResume
 * reloads _places through DatabaseHelper and refreshes the IconicAdapter. The adapter's getCount
 * and getView read the _places field, not the list given to its constructor. A tap marks the place
 * as saved, stores it in AppState and notifies the listener. Remove in the context menu drops the
 * row from _places at once and deletes it from the database in a background task.
 */
package com.garnevik.dayplanner.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.DatabaseHelper;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.ui.util.FavoritePlacesFragmentListener;
import com.garnevik.dayplanner.ui.util.ItineraryRowHolder;
import com.garnevik.dayplanner.util.Helper;

import java.util.ArrayList;

public class FavoritePlacesFragment extends ListFragment  {
    private IconicAdapter _iconicAdapter;
    FavoritePlacesFragmentListener  _listener;
   	ArrayList<Place> _places = null;
   	ListView            _list = null;
    /**
     * Group id for this fragment's context menu items. It differs from the 100 used by
     * FavoriteItinerariesFragment, so each fragment acts only on its own Remove item.
     */
    private static int                      UNIQUE_FRAGMENT_GROUP_ID = 101;

    //factory method to create a new instance
    static FavoritePlacesFragment newInstance() {
    	FavoritePlacesFragment f = new FavoritePlacesFragment();
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host activity must implement FavoritePlacesFragmentListener, or this cast throws
        // ClassCastException.
        _listener = (FavoritePlacesFragmentListener) activity;
    }
    
    @Override
    public void onResume()
    {
      super.onResume();
      
      // Runs on every resume: the list is registered for long-press menus, and _places is replaced
      // with the current database contents.
      _list = getListView();
      registerForContextMenu(_list); 
      loadFavoritePlaces();
		   	       	  
      if(_iconicAdapter != null)
    	  _iconicAdapter.notifyDataSetChanged(); 	
    }           
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View v = inflater.inflate(R.layout.favorite_places_fragment_layout, container, false);
        // Starts empty so the adapter has a list to count before onResume loads data.
        _places = new ArrayList<Place>();
    	
        _iconicAdapter = new IconicAdapter(getActivity());
		setListAdapter(_iconicAdapter);
		   		   
        return v;
    }
    
    public void setListener(FavoritePlacesFragmentListener listener)
    {
    	_listener = listener;
    }
    
    private void loadFavoritePlaces(){
        DatabaseHelper db = new DatabaseHelper(getActivity());
        _places = db.loadFavoritePlaces();
	    
	    // A null result becomes an empty list, so getCount and the removal range check still hold.
	    if(_places == null)
	    	_places = new ArrayList<Place>();    	
	    db.close();	
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// The tapped place is flagged as saved to favorites and then stored in AppState. The
    	// listener then handles showing it.
    	_places.get(position).setSavedToFavorites(true);
    	AppState.getInstance().setPlace(_places.get(position));
      
    	getActivity().setProgressBarIndeterminateVisibility(Boolean.TRUE);
    	getActivity().setProgressBarIndeterminateVisibility(Boolean.FALSE);
 
    	if(_listener != null)
    		_listener.onPlaceSelected();   
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == _list.getId()) {
          AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
          // The menu header is the long-pressed place's name.
          menu.setHeaderTitle(_places.get(info.position).getName());
          menu.add(UNIQUE_FRAGMENT_GROUP_ID, 0, 0, this.getResources().getString(R.string.remove));
        }
      }      
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int menuItemIndex = item.getItemId();
       
       if(item.getGroupId() == UNIQUE_FRAGMENT_GROUP_ID){
	       if(menuItemIndex == 0)
	       {
	           // An out-of-range position does nothing. Otherwise the Place object is handed to
	           // the task before it leaves the list, so the task still has its row id. The row
	           // disappears at once rather than after the delete finishes: removing position 2 of
	           // 5 leaves 4 rows, and the later rows shift up by one.
	           if (info.position < 0 || info.position >= _places.size())
				;           	
	           else{					
	        	   	RemovePlaceAsyncTask ai = new RemovePlaceAsyncTask();
	        	   	ai.execute(_places.get(info.position));            
	        	   	_places.remove(info.position);
	        	   	if(_iconicAdapter != null)
	        	   		_iconicAdapter.notifyDataSetChanged();
	           }
	       }	
       }		
       return super.onContextItemSelected(item);
    } 
    
    private class RemovePlaceAsyncTask extends AsyncTask<Place, Void, Void> {
        protected Void doInBackground(Place... place) {
            DatabaseHelper db = new DatabaseHelper(getActivity());
            // Deletes by the place's row id on a background thread. No reload follows, because the
            // list was already updated.
            db.deleteFavoritePlace(place[0].getRowID());
            db.close();
            return null;
        }
    }
    
    class IconicAdapter extends ArrayAdapter {
    	private Drawable ratingImg;
    	private LayoutInflater mInflater;

        IconicAdapter(Context context) {
            super(getActivity(), R.layout.itinerary_row, _places);
            mInflater = LayoutInflater.from(context);
        }
        
        public View getView(final int position, View convertView, ViewGroup parent) {
        	
        	final ItineraryRowHolder holder;
            if( convertView == null ) {
                // Row views are recycled through an ItineraryRowHolder kept in each view's tag.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.itinerary_row, parent, false);
                holder = new ItineraryRowHolder( convertView );
                convertView.setTag( holder );
            } else {
                holder = (ItineraryRowHolder) convertView.getTag();
            }
        
            // Bind the data efficiently with the holder
			Place place = _places.get( position );

            // The getting-here label and right arrow are hidden, along with hours and start time
            // below, so a favorite row shows its name, icon and address.
            holder.labelGettingHere.setVisibility(View.GONE);
            holder.labelPlaceName.setText(place.getName());
            holder.icon.setImageDrawable(place.getSmallIcon());	
			holder.rightArrow.setVisibility(View.GONE);
			
			// The address is hidden when it is missing or empty, or when it begins, ignoring case,
			// with a comma and one of three city names. For example, ", San Diego, CA" is hidden
			// but "1 Main St, San Diego" is shown. The text is set either way.
			if(place.getAddress() == null || place.getAddress().length() == 0 || place.getAddress().toLowerCase().startsWith(", san francisco") || place.getAddress().toLowerCase().startsWith(", new orleans") || place.getAddress().toLowerCase().startsWith(", san diego")){
				holder.address.setVisibility(View.GONE);
			} else{				 
				holder.address.setVisibility(View.VISIBLE);
			}
			
			holder.address.setText(place.getAddress());
			
			// The rating image is built from the numeric rating only when the Place has none, then
			// cached on the Place for later bindings.
			if (place.getRatingImage() != null) 
				ratingImg = place.getRatingImage();
			else {
	          	ratingImg = Helper.GetYelpRatingImage(place.getRating(), getResources());
	          	place.setRatingImage(ratingImg);
			}	

            holder.labelHours.setVisibility(View.GONE);
            holder.labelStartTime.setVisibility(View.GONE);
            
    		holder.btnMore.setVisibility(View.GONE);
    		holder.btnMore.setAlpha(90);
    		holder.btnMore.setOnClickListener(new View.OnClickListener() {
    	          @Override
    	          public void onClick(View v) 
    	          {
    	        	  // Converts the adapter position to an index among the visible child rows:
    	        	  // position 12 with first visible 10 gives child 2. It then long-clicks that
    	        	  // row to open its context menu. A row with no visible child is skipped.
    	        	  int newPos = position - _list.getFirstVisiblePosition();
    	        	  if(_list.getChildAt(newPos) != null){
    	        		  _list.getChildAt(newPos).performLongClick();
    	        	  }	                   
    	          }
    	        });
			return(convertView);
    	}

		@Override
		public int getCount() {
			// Counts the current _places field, which onResume and removals keep up to date.
			return _places.size();
		}
    }	
}
