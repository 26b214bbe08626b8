// Stand-in for Google Maps v1 (com.google.android.maps), which is not served: only the members the
// project calls.
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        // Sets the centre at once, with no animation, unlike the Maps library, which pans the map
        // there.
        mapView.setCenter(point);
    }

    public int setZoom(int zoomLevel) {
        return mapView.setZoom(zoomLevel);
    }

    public boolean zoomIn() {
        int zoom = mapView.getZoomLevel();
        return mapView.setZoom(zoom + 1) != zoom;
    }

    /** Zooms so that the span fits in the view. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int zoom = MapView.MAX_ZOOM;
        while (zoom > 1 && (exceeds(latSpanE6, mapView.getHeight(), zoom) || exceeds(lonSpanE6, mapView.getWidth(), zoom))) {
            zoom--;
        }
        mapView.setZoom(zoom);
    }

    private static boolean exceeds(int spanE6, int pixels, int zoom) {
        return spanE6 / 1E6 * 256 * Math.pow(2, zoom) / 360.0 > Math.max(pixels, 1);
    }
}
