// Stand-in for Google Play services (not served): only the members the project calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a SupportMapFragment. It draws no tiles: its plain view shows the lines it was given,
 * each marker as an image described by its title, and the info window of one marker. A tap on a
 * marker goes to the marker click listener (or shows its info window), a tap on the info window to
 * the info window click listener.
 */
public final class GoogleMap implements Marker.Host {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /**
     * These settings are kept, but the surface never reads them, so zoom buttons and gestures
     * never appear or act here.
     */
    private final UiSettings uiSettings = new UiSettings();
    private final MapSurface surface;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(Context context) {
        surface = new MapSurface(context);
    }

    View getView() {
        return surface;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void clear() {
        surface.clear();
    }

    /**
     * Returns nothing here; Google Maps returns the Polyline it added.
     */
    public void addPolyline(PolylineOptions options) {
        surface.lines.add(options);
        surface.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, this);
        ImageView icon = new ImageView(surface.getContext());
        icon.setImageDrawable(options.getIcon().toDrawable(surface.getContext()));
        icon.setContentDescription(options.getTitle());
        icon.setTag(marker);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, or a false result, this only shows the info window; Google
                // Maps also moves the camera to the marker.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        surface.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        if (surface.infoWindow == null) {
            surface.infoWindow = new TextView(surface.getContext());
            surface.infoWindow.setBackgroundColor(Color.WHITE);
            surface.infoWindow.setTextColor(Color.BLACK);
            surface.infoWindow.setPadding(12, 8, 12, 8);
        }
        surface.removeView(surface.infoWindow);
        surface.addView(surface.infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        surface.infoWindow.setText(marker.getTitle());
        surface.infoWindow.setTag(marker);
        surface.infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        surface.requestLayout();
    }

    /**
     * Bounds are fitted at the next layout. So an update with bounds made before the view has a
     * size is accepted here, where Google Maps throws.
     */
    public void moveCamera(CameraUpdate update) {
        surface.camera = update;
        surface.requestLayout();
        surface.invalidate();
    }

    /**
     * Jumps at once here; Google Maps animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The view: a plain projection around the camera's centre, 256 * 2^zoom pixels round the world. */
    static final class MapSurface extends FrameLayout {
        final List<PolylineOptions> lines = new ArrayList<PolylineOptions>();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TextView infoWindow;
        CameraUpdate camera = CameraUpdateFactory.newCameraPosition(new com.google.android.gms.maps.model.CameraPosition.Builder().zoom(2).build());
        double centerLat, centerLon, pixelsPerDegree = 1;

        MapSurface(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        }

        void clear() {
            lines.clear();
            removeAllViews();
            invalidate();
        }

        private void placeCamera() {
            if (camera.position != null) {
                centerLat = camera.position.target.latitude;
                centerLon = camera.position.target.longitude;
                pixelsPerDegree = 256 * Math.pow(2, camera.position.zoom) / 360.0;
            } else {
                centerLat = (camera.bounds.southwest.latitude + camera.bounds.northeast.latitude) / 2;
                centerLon = (camera.bounds.southwest.longitude + camera.bounds.northeast.longitude) / 2;
                double latSpan = Math.max(camera.bounds.northeast.latitude - camera.bounds.southwest.latitude, 1E-6);
                double lonSpan = Math.max(camera.bounds.northeast.longitude - camera.bounds.southwest.longitude, 1E-6);
                pixelsPerDegree = Math.max(1, Math.min((getWidth() - 2 * camera.padding) / lonSpan, (getHeight() - 2 * camera.padding) / latSpan));
            }
        }

        float x(LatLng p) {
            return (float) (getWidth() / 2.0 + (p.longitude - centerLon) * pixelsPerDegree);
        }

        float y(LatLng p) {
            return (float) (getHeight() / 2.0 - (p.latitude - centerLat) * pixelsPerDegree);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            placeCamera();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Marker marker = (Marker) child.getTag();
                if (marker == null) {
                    continue;
                }
                MarkerOptions o = marker.getOptions();
                int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
                int l, t;
                if (child == infoWindow) {
                    l = (int) x(o.getPosition()) - w / 2;
                    t = (int) y(o.getPosition()) - h - 24;
                } else {
                    l = (int) (x(o.getPosition()) - o.getAnchorU() * w);
                    t = (int) (y(o.getPosition()) - o.getAnchorV() * h);
                }
                child.layout(l, t, l + w, t + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            placeCamera();
            paint.setStyle(Paint.Style.STROKE);
            for (PolylineOptions line : lines) {
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                for (int i = 1; i < line.getPoints().size(); i++) {
                    LatLng a = line.getPoints().get(i - 1), b = line.getPoints().get(i);
                    canvas.drawLine(x(a), y(a), x(b), y(b), paint);
                }
            }
        }
    }
}
