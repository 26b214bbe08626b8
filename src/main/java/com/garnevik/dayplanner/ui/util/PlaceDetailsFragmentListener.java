/*
 * Callbacks for cancel, completion, and adding the given Place to an itinerary.
 */
package com.garnevik.dayplanner.ui.util;

import com.garnevik.dayplanner.model.Place;

public interface PlaceDetailsFragmentListener {
	public void onPlaceDetailsCancelled();
	public void onPlaceDetailsCompleted();
	public void onAddToItinerary(Place p);
}
