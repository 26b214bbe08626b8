// Stand-in for Google Play services (not served): only the members the project calls.
package com.google.android.gms.maps.model;

/**
 * A marker added to a map. Its map shows it as a view (the icon, described by the title) and shows
 * its info window on request.
 */
public final class Marker {
    /** What shows a marker's info window: the map it was added to. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final MarkerOptions options;
    private final Host host;

    /**
     * Public here; in Google Maps, markers come only from addMarker.
     */
    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
