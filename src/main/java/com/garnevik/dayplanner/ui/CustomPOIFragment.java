/*
 * Lets the user search for places by name and pick one from the results. A
 * FindCustomPOIsController tied to the activity runs each search. Its results arrive through
 * mSearchActionListener, replace mPlaces and refresh the ListViewAdapter, which reads mPlaces
 * directly for every row. Tapping a row stores that place in AppState and tells the
 * CustomPOIListener to show its details. onActivityCreated must run before any search or resume
 * refresh, because it gets the controller, builds the adapter and wires the search and cancel
 * controls.
 */
package com.garnevik.dayplanner.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.controller.FindCustomPOIsController;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.ui.util.CustomPOIListViewHolder;
import com.garnevik.dayplanner.ui.util.CustomPOIListener;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class CustomPOIFragment extends ListFragment{

    private FindCustomPOIsController		mSearchPoiController;
	CustomPOIListener			listener;

    InputMethodManager mgr;

    EditText editTextSearch;
    String mSearchTerm;
    EditText mTextSearchTerm;

    ListView mListView;
    ListViewAdapter mListViewAdapter; 	
	
    /**
     * Holds the rows shown by the list. Each completed search replaces it as a whole, and it is
     * non-null once onActivityCreated has run.
     */
    List<Place> mPlaces = null;
    


  //------------------------------------------------------------------

  private FindCustomPOIsController.ActionListener mSearchActionListener = new FindCustomPOIsController.ActionListener() {         
      // The controller calls this with the new result. The adapter must be refreshed because
      // getCount and getView read mPlaces itself, so swapping the field is what changes the rows.
      public void onSearchComplete(List<Place> p) {
    	  mPlaces = p;
          mListViewAdapter.notifyDataSetChanged();
      }
  };

  private View.OnClickListener btnSearchOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          PerformSearch();
      }
  };
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	   View v = inflater.inflate(R.layout.custom_poi_fragment, container, false);
	   return v;
  }

  @Override 
  public void onActivityCreated(Bundle savedInstanceState){
	super.onActivityCreated(savedInstanceState);
	// The controller is obtained per activity, and its last result is restored into mPlaces below,
	// so earlier results show again when this fragment is recreated.
	mSearchPoiController = FindCustomPOIsController.getAttachedInstance(getActivity());
    mSearchPoiController.setActionListener(mSearchActionListener);
    mPlaces = mSearchPoiController.getLastSearchResult();

	try {
	    // With no search run yet, an empty list lets getCount return 0 instead of failing on null.
	    if (mPlaces == null) {
	    	mPlaces = new ArrayList<Place>();
	    }

	    // Single choice mode lets onListItemClick keep the tapped row marked through
	    // setItemChecked.
	    getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);	    
	    
	    //Initialize button components
	    ImageButton btnSearch = (ImageButton) getView().findViewById(R.id.btnSearch);
	    btnSearch.setOnClickListener(btnSearchOnClickListener);

        //On Enter, should do the search
        mgr = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        editTextSearch = (EditText)getView().findViewById(R.id.textSearchTerm);
        editTextSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, after the keyboard is hidden.
                // Returning false for any other action leaves it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mgr.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
        		    PerformSearch();
                    return true;
                }
                return false;
            }
        });
	    
	    // On tablets we have a cancel button in the left panel
	    if(Constants.SUPPORTS_HONEYCOMB && Helper.isLargeScreen(getResources())) {
			    Button btnCancel = (Button) getView().findViewById(R.id.btnCancel);
			    btnCancel.setOnClickListener(new View.OnClickListener(){
			       @Override
			       public void onClick(View view) {
			    	   if(listener != null){
			    		   listener.onCancelled();
			    	   }
			       }
		    	});	
	      }
		    	
	    // This is the same view as editTextSearch, and PerformSearch reads the term through this
	    // reference.
	    mTextSearchTerm = (EditText) getView().findViewById(R.id.textSearchTerm);
	    mListView = getListView();		 
	     
	    mListViewAdapter = new ListViewAdapter();
		setListAdapter(mListViewAdapter);
		 
	} catch (Exception ex) {
	    // Any failure while wiring the views is logged, and the activity is passed to
	    // Helper.goHome.
	    Log.e("Garnevik", "Exception:", ex);
	    Helper.goHome(getActivity());
	}	    	

  }

  @Override
  public void onResume() {
      super.onResume();
  	try
  	{
        // Refreshes the rows on every resume. mListViewAdapter is set in onActivityCreated, so a
        // missing adapter lands in the catch.
        mListViewAdapter.notifyDataSetChanged();
  	}
  	catch (Exception ex) {
        Log.e("Garnevik", "Exception:", ex);
  	  Helper.goHome(getActivity());
  	}   
	
  }

  @Override
  public void onAttach(Activity activity){
    super.onAttach(activity);
    // If the activity does not implement CustomPOIListener, listener stays unset unless
    // setCustomPOIListener supplies one.
    if(activity instanceof CustomPOIListener)
        listener = (CustomPOIListener) activity;
  }

  @Override
  public void onDetach(){
    super.onDetach();
    // Clears the callback so the controller no longer holds this fragment's listener after detach.
    mSearchPoiController.setActionListener(null);
  }
  
  public void setCustomPOIListener(CustomPOIListener cl){
      listener = cl;
  }
  
  //-------------------------------------------------------------------

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
        // The row stays checked, the place at that position is stored in AppState, and the
        // listener decides how its details are shown.
        l.setItemChecked(position, true);		  
		
		//Show details for selected place
        AppState.getInstance().setPlace(mPlaces.get(position));
       
        // on tablets update details frame. On phones replace current fragment with place details fragment
		if(listener != null){
			 listener.onShowPlaceDetails();
		}
	}                       

	private void PerformSearch()
	{ 
	    // Checks run in order. With no data connection a toast shows and nothing else happens. An
	    // empty term shows a different toast. Only a non-empty term with a connection starts the
	    // search and records a tracked view: for example, the term cafe is tracked as
	    // /android/search/?q=cafe.
	    if(!Helper.isDataNetworkConnected(getActivity())){
            Toast.makeText(getActivity(), getResources().getString(R.string.no_data_connection), Toast.LENGTH_LONG).show();
        }
		else{   
            if(mTextSearchTerm.getText().toString().length()==0)  {
                Toast.makeText(getActivity(), getString(R.string.enter_name_of_place), Toast.LENGTH_LONG).show();
            }
            else{ 
                mSearchTerm = mTextSearchTerm.getText().toString(); 
                mSearchPoiController.startSearch(mSearchTerm);
                EasyTracker.getTracker().trackView("/android/search/?q=" + mSearchTerm);
            } 
		} 
	} 
	
	//Custom BaseAdapter
	class ListViewAdapter extends BaseAdapter {
			  
	  @Override
		 public final int getCount() {
			  return mPlaces.size();
		 }
		  
		 @Override
		 public final Object getItem(int position) {
			  return mPlaces.get(position);
		 }
		  
		 @Override
		 public final long getItemId(int position) {
			  // Row ids are just positions, so the third row has id 2 whatever place it holds. The
			  // ids are not stable across searches.
			  return position;
		 }
		  
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		  
			  final CustomPOIListViewHolder holder;
			  // Rows are recycled. A newly inflated row gets a CustomPOIListViewHolder stored as
			  // its tag, and a reused view gets its holder back from that tag.
			  if (convertView == null) {
			    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_poi_row, parent, false);
			    holder = new CustomPOIListViewHolder(convertView);
			    convertView.setTag(holder);
			  } else {
			    holder = (CustomPOIListViewHolder) convertView.getTag();
			  }
			  			  
			  //Bind data to the view object here
			  holder.textPlaceName.setText(mPlaces.get(position).getName());
			  
			  try
			  {
				  // The icon comes from the first category's name. If the category list is null,
				  // or its first entry is null, the recycled icon is left unchanged. An empty list
				  // throws inside the try and is only logged.
				  if(mPlaces.get(position).getCategories()!=null && mPlaces.get(position).getCategories().get(0)!=null)
					  holder.icon.setImageDrawable(Helper.getIconDrawable(mPlaces.get(position).getCategories().get(0).getName()));		  
				  
			  }
			  catch(Exception ex)
			  {
                  Log.e("Garnevik", "Exception:", ex);
			  }
			  
			  // Open places hide the isOpen indicator and use white text. Closed ones show the
			  // indicator and use gray text.
			  if(mPlaces.get(position).isOpen()){
				  holder.isOpen.setVisibility(View.GONE);
				  holder.textPlaceName.setTextColor(getResources().getColor(R.color.white));
			  }
			  else{
				  holder.isOpen.setVisibility(View.VISIBLE); 
				  holder.textPlaceName.setTextColor(getResources().getColor(R.color.gray));
			  }			  
			   
			  return convertView;
		 }
	}	

}
