// Stand-in for Google Maps v1 (com.google.android.maps), which is not served: only the members the
// project calls.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/** A marked point with a title and a snippet. */
public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The item's own marker, or null for the overlay's default. */
    public Drawable getMarker(int stateBitset) {
        // stateBitset is ignored here, while the library's getMarker applies it as the drawable's
        // state.
        return marker;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
