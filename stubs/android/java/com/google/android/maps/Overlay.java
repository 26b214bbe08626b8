// Stand-in for Google Maps v1 (com.google.android.maps), which is not served: only the members the
// project calls.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/** A layer drawn over the map; MapView draws its overlays in list order and asks them about taps. */
public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        return false;
    }
}
