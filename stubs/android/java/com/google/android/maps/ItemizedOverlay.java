// Stand-in for Google Maps v1 (com.google.android.maps), which is not served: only the members the
// project calls.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, each drawn with its marker (or the default one) at its point. Subclasses give
 * the items through size() and createItem(), read again by populate().
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();
    private Item focus;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    public Item getFocus() {
        return focus;
    }

    public void setFocus(Item item) {
        focus = item;
    }

    /** Centres the drawable on its point. */
    protected static Drawable boundCenter(Drawable d) {
        d.setBounds(-d.getIntrinsicWidth() / 2, -d.getIntrinsicHeight() / 2, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
        return d;
    }

    /** Puts the drawable's bottom centre on its point. */
    protected static Drawable boundCenterBottom(Drawable d) {
        d.setBounds(-d.getIntrinsicWidth() / 2, -d.getIntrinsicHeight(), d.getIntrinsicWidth() / 2, 0);
        return d;
    }

    private Drawable markerOf(Item item) {
        Drawable marker = item.getMarker(0);
        return marker != null ? marker : defaultMarker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // No shadow pass here; Maps v1 draws a sheared shadow of each marker in it.
        if (shadow) {
            return;
        }
        Point p = new Point();
        // Drawn in list order here; Maps v1 sorts items by latitude, so southern markers land on
        // top.
        for (Item item : items) {
            Drawable marker = markerOf(item);
            mapView.getProjection().toPixels(item.getPoint(), p);
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    /** A tap on an item's marker goes to onTap(index); the top item wins. */
    @Override
    public boolean onTap(GeoPoint tapped, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(tapped, null);
        Point p = new Point();
        for (int i = items.size() - 1; i >= 0; i--) {
            mapView.getProjection().toPixels(items.get(i).getPoint(), p);
            Rect bounds = new Rect(markerOf(items.get(i)).getBounds());
            bounds.offset(p.x, p.y);
            if (bounds.contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    protected boolean onTap(int index) {
        return false;
    }
}
