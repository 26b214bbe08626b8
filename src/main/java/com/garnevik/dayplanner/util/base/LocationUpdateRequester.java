/*
 * Abstract base whose subclasses decide how passive updates are requested; each gets the
 * LocationManager once, through the constructor, and makes its requests through that field.
 */
package com.garnevik.dayplanner.util.base;

import android.app.PendingIntent;
import android.location.LocationManager;

/**
 * Asks the platform for location updates the way it allows.
 */
public abstract class LocationUpdateRequester {

    protected LocationManager locationManager;

    protected LocationUpdateRequester(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    /**
     * Requests the updates other apps cause, at most every minTime ms and minDistance metres, sent
     * to pendingIntent.
     */
    public abstract void requestPassiveLocationUpdates(long minTime, long minDistance, PendingIntent pendingIntent);
}
