/*
 * Draws the current itinerary from AppState on a Google map: a line through the stops, a numbered
 * marker per stop and a marker for the device position, then frames the camera around the stops.
 * Marker taps pass the tapped stop's index to AppState and to an optional OnPlaceSelectedListener.
 * mMarkerMap links each itinerary marker to its route index and is rebuilt on every redraw. The
 * map is set up once in onActivityCreated; the itinerary is drawn on each resume and again when
 * AppState reports a changed itinerary or alternative place, while current-place changes only move
 * the open info window.
 */
package com.garnevik.dayplanner.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.map.MarkerDesc;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.util.Helper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class ItineraryMapFragment extends SupportMapFragment {

    private static final int DEFAULT_ZOOM_LEVEL = 11;
    private GoogleMap mMap;
    private FragmentActivity mActivity;
    private ArrayList<RouteNode> mRouteNodes;
    /**
     * Links each itinerary marker to its route-node index; the position marker gets no entry, so
     * looking it up returns null.
     */
    private HashMap<Marker, MarkerDesc> mMarkerMap = new HashMap<Marker, MarkerDesc>();
    
    // Extra space at the bottom of the map covered by the itinerary list
    private float mItineraryBottomPadding = 0;

    private OnCurrentPlaceChangedListener mOnCurrentPlaceChangedListener = new OnCurrentPlaceChangedListener();
    private OnAlternativePlaceChangedListener mOnAlternativePlaceChangedListener = new OnAlternativePlaceChangedListener();
    private OnItineraryChangedListener mOnItineraryChangedListener = new OnItineraryChangedListener();

    //Implementation of the parent class's method
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The map and activity are read once here and used by every later call.
        mMap = getMap();
        mActivity = getActivity();
        setUpMap();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Drawing must come first, since it fills mRouteNodes, which fitAllMarkers reads.
        drawItinerary();
        fitAllMarkersOnInit();

        // Listeners are registered only while resumed and are removed again in onPause.
        AppState.getInstance().addOnCurrentPlaceChangedListener(mOnCurrentPlaceChangedListener);
        AppState.getInstance().addOnAlternativePlaceChangedListener(mOnAlternativePlaceChangedListener);
        AppState.getInstance().addOnItineraryChangedListener(mOnItineraryChangedListener);

        EasyTracker.getTracker().trackView("/android/itinerary/mapList");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        AppState.getInstance().removeOnCurrentPlaceChangedListener(mOnCurrentPlaceChangedListener);
        AppState.getInstance().removeOnAlternativePlaceChangedListener(mOnAlternativePlaceChangedListener);
        AppState.getInstance().removeOnItineraryChangedListener(mOnItineraryChangedListener);
    }

    private void setUpMap() {

        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setAllGesturesEnabled(true);

        //Initial navigation to the search area
        navigateToPoint(AppState.getInstance().getCurGeocenter().getLat(), AppState.getInstance().getCurGeocenter().getLon(), false, 45);

        // Returning true stops the map's default marker handling, so the camera does not jump to
        // the marker and the info window is opened here by hand.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                selectMarkerOnMap(marker);
                return true;
            }
        });

        // Tapping an open info window selects the same place as tapping its marker.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {

                selectMarkerOnMap(marker);
            }
        });
    }

	private void selectMarkerOnMap(Marker marker) {
		MarkerDesc markerDesc = mMarkerMap.get(marker);
		// Markers outside the itinerary, such as the current position, have no description
		if (markerDesc == null) {
			return;
		}
		// The start/end test goes by title: on a round trip the first stop is titled "1.
		// Start/end", which matches through "/end".
		String markerTitle = marker.getTitle();
		boolean markerIsStartOrEnd = isStartOrEnd(markerTitle);
		

		// For a marker with index 2 the first test passes, so AppState gets 2 and the listener, if
		// one is set, is called with 2.
		if (markerDesc.index >= 0 || !markerIsStartOrEnd) {
			AppState.getInstance().setSelectedPlaceIdx(markerDesc.index);
	        if (mOnPlaceSelectedListener != null) {
	            mOnPlaceSelectedListener.onPlaceSelected(markerDesc.index);
	        }
		}
	}

	// Tells whether the marker title belongs to the start or end point of the itinerary
	private boolean isStartOrEnd(String markerTitle) {
		// Matches are case-sensitive and anywhere in the title, so a stop named "4. West end" also
		// counts through " end".
		return markerTitle.contains("start") || markerTitle.contains(" end") || markerTitle.contains("/end");
	}
    
    private void drawItinerary() {
        int i;

    	// Kept in a field so fitAllMarkers frames the same nodes later.
    	mRouteNodes = AppState.getInstance().getItinerary().getRouteNodes();
        PolylineOptions polylineOptions = new PolylineOptions();

        // Old links are dropped because mMap.clear below removes their markers.
        mMarkerMap.clear();

        // Marker options are collected by route index and added only after the map has been
        // cleared.
        HashMap<Integer, MarkerOptions> markerOptionsMap = new HashMap<Integer, MarkerOptions>();

        for (i = 0; i < mRouteNodes.size(); i++) {
            Place place = mRouteNodes.get(i).getSelectedPOI();

            // On a round trip the end coincides with the start, so it only closes the line
            if (AppState.getInstance().getSearchParams().isRoundtrip() && "end".equalsIgnoreCase(place.getNodeType()))
            {
                // Such a node adds a line point but no marker, so its route index has no entry in
                // mMarkerMap.
                polylineOptions.add(new LatLng(place.getLat(), place.getLon()));
            }
            else 
            {
                // Titles count from 1: the node at index 0 is titled "1. " plus its name.
                String markerTitle = (i + 1) + ". " + place.getName();

                if("str".equalsIgnoreCase(place.getNodeType())){
                
                	// On a round trip the start node, type "str", takes the shared title because
                	// its end twin gets no marker.
                	if(AppState.getInstance().getSearchParams().isRoundtrip())
                         markerTitle = "1. Start/end";
                }
                
                // Anchor 0.5, 0.5 centres the icon on the coordinate rather than on its bottom
                // edge.
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(place.getLat(), place.getLon()))
                        .anchor(0.5f, 0.5f)
                        .title(markerTitle)
                        .icon(Helper.getMapIcon(place));

                markerOptionsMap.put(i, markerOptions);

                polylineOptions.add(new LatLng(place.getLat(), place.getLon()));
            }
        }
        // Clearing removes the old line, all markers and the position marker before everything is
        // drawn again.
        mMap.clear();
        int polylineColor = getResources().getColor(R.color.holo_blue);
        float polylineWidth = getResources().getDimension(R.dimen.itinerary_line_width);
        mMap.addPolyline(polylineOptions.color(polylineColor).width(polylineWidth));

        // HashMap key order is not fixed, but each marker keeps its own index through MarkerDesc,
        // so order does not matter.
        for (Integer pos : markerOptionsMap.keySet()) {
            i = pos;
        	MarkerOptions markerOptions = markerOptionsMap.get(i);
            Marker marker = mMap.addMarker(markerOptions);
            mMarkerMap.put(marker, new MarkerDesc(i));
        }

        // Reopens the info window of the selected stop, since clearing the map removed the earlier
        // one.
        showInfoWindowForMarker(AppState.getInstance().getSelectedPlaceIdx());

        if (AppState.getInstance().getLocation() != null) {

            // Drawn without a title and without a mMarkerMap entry, so selectMarkerOnMap returns
            // early for it.
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng (AppState.getInstance().getLocation().getLatitude(),
                            AppState.getInstance().getLocation().getLongitude()))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_maps_indicator_current_position)));

        }

    }

    // Fits the markers once the map view has been laid out and its height is known
    private void fitAllMarkersOnInit() {
    	
    	// The listener fires on the next layout pass, when the view height used by fitAllMarkers
    	// is known, and removes itself so later layouts do not reframe the map.
    	final View mapView = getView();
    	if (mapView.getViewTreeObserver().isAlive()) {
    		mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressLint("NewApi")
                    // We check which build version we are using.
                    @Override
                    public void onGlobalLayout() {
                        fitAllMarkers();
                        // removeGlobalOnLayoutListener is the older name of the same call before
                        // API 16.
                        if (Build.VERSION.SDK_INT < 16) {
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        }
    }
    
    private void fitAllMarkers() {

        // With no stops there are no bounds; LatLngBounds.Builder.build fails on an empty builder.
        if (mRouteNodes.size() == 0)
            return;

        int padding = (int) getResources().getDimension(R.dimen.itinerary_padding_on_map);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (RouteNode node : mRouteNodes) {
            LatLng location = new LatLng(node.getSelectedPOI().getLat(), node.getSelectedPOI().getLon());
            builder.include(location);
        }

        LatLngBounds bounds = builder.build();

        // Stretch the bounds southwards so the markers stay clear of the bottom padding
        float padFactor = (padding+ mItineraryBottomPadding)/getView().getHeight();
        // With padding 40, bottom padding 160 and view height 800, padFactor is 0.25; bounds
        // spanning 0.08 degrees of latitude give shift 0.02, so the south edge moves 0.02 degrees
        // further south.
        double shift = padFactor* Math.abs(bounds.southwest.latitude - bounds.northeast.latitude);
        LatLng sw = new LatLng(bounds.southwest.latitude - shift, bounds.southwest.longitude);

        // including(sw) widens the bounds only southwards, and newLatLngBounds also keeps padding
        // pixels clear on every side.
        CameraUpdate camUpdate = CameraUpdateFactory.newLatLngBounds(bounds.including(sw), padding);
        mMap.animateCamera(camUpdate);
    }

    private void showInfoWindowForMarker(int selectedPlaceIdx) {

        // An index at or past the marker count falls back to 0; with 4 markers, index 5 looks for
        // index 0.
        if (selectedPlaceIdx >= mMarkerMap.keySet().size())
            selectedPlaceIdx = 0;
        for (Marker marker : mMarkerMap.keySet()) {
            MarkerDesc markerDesc = mMarkerMap.get(marker);
            // Only the first marker with a matching index opens its window; if none matches, no
            // window opens.
            if (markerDesc.index == selectedPlaceIdx) {
                marker.showInfoWindow();
                break;
            }
        }
    }


    /**
     * Centres the camera on the point at DEFAULT_ZOOM_LEVEL and the given tilt, either jumping
     * there or animating.
     */
    private void navigateToPoint(double lat, double lon, boolean animated, int angleInDegrees) {

        CameraPosition cameraPosition =
                new CameraPosition.Builder()
                        .target(new LatLng(lat, lon)) // Sets the center of the map to the geocenter point
                        .zoom(DEFAULT_ZOOM_LEVEL) // Sets the zoom
                        .tilt(angleInDegrees)       // Sets the tilt of the camera
                        .build(); // Creates a CameraPosition from the builder
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);

        if (animated) {
            mMap.animateCamera(update);
        } else {
            mMap.moveCamera(update);
        }
    }

    /**
     * Read by fitAllMarkers on its next framing; setting it does not move the camera by itself.
     */
    public void setItineraryBottomPadding(float padding){
        this.mItineraryBottomPadding = padding;
    }

    /**
     * Optional; while null, marker selection only updates AppState.
     */
    private OnPlaceSelectedListener mOnPlaceSelectedListener;
    public void setOnPlaceSelectedListener(OnPlaceSelectedListener listener) {
        mOnPlaceSelectedListener = listener;
    }

    public interface OnPlaceSelectedListener {
        public void onPlaceSelected(int placeIdx);
    }

    private class OnCurrentPlaceChangedListener implements AppState.OnCurrentPlaceChangedListener {

        @Override
        public void onCurrentPlaceChanged(int placeIdx) {
            // Only the open info window moves, since the drawn stops stay the same.
            showInfoWindowForMarker(placeIdx);
        }
    }

    private class OnAlternativePlaceChangedListener implements AppState.OnAlternativePlaceChangedListener {
        @Override
        public void onAlternativePlaceChanged(int placeIdx, int placeAltIdx) {
            // The selected places may differ after the change, so the whole map is redrawn and
            // reframed.
            drawItinerary();
            fitAllMarkers();
        }
    }

    private class OnItineraryChangedListener implements AppState.OnItineraryChangedListener {

        @Override
        public void onItineraryChanged(boolean builtOnServer) {
            // Any itinerary change gets the same full redraw and reframe.
            drawItinerary();
            fitAllMarkers();
        }
    }
}
