/*
 * Contract for a finder that returns a last known location within distance and age limits, with a
 * change listener and cancellation.
 */
package com.garnevik.dayplanner.util.base;

import android.location.Location;
import android.location.LocationListener;

public interface ILastLocationFinder {

	public void setChangedLocationListener(LocationListener listener);
	public Location getLastBestLocation(int maxDistance, long maxTime);
	public void cancel();
}
