package com.garnevik.dayplanner.model;

import android.graphics.drawable.Drawable;

/**
 * Represents route auxiliary data
 * e.g. name/map for currently displayed route
 */
public class RouteProperties {
    public String name;
    public String mapURL;
    public Drawable map;
    public double avgRating;
    public double distance;
    public double driveDistance;
    public double walkDistance;
}
