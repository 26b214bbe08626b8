/*
 * Shows a single marker at a location given to the constructor, using the given drawable. The
 * location is turned into microdegrees, stored as the only item, and populate is called so the
 * base overlay reads it back through createItem and size.
 */
package com.garnevik.dayplanner.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> markerLocations = new ArrayList<OverlayItem>();
	private Drawable marker;
	@SuppressWarnings("unused")
	private Location location;	

	public SimpleOverlay(Drawable defaultMarker, Location location) {
		super(defaultMarker);
		marker = defaultMarker;
		this.location = location;
		// location must not be null; it is read here without a check.
		Double geoLat = location.getLatitude() * 1E6;
		Double geoLng = location.getLongitude() * 1E6;
		GeoPoint point = new GeoPoint(geoLat.intValue(),
				geoLng.intValue());
		markerLocations.add(new OverlayItem(point, null, null));
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return markerLocations.get(i);
	}

	@Override
	public int size() {
		return markerLocations.size();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView,
			boolean shadow) {
		// Passes false for shadow on every call, so no shadow is drawn.
		super.draw(canvas, mapView, false);
		// Re-anchors the marker to its bottom center after drawing, so the new bounds apply from
		// the next draw.
		boundCenterBottom(marker);
	}

}
