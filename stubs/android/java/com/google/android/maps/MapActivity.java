// Stand-in for Google Maps v1 (com.google.android.maps), which is not served: only the members the
// project calls.
package com.google.android.maps;

import android.app.Activity;

/** An activity that shows a MapView. */
public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
