/*
 * Callback a host implements to open a place's details.
 */
package com.garnevik.dayplanner.ui.util;

public interface TopSightsListener {
	public void onShowPlaceDetails();
}
