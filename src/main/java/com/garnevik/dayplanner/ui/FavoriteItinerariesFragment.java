/*
 * Lists saved favorite itineraries from the database and lets the user open or remove one.
 * onCreateView installs an IconicAdapter over an empty array, and each onResume reloads _itinFavs
 * through DatabaseHelper and refreshes the list. The adapter's getCount and getView read the
 * _itinFavs field, so reassigning that field is what updates the rows. A tap passes the chosen
 * itinerary to Helper.SetCurrentItinerary and notifies the listener. A long press offers Remove,
 * which deletes the row in a background task and then reloads.
 */
package com.garnevik.dayplanner.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.DatabaseHelper;
import com.garnevik.dayplanner.ui.util.FavoriteItinerariesFragmentListener;
import com.garnevik.dayplanner.ui.util.ItineraryHistoryListHolder;
import com.garnevik.dayplanner.util.Helper;

public class FavoriteItinerariesFragment extends ListFragment  {
    private IconicAdapter _iconicAdapter;
    FavoriteItinerariesFragmentListener  _listener;
    DatabaseHelper.ItineraryDBWrapper[] _itinFavs = null;
    ListView            _list = null;
    /**
     * Group id that tags this fragment's context menu items. A selection can be offered to several
     * fragments in turn, so onContextItemSelected acts only on this group; FavoritePlacesFragment
     * uses 101.
     */
    private static int                      UNIQUE_FRAGMENT_GROUP_ID = 100;

    //factory method to create a new instance
    static FavoriteItinerariesFragment newInstance() {
        FavoriteItinerariesFragment f = new FavoriteItinerariesFragment();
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
        // The host activity must implement FavoriteItinerariesFragmentListener, or this cast
        // throws ClassCastException.
        _listener = (FavoriteItinerariesFragmentListener) activity;
    }
    
    @Override
    public void onResume()
    {
      super.onResume();

      try {
          // The list view exists only after onCreateView, so context menu registration happens
          // here. Reloading on every resume keeps the rows in step with the database.
          _list = getListView();
          registerForContextMenu(_list);
	      
          LoadFavoriteItins();
	   	       	  
          if(_iconicAdapter != null)
	   	_iconicAdapter.notifyDataSetChanged();
      } catch (Exception ex) {
          // A failure is logged, then Helper.goHome is called and the activity is finished.
          Log.e("Garnevik", "Exception:", ex);
          Helper.goHome(getActivity());
          getActivity().finish();
      }       		
    }           
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View v = inflater.inflate(R.layout.favorite_itins_fragment_layout, container, false);
        // Starts as an empty array so the adapter can count rows before onResume first loads data.
        _itinFavs = new DatabaseHelper.ItineraryDBWrapper[0];
        
        _iconicAdapter = new IconicAdapter(getActivity());
		setListAdapter(_iconicAdapter);
		   		   
        return v;
    }
    
    public void setListener(FavoriteItinerariesFragmentListener listener)
    {
    	_listener = listener;
    }
    
    private void LoadFavoriteItins(){
        DatabaseHelper db = new DatabaseHelper(getActivity());
        _itinFavs = db.loadFavoriteItineraries();
	    
	    // A null result from the database becomes an empty array, which keeps getCount and the
	    // position range checks valid.
	    if(_itinFavs == null)
	    	_itinFavs = new DatabaseHelper.ItineraryDBWrapper[0];
	    db.close();
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the favorites list gets this menu, and its header shows the itinerary's first
        // title.
        if (v.getId() == _list.getId()) {
          AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
          menu.setHeaderTitle(_itinFavs[info.position].title1);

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
	           // A position outside 0 to length-1 does nothing. Otherwise the wrapper goes to the
	           // background removal task. The result of super is returned, so the item is not
	           // marked as consumed here.
	           if (info.position < 0 || info.position >= _itinFavs.length)
				;           	
	           else{
	           		RemoveItinAsyncTask ai = new RemoveItinAsyncTask();
	        	  	ai.execute(_itinFavs[info.position]);            
	           }				

	       }	
       }		
       return super.onContextItemSelected(item);
    } 
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
      // The progress indicator is shown and hidden around the synchronous SetCurrentItinerary
      // call.
      getActivity().setProgressBarIndeterminateVisibility(Boolean.TRUE);
      Helper.SetCurrentItinerary(_itinFavs[position]);
      getActivity().setProgressBarIndeterminateVisibility(Boolean.FALSE);

      if(_listener != null)
    	  _listener.onItinerarySelected();    
    }
    
    private class RemoveItinAsyncTask extends AsyncTask<DatabaseHelper.ItineraryDBWrapper, Void, Integer> {
        protected Integer doInBackground(DatabaseHelper.ItineraryDBWrapper... itin) {
            DatabaseHelper db = new DatabaseHelper(getActivity());
            // Deletes by the wrapper's rowID off the main thread. The returned 0 is ignored by
            // onPostExecute.
            db.deleteFavoriteItin(itin[0].rowID);
            db.close();
            return 0;
        }

        protected void onPostExecute(Integer result) {        	
            // Reloads on the main thread, where the list reads the array.
            LoadFavoriteItins();
        	if(_iconicAdapter != null)
        	_iconicAdapter.notifyDataSetChanged();
        }   
    }
    
    class IconicAdapter extends ArrayAdapter {
    	private LayoutInflater mInflater;

    	IconicAdapter(Context context) {
            super(getActivity(), R.layout.itinerary_history_row, _itinFavs);
            mInflater = LayoutInflater.from(context);
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	final ItineraryHistoryListHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.itinerary_history_row, parent, false);
                holder = new ItineraryHistoryListHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItineraryHistoryListHolder) convertView.getTag();
            }
        
            if(_itinFavs == null)
            {
            	Helper.goHome(getActivity());
            	getActivity().finish();
            }
			try{
		
				// Each title view is shown only when its text is non-null and non-empty, and
				// hidden otherwise, so a recycled row does not keep an earlier row's title.
				// titlePlaces is set on every row.
				if(_itinFavs[position].title1 != null && !_itinFavs[position].title1.equals("")){
	        		holder.geocenter.setText(_itinFavs[position].title1);
	        		holder.geocenter.setVisibility(View.VISIBLE);
	        	}else{
	        		holder.geocenter.setVisibility(View.GONE);
	        	}
	        	
	        	if(_itinFavs[position].title2 != null && !_itinFavs[position].title2.equals("")){
	        		holder.date_time.setText(_itinFavs[position].title2);
	        		holder.date_time.setVisibility(View.VISIBLE);
	        	}else{
	        		holder.date_time.setVisibility(View.GONE);
	        	}
	        	
	        	holder.places_names.setText(_itinFavs[position].titlePlaces);		
			}
			catch(Exception ex)
			{
                Log.e("Garnevik", "Exception:", ex);
			}
			return(convertView);
    	}

		@Override
		public int getCount() {
			// Counts the current field, not the array given to the super constructor, which stays
			// the empty one from onCreateView.
			return _itinFavs.length;
		}
    }	
}
