/*
 * Callback a host implements to learn a place was selected.
 */
package com.garnevik.dayplanner.ui.util;

public interface FavoritePlacesFragmentListener {
	public void onPlaceSelected();
}
