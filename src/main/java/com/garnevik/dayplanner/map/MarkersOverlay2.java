/*
 * Keeps an ordered list of map markers that show balloons when tapped, and opens the place details
 * screen when a qualifying balloon is tapped. Each add or remove changes the item list and a
 * parallel list of points at the same index, then calls populate so the base overlay rebuilds its
 * items through createItem and size. The tapped index is stored in the shared app state before the
 * details screen starts, so that screen reads which place to show from there.
 */
package com.garnevik.dayplanner.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.view.PlaceDetailsView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

public class MarkersOverlay2 extends BalloonItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> items;
	/**
	 * Points in the same order as items; every add and remove touches both lists, so one index
	 * names the same marker in each.
	 */
	ArrayList<GeoPoint> geoPointsArray;
    Context context;
    MapView mapView;    
    boolean balloonClickEnabled = false;
	    	    
    public MarkersOverlay2(Drawable defaultMarker, MapView mapView, boolean balloonClickEnabled) {
    	super(boundCenter(defaultMarker), mapView);
    	this.mapView = mapView;
    	context = mapView.getContext();
    	items = new ArrayList<OverlayItem>();
    	geoPointsArray = new ArrayList<GeoPoint>();
    	this.balloonClickEnabled = balloonClickEnabled;
    	//using populate method to trigger creation of items
		populate();
    }           
    
    public void setBalloonTouchListener() {
        setBalloonTouchListener();
    }

    @Override
    protected boolean onBalloonTap(int index) {
    	/*
    	 * We process all balloon clicks but show details only for markers that contains places
    	 */
    	if (balloonClickEnabled) {
	    	// A title containing start, Start, " end" or "/end" opens nothing; e.g. a title ending
	    	// in "/end" is skipped while "Museum" opens details.
	    	if (index >= 0 && !items.get(index).getTitle().contains("start") && !items.get(index).getTitle().contains("Start") 
	    			&& !items.get(index).getTitle().contains(" end") && !items.get(index).getTitle().contains("/end")) {
	    		
	    		// Set before the activity starts so the details screen finds the selected index
	    		// already stored.
	    		AppState.getInstance().setSelectedPlaceIdx(index);
	    		
		    	Intent i = new Intent(context, PlaceDetailsView.class);
				context.startActivity(i);				
	    	}
    	}
        // Returns true even when nothing opens, so every balloon tap counts as handled.
        return true;     
   }
    
    public void addNewItem(GeoPoint geoPoint, String markerText, String snippet, Drawable marker) {
    	OverlayItem item = new OverlayItem(geoPoint, markerText, snippet);
        item.setMarker(marker);

    	items.add(item);
    	geoPointsArray.add(geoPoint);
    	// populate must follow the list change or the base overlay keeps showing the old set of
    	// items.
    	populate();
    }
    
    public void addNewItem(GeoPoint geoPoint, String markerText, String snippet) {
    	items.add(new OverlayItem(geoPoint, markerText, snippet));
    	geoPointsArray.add(geoPoint);
    	populate();
    }
    
    public void removeItem(int idx) {
    	// Later indices shift down by one in both lists; an idx outside the range makes the list
    	// throw.
    	items.remove(idx);
    	geoPointsArray.remove(idx);
    	populate();
    }    
    
	@Override
	protected OverlayItem createItem(int i) {
		// Called by the base overlay during populate for each index below size().
		return items.get(i);
	}
	
	public int size() {
		return items.size();
	}	
	public void performAnimateTo(int idx) {
		// Out-of-range indices are ignored instead of being passed to the base class.
		if (idx >= 0 && idx < items.size())
			animateTo(idx);
	}
	
	public void performTapEvent(int idx) {
		if (idx >= 0 && idx < items.size())
			performTap(idx);
	}		
	
	public void hideAllBalloonsEvent(List<Overlay> overlays) {
		hideAllBalloons(overlays);
	}
	
	/**
	 * Moves focus one step forward, clamped at the last item; e.g. with 3 items, idx 2 gives 2
	 * again. On an empty list the clamp yields -1 and the read throws.
	 */
	public int nextFocus(int idx) {
		idx++;
		if (idx > items.size() - 1)
			idx = items.size() - 1;
		
		setFocus(items.get(idx));
		return idx;
	}
	
	/**
	 * Steps back one item, clamped at 0; e.g. idx 0 stays 0 and idx 3 gives 2.
	 */
	public int prevFocus(int idx) {
		idx--;
		if (idx < 0)
			idx = 0;
		setFocus(items.get(idx));
		
		return idx;
	}
}
