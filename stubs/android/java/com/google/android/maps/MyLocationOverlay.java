// Stand-in for Google Maps v1 (com.google.android.maps), which is not served: only the members the
// project calls (the type alone).
package com.google.android.maps;

/** The device's position on the map. */
public class MyLocationOverlay extends Overlay {
}
