/*
 * Zooms the map in one level on each double tap and reports the event as handled; other gestures
 * keep the default handling.
 */
package com.garnevik.dayplanner.map;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

public class ZoomOnGestureListener extends GestureDetector.SimpleOnGestureListener {

	private MapView mapView = null;
	
	public ZoomOnGestureListener(MapView view) {
		mapView = view;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		MapController mapController = mapView.getController();
		
		mapController.zoomIn();
		
		return true;
	}
		
}
