/*
 * Turns a place's start time, stored as seconds since midnight, into text, returning an empty
 * string for null.
 */
package com.garnevik.dayplanner.util;

import com.garnevik.dayplanner.model.Place;

public class PlaceHelper {

    public static String getStartTime(Place place) {
        if (place == null) return "";

        int secsFromMidnight = place.getTimeFrom();
        return Helper.SecsToTime(secsFromMidnight, true, true);
    }
}
