/*
 * Callbacks for a host to hear cancel, completion and place-details requests.
 */
package com.garnevik.dayplanner.ui.util;

public interface CustomPOIListener {
	public void onCancelled();
	public void onCompleted();
	public void onShowPlaceDetails();
}
