/*
 * Exposes the app's custom map-receive permission name as a string constant.
 */
package com.garnevik.dayplanner.uni;

public final class Manifest { 
    public static final class permission { 
        public static final String MAPS_RECEIVE="com.garnevik.dayplanner.uni.permission.MAPS_RECEIVE";
    } 
}
