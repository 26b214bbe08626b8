/*
 * Map overlay that joins the points in list order with straight segments, projected to pixels
 * again on every draw so the line follows panning and zooming.
 */
package com.garnevik.dayplanner.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;

/**
 * Draws the route through the given points as one line of the given colour.
 */
public class RouteOverlay extends Overlay {

	private final ArrayList<GeoPoint> mPoints;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteOverlay(ArrayList<GeoPoint> points, int color) {
		// The list is kept by reference, so points the caller adds later appear at the next draw.
		mPoints = points;
		mPaint.setColor(color);
		// Set after setColor, because setColor also sets the alpha from the colour; 120 of 255
		// leaves the map visible under the line.
		mPaint.setAlpha(120);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The line is drawn once, in the non-shadow pass, and needs at least two points.
		if (shadow || mPoints == null || mPoints.size() < 2) {
			return;
		}
		Projection projection = mapView.getProjection();
		Path path = new Path();
		Point point = new Point();
		for (int i = 0; i < mPoints.size(); i++) {
			// The same Point is filled for each GeoPoint, and the path copies its coordinates, so
			// reusing it is enough.
			projection.toPixels(mPoints.get(i), point);
			if (i == 0) {
				path.moveTo(point.x, point.y);
			} else {
				path.lineTo(point.x, point.y);
			}
		}
		canvas.drawPath(path, mPaint);
	}
}
