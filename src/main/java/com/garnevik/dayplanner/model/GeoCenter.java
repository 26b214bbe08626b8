/*
 * Model of a geographic center: its coordinates, maximum radius, time zone, ids, image names for
 * several screen densities, two bounding corners, and public transport and randomization factors.
 * Bounds arrive as text, and setBoundsNE and setBoundsSW split a "lat,lng" string through
 * parseBounds, which leaves 0 for any value it can't reach or parse. Coordinates and radius come
 * only from the constructors; all other members are plain getters and setters.
 */
package com.garnevik.dayplanner.model;

import com.garnevik.dayplanner.util.Log;

public class GeoCenter {
	private String id;
	private String displayName;
	private String timezone;
	private int locationId;
	/**
	 * Set only by the constructors; no setter changes it later.
	 */
	private int max_radius;
	private double lat;
	private double lon;
	
	private String android_p_xhdpi_img;
	private String android_p_mdpi_img;
	private String android_l_xhdpi_img;
	private String android_l_mdpi_img;
	
	private String iphone_img_lres;
	private String iphone_img_hres;
	
	private String android_p_hdpi_img;
	private String android_l_hdpi_img;
	
	private double boundsNELat;
	private double boundsNELng;
	private double boundsSWLat;
	private double boundsSWLng;
	private double neLat;
	private double neLng;
	private double swLat;
	private double swLng;
	
	private boolean hasPt = false;       // true if has public transport
	private int ptF = 1;                 // Public transport factor
	
	private double randFactor = 0.2;     // randomization factor
	
    public GeoCenter(double lat, double lon, int radius) {
		this.lat = lat;
    	this.lon = lon;
    	this.max_radius = radius;
    }
    
	/**
	 * Without coordinates the center sits at 0,0 until another object is made.
	 */
	public GeoCenter(int radius) {
    	this.max_radius = radius;
				
    	lat = 0;
    	lon = 0;
    }

	public String getIphone_img_lres() {
		return iphone_img_lres;
	}

	/**
	 * Returns a boxed Double made from the primitive field, so it is never null and is 0 until
	 * setBoundsNE runs.
	 */
	public Double getBoundsNELat() {
		return boundsNELat;
	}

	public Double getBoundsNELng() {
		return boundsNELng;
	}

	public Double getBoundsSWLat() {
		return boundsSWLat;
	}

	public Double getBoundsSWLng() {
		return boundsSWLng;
	}	
	
	public void setBoundsNE(String sBounds){
		// parseBounds always returns two entries, so both fields are written even when parsing
		// fails.
		double[] values = parseBounds(sBounds);
		boundsNELat = values[0];
		boundsNELng = values[1];
	}	

	public void setBoundsSW(String sBounds){
		double[] values = parseBounds(sBounds);
		boundsSWLat = values[0];
		boundsSWLng = values[1];
	}		
	
	// parses a "lat,lng" string; values that can't be parsed stay 0
	private double[] parseBounds(String sBounds) {
		double[] res = new double[]{0, 0};
		
		// A string with no comma gives one piece, so reading sSplitted[1] throws
		// ArrayIndexOutOfBoundsException, which this catch does not handle; a null string throws
		// at split.
		String[] sSplitted = sBounds.split(",");
		try {
			// Parsing stops at the first bad value: "abc,10.5" leaves both 0, while "59.9,abc"
			// keeps 59.9 and leaves 0; surrounding spaces such as " 59.9, 10.7" parse fine.
			res[0] = Double.parseDouble(sSplitted[0]);
			res[1] = Double.parseDouble(sSplitted[1]);
		} catch (NumberFormatException e) {
			// The error is logged and swallowed, so the caller gets the zeros.
			Log.e("Can't parse bound coordinates for the given string " + sBounds);
		}
		return res;
	}	
	
	public void setIphone_img_lres(String iphone_img_lowres) {
		this.iphone_img_lres = iphone_img_lowres;
	}

	public String getIphone_img_hres() {
		return iphone_img_hres;
	}

	public void setIphone_img_hres(String iphone_img_highres) {
		this.iphone_img_hres = iphone_img_highres;
	}	
	
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	/**
	 * Stored exactly as given; nothing checks the text.
	 */
	public void setTimeZone(String tz) {
		this.timezone = tz;
	}

	public int getMaxRadius() {
		return max_radius;
	}
	public String getTimeZone() {
		return timezone;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}	
	
	public int getLocationId() {
		return locationId;
	}
	public void setLocationId(int id) {
		this.locationId = id;
	}
	
	public double getLat() {
    	return lat;
    }
	
    public double getLon() {
    	return lon;
    }
    public boolean hasPublicTransport(){
    	return hasPt;
    }
    public void setPublicTransport(boolean Value){
    	hasPt = Value;
    }
    public int getPublicTransportFactor(){
    	return ptF;
    }    
    public void setPublicTransportFactor(int value){
    	ptF = value;
    }
   
    /**
     * No range check; any value is kept as given.
     */
    public void setRandFactor(double fieldValue) {
		randFactor = fieldValue;		
	}

	public double getRandFactor() {
		return randFactor;
		
	}	
	
	public String getAndroid_p_xhdpi_img() {
		return android_p_xhdpi_img;
	}

	public void setAndroid_p_xhdpi_img(String android_p_xhdpi_img) {
		this.android_p_xhdpi_img = android_p_xhdpi_img;
	}	
	
	public String getAndroid_p_mdpi_img() {
		return android_p_mdpi_img;
	}

	public void setAndroid_p_mdpi_img(String android_p_mdpi_img) {
		this.android_p_mdpi_img = android_p_mdpi_img;
	}	
	
	public String getAndroid_l_xhdpi_img() {
		return android_l_xhdpi_img;
	}

	public void setAndroid_l_xhdpi_img(String android_l_xhdpi_img) {
		this.android_l_xhdpi_img = android_l_xhdpi_img;
	}	
	
	public String getAndroid_l_mdpi_img() {
		return android_l_mdpi_img;
	}

	public void setAndroid_l_mdpi_img(String android_l_mdpi_img) {
		this.android_l_mdpi_img = android_l_mdpi_img;
	}	
	
	public String getAndroid_p_hdpi_img() {
		return android_p_hdpi_img;
	}

	public void setAndroid_p_hdpi_img(String android_p_hdpi_img) {
		this.android_p_hdpi_img = android_p_hdpi_img;
	}

	public String getAndroid_l_hdpi_img() {
		return android_l_hdpi_img;
	}

	public void setAndroid_l_hdpi_img(String android_l_hdpi_img) {
		this.android_l_hdpi_img = android_l_hdpi_img;
	}	
	
	/**
	 * Same field as getPublicTransportFactor; both getter and setter pairs read and write ptF.
	 */
	public int getPtF() {
		return ptF;
	}

	public void setPtF(int ptF) {
		this.ptF = ptF;
	}	
}
