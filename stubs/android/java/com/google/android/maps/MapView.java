// Stand-in for Google Maps v1 (com.google.android.maps), which is not served: only the members the
// project calls. It draws no tiles: a plain background with its overlays on top.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: a centre, a zoom level and the overlays drawn over it. A tap goes to the overlays, the
 * top one first, until one takes it.
 */
public class MapView extends FrameLayout {
    static final int MAX_ZOOM = 21;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 1;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public MapView(Context context, String apiKey) {
        // The API key is ignored, since this stub loads no tiles, while the library's MapView
        // needs a valid key to load them.
        this(context, (AttributeSet) null);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    void setCenter(GeoPoint point) {
        center = point;
        invalidate();
    }

    int setZoom(int zoomLevel) {
        zoom = Math.max(1, Math.min(MAX_ZOOM, zoomLevel));
        invalidate();
        return zoom;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drags neither pan nor zoom the map here, unlike the library's MapView; the event only
        // reaches the overlays and then the clickable flag.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(p, this)) {
                    return true;
                }
            }
        }
        return isClickable();
    }
}
