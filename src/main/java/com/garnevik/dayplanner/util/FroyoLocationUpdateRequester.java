/*
 * Asks for location fixes from the passive provider, which reports positions obtained for other
 * requesters and sends each one to the caller's PendingIntent.
 */
package com.garnevik.dayplanner.util;

import android.app.PendingIntent;
import android.location.LocationManager;

import com.garnevik.dayplanner.util.base.LocationUpdateRequester;

public class FroyoLocationUpdateRequester extends LocationUpdateRequester {

    public FroyoLocationUpdateRequester(LocationManager locationManager) {
        super(locationManager);
    }

    @Override
    public void requestPassiveLocationUpdates(long minTime, long minDistance, PendingIntent pendingIntent) {
        // minTime and minDistance are not used; each request uses 15 minutes and 75 meters from
        // Constants instead.
        this.locationManager.requestLocationUpdates(
            LocationManager.PASSIVE_PROVIDER,
            Constants.MAX_TIME,
            Constants.MAX_DISTANCE,
            pendingIntent);
    }

}
