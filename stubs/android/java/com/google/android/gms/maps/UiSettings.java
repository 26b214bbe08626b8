// Stand-in for Google Play services (not served): only the members the project calls.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControls = true;
    private boolean myLocationButton = true;
    private boolean gestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gestures = enabled;
    }

}
