/*
 * Draws the current device location on the map as a bitmap, or as a small filled circle when no
 * bitmap is held, with a faint circle around it whose radius is the location's accuracy. The
 * location is pushed in from outside through setLocation, and drawing does nothing until one is
 * set. Taps on this overlay are never consumed, so they pass to overlays below.
 */
package com.garnevik.dayplanner.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class MyPositionOverlay extends Overlay {
	Location mLocation;
	Bitmap mCurLocBmp;
	private final int mRadius = 5;
	Paint errorCirclePaint;
	Paint markerPaint;

	public MyPositionOverlay(Drawable curLocDrawable) {
		super();
		// The drawable must be a BitmapDrawable or this cast throws ClassCastException.
		mCurLocBmp = ((BitmapDrawable) curLocDrawable).getBitmap();
		errorCirclePaint = new Paint(); 	    									
		errorCirclePaint.setColor(Color.BLUE);		
		errorCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		errorCirclePaint.setStrokeWidth(3f);
		// Alpha 20 of 255 keeps the accuracy circle faint enough to see the map through it.
		errorCirclePaint.setAlpha(20);
		errorCirclePaint.setAntiAlias(true);
		
		markerPaint = new Paint();
		markerPaint.setColor(Color.BLUE);		
		markerPaint.setAlpha(100);
		markerPaint.setAntiAlias(true);
	}

	public Location getLocation() {
		return mLocation;
	}

	public void setLocation(Location location) {
		mLocation = location;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		if (mLocation == null) {
			return;
		}		
		// Drawing only on the non-shadow pass keeps the marker from being drawn twice per frame.
		if (!shadow) {			
			// GeoPoint takes microdegrees, so 59.91 degrees becomes 59910000 after the cast to
			// int.
			Double latitude = mLocation.getLatitude() * 1E6;
			Double longitude = mLocation.getLongitude() * 1E6;
			GeoPoint geoPoint = new GeoPoint(latitude.intValue(),
					longitude.intValue());			
			
			Point point = new Point();
			projection.toPixels(geoPoint, point);											
			RectF oval = new RectF(point.x - mRadius, point.y - mRadius, point.x
					+ mRadius, point.y + mRadius);
						

			if (mCurLocBmp != null) {
					// The bitmap's top-left corner sits on the point, not its center.
					canvas.drawBitmap(mCurLocBmp, point.x, point.y, null);
				} else {
					canvas.drawCircle(point.x, point.y, mRadius, markerPaint);
				}			

			// accuracy circle around the current position
			float meterRadius = mapView.getProjection()
					.metersToEquatorPixels(mLocation.getAccuracy());
			// Accuracy in meters is turned into pixels at the current zoom, so the circle grows as
			// the map zooms in.
			canvas.drawCircle(point.x, point.y, meterRadius, errorCirclePaint);
		}
		super.draw(canvas, mapView, shadow);
	}

	protected boolean isRouteDisplayed() {
		return false;
	}
}
