/*
 * Model of a planned day route: an ordered list of route nodes, each holding several places with
 * one selected, plus direction points, chosen categories, titles, and saved request and response
 * text. getSelectedRoute takes the selected place from every node in order, and
 * updateSelectedRoute writes edited places back into the same slots and rebuilds the places title.
 * GenerateShortName and GenerateTitle read the current search parameters from the shared app
 * state, so they must run after those parameters are set.
 */
package com.garnevik.dayplanner.model;

import android.util.Log;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.util.Helper;
import com.google.android.maps.GeoPoint;
import com.lannenex.model.PathNode;

import java.util.ArrayList;

public class Itinerary {	
	private ArrayList<RouteNode> _routeNodes;
    private ArrayList<GeoPoint> _directions;
          
    private ArrayList<Category> selectedCategories;
    
    private long _rowID;
    private boolean _orderSpecified;
    private String _shortName;
    private String _tripId;
    private String _title1;
	private String _title2;
	private String _titlePlaces;    
    private boolean _savedToFavorites;
   
    private String _routeResponse;
    private String _routeRequest;
    
    private String _csamRequest;
    private String _csamResponse;
    private String _reviewsProvider;
    private RouteProperties _routeProperties;
    
	public Itinerary() {
     _routeNodes = new ArrayList<RouteNode>();
     _directions = new ArrayList<GeoPoint>();
     _routeProperties = new RouteProperties();
     selectedCategories = new ArrayList<Category>();
     _orderSpecified = false;
     // Stays -1 until setRowID is called.
     _rowID = -1;
	}

	public void setRouteProperty(RouteProperties routeProperties) {
		// A null argument is ignored and the old properties are kept, so this setter never stores
		// null.
		if (routeProperties != null) {
			_routeProperties = routeProperties;
		}
	}

	public RouteProperties getRouteProperty() {
		return _routeProperties;
	}

	public ArrayList<GeoPoint> getDirections() {		
		return _directions;
	}
	
	public void setDirections(ArrayList<GeoPoint> directions) {		
		_directions = directions;
	}
	
	public ArrayList<Place> getSelectedRoute() {
		ArrayList<Place> selectedPath = null;

		// Null only if setRouteNodes was given null; otherwise a new list with one place per node,
		// in node order.
		if (_routeNodes == null) {
			return null;
		} else {
			selectedPath = new ArrayList<Place>();
			for (int i = 0; i < _routeNodes.size(); i++) {
				selectedPath.add(_routeNodes.get(i).getSelectedPOI());
			}
		}
		
		return selectedPath;
	}

	public void updateSelectedRoute(ArrayList<Place> selectedPath) {
		if (selectedPath != null) {
			for (int i = 0; i < _routeNodes.size(); i++) {
				// selectedPath needs at least one entry per node; e.g. node 2 with selected index
				// 1 gets selectedPath.get(2) in its place slot 1.
				int selectedIdx = _routeNodes.get(i).getSelectedPOIIdx();
				_routeNodes.get(i).getPOIs().set(selectedIdx, selectedPath.get(i));
			}
			// Rebuilt because the place names in the route may have changed.
			GenerateTitlePlaces();
		}
	}

	public void GenerateShortName() {
		SearchParams searchParams = AppState.getInstance().getSearchParams();
		// The month is stored from 0, so month 0 prints as 1; parts are not zero-padded and a
		// trailing space separates the addresses.
		_shortName = Integer.toString(searchParams.getDateYear()) + "/" + Integer.toString(searchParams.getDateMonth() + 1) + "/" + Integer.toString(searchParams.getDateDay()) + " ";
		
		// Equal from and to addresses give "<from> roundtrip", otherwise "<from> to <to>"; a null
		// from address throws here.
		if (searchParams.getAddrFrom().equals(searchParams.getAddrTo())) {
			_shortName += searchParams.getAddrFrom() + " roundtrip";
		} else {
			_shortName += searchParams.getAddrFrom() + " " + "to"+ " " + searchParams.getAddrTo();
		}
	}
		
	public void GenerateTitle() {
		SearchParams searchParams = AppState.getInstance().getSearchParams();
		// title1 is the center's display name; title2 below joins the date and the start and end
		// times formatted by Helper.SecsToTime.
		_title1 = AppState.getInstance().getSearchParams().getGeocenterDisplayName();		
		
		int month = (searchParams.getDateMonth() + 1);
		_title2 = Integer.toString(searchParams.getDateYear()) + "/" + month + "/" + Integer.toString(searchParams.getDateDay()) + "  " + Helper.SecsToTime(searchParams.getStartTime(), true, false) + " - " + Helper.SecsToTime(searchParams.getEndTime(), true, false);
			
	}
	
