/*
 * Location lookup in two steps: getLastBestLocation scans every provider's cached fix and returns
 * the best one at once. If none qualifies and setChangedLocationListener gave a listener, it also
 * asks for one fresh fine fix. singleUpdateListener later forwards that fix to the listener on the
 * main thread, and cancel withdraws the request.
 */
package com.garnevik.dayplanner.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.garnevik.dayplanner.util.base.ILastLocationFinder;

/**
 * Finds the most accurate last known fix of all providers. When none is recent and accurate
 * enough, it asks for one new fix and reports it to the changed-location listener.
 */
public class GingerbreadLastLocationFinder implements ILastLocationFinder {

    protected LocationListener locationListener;
    protected LocationManager locationManager;
    protected Context context;

    public GingerbreadLastLocationFinder(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns the most accurate fix taken after minTime and no vaguer than maxDistance metres, or
     * null when there is none.
     */
    @Override
    public Location getLastBestLocation(int maxDistance, long minTime) {
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Example: with maxDistance 100 and a 50 m fix and a 20 m fix both newer than minTime,
            // the 20 m fix wins. A 150 m fix or one older than minTime is skipped, and of two
            // equally accurate fixes the first one found is kept.
            if (location != null && location.getTime() >= minTime && location.getAccuracy() <= maxDistance
                    && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        // The fresh fix arrives later, through the listener; this call still returns null.
        if (best == null && locationListener != null) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            try {
                // The main looper makes the callback run on the main thread.
                locationManager.requestSingleUpdate(criteria, singleUpdateListener, context.getMainLooper());
            } catch (RuntimeException e) {
                Log.e("Garnevik", "GingerbreadLastLocationFinder: no provider for a new fix", e);
            }
        }
        return best;
    }

    protected LocationListener singleUpdateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (locationListener != null && location != null) {
                locationListener.onLocationChanged(location);
            }
            // Unregistered after the first fix, so the listener gets one update per request.
            locationManager.removeUpdates(singleUpdateListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void setChangedLocationListener(LocationListener listener) {
        // Null turns off the fresh-fix request and makes later fixes go nowhere.
        locationListener = listener;
    }

    @Override
    public void cancel() {
        locationManager.removeUpdates(singleUpdateListener);
    }
}
