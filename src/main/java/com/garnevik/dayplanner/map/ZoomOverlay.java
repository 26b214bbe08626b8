/*
 * Feeds map touch events to a gesture detector whose listener zooms in on a double tap.
 */
package com.garnevik.dayplanner.map;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class ZoomOverlay extends Overlay {

	private GestureDetector gestureDetector = null;

	public ZoomOverlay(Context context, MapView mapView) {
		gestureDetector = new GestureDetector(context
				, new ZoomOnGestureListener(mapView));

	} 

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {

		// Returns the detector's result, so only events it handles are reported as consumed.
		return gestureDetector.onTouchEvent(event);

	}
}