	public void GenerateTitlePlaces(){
		ArrayList<Place> selectedPath = getSelectedRoute();
		
		// A null or empty route leaves _titlePlaces as it was, null if never built.
		if(selectedPath!=null && selectedPath.size()>0){
			try{
				_titlePlaces="";
				int total= selectedPath.size();
				int st= 0; 
				// A first node of type str and a last of type end are dropped by narrowing the
				// range; the type checks ignore case.
				if (selectedPath.get(0).getNodeType().equalsIgnoreCase("str")) {
					st=1;	
				}
				int en= total-1;
				if (selectedPath.get(total-1).getNodeType().equalsIgnoreCase("end")) {
					en=total-2; 
				} 
				// names of start/end nodes are left out
				for (int i=st; i <= en;i++) {		
					if (!(selectedPath.get(i).getNodeType().equalsIgnoreCase("str")) &&
						!(selectedPath.get(i).getNodeType().equalsIgnoreCase("end")))
					_titlePlaces+= selectedPath.get(i).getName();
					// The separator goes only between indices, never after en.
					if (i<en) {
						_titlePlaces+=", ";
					}
				}
			}catch(Exception e){
				// Any exception, such as a null node type, is logged and leaves the text built up
				// to that point.
				Log.e("Garnevik", "Exception:", e);
			}
		}
	}
	
	private boolean checkNode(PathNode pathNode) {
		boolean result = true;
		
		if (pathNode.getPOI().getName().length() <= 0) {
			result = false;			
		}
		
		return result;
	}
		
	
	public String getReviewsProvider() {
		return _reviewsProvider;
	}

	public void setReviewsProvider(String _reviewsProvider) {
		this._reviewsProvider = _reviewsProvider;
	}

	public String getCsamRequest() {
		return _csamRequest;
	}

	public void setCsamRequest(String _cscamRequest) {
		this._csamRequest = _cscamRequest;
	}

	public String getCsamResponse() {
		return _csamResponse;
	}

	public void setCsamResponse(String _cscamResponse) {
		this._csamResponse = _cscamResponse;
	}

	public String getRouteRequest() {
		return _routeRequest;
	}

	public void setRouteRequest(String _routeRequest) {
		this._routeRequest = _routeRequest;
	}

	public String getRouteResponse() {
		return _routeResponse;
	}

	public void setRouteResponse(String _routeResponse) {
		this._routeResponse = _routeResponse;
	}

	public String getShortName() {
		return _shortName;
	}

	public void setShortName(String _shortName) {
		this._shortName = _shortName;
	}

	public String getTitle1() {
		return _title1;
	}

	public void setTitle1(String _fullName) {
		this._title1 = _fullName;
	}
	
	public String getTitle2() {
		return _title2;
	}

	public void setTitle2(String _title2) {
		this._title2 = _title2;
	}	
	
	public String getTitlePlaces() {
		return _titlePlaces;
	}

	
	/**
	 * Returns the primitive field boxed, so it is never null.
	 */
	public Boolean isOrderSpecified() {
		return _orderSpecified;
	}

	/**
	 * Passing null throws NullPointerException when unboxed into the primitive field.
	 */
	public void setOrderSpecified(Boolean _orderSpecified) {
		this._orderSpecified = _orderSpecified;
	}	
	
	public ArrayList<Category> getSelectedCategories() {
		return selectedCategories;
	}

	public void setSelectedCategories(ArrayList<Category> selectedCategories) {
		this.selectedCategories = selectedCategories;
	}	
	
	public String getTripId() {
		return _tripId;
	}

	public void setTripId(String tripId) {
		this._tripId = tripId;
	}	
	
	public boolean isSavedToFavorites() {
		return _savedToFavorites;
	}

	public void setSavedToFavorites(boolean _savedToFavorites) {
		this._savedToFavorites = _savedToFavorites;
	}		

	public ArrayList<RouteNode> getRouteNodes() {
		// Returns the live list, so a caller's changes alter this itinerary.
		return _routeNodes;
	}

	/**
	 * Setting null makes getSelectedRoute return null.
	 */
	public void setRouteNodes(ArrayList<RouteNode> _pathNodes) {
		this._routeNodes = _pathNodes;
	}

	public long getRowID() {
		return _rowID;
	}

	public void setRowID(long _rowId) {
		this._rowID = _rowId;
	}
}
