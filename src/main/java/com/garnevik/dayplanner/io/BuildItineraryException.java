/*
 * Checked exception that carries only a message, raised when an itinerary cannot be built.
 */
package com.garnevik.dayplanner.io;

public class BuildItineraryException extends Exception {
	public BuildItineraryException(String errorMsg) {
		super(errorMsg);
	}
}
