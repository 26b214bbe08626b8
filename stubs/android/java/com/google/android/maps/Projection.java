// Stand-in for Google Maps v1 (com.google.android.maps), which is not served: only the members the
// project calls.
package com.google.android.maps;

import android.graphics.Point;

/**
 * A plain (equirectangular) projection around the map's centre: at zoom z the world is 256 * 2^z
 * pixels wide.
 */
public class Projection {
    private static final double EQUATOR_METERS = 40075016.686;
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, mapView.getZoomLevel()) / 360.0;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint center = mapView.getMapCenter();
        double scale = pixelsPerDegree() / 1E6;
        out.x = (int) Math.round(mapView.getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) * scale);
        out.y = (int) Math.round(mapView.getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) * scale);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint center = mapView.getMapCenter();
        double scale = pixelsPerDegree() / 1E6;
        return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - mapView.getHeight() / 2.0) / scale),
                (int) Math.round(center.getLongitudeE6() + (x - mapView.getWidth() / 2.0) / scale));
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters * 360.0 / EQUATOR_METERS * pixelsPerDegree());
    }
}
