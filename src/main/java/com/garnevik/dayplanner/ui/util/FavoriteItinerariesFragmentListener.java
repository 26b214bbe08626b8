/*
 * Callback a host implements to learn an itinerary was selected.
 */
package com.garnevik.dayplanner.ui.util;

public interface FavoriteItinerariesFragmentListener {
	public void onItinerarySelected();
}
