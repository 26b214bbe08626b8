/*
 * Holds the configuration of one geographic center: coordinates, identifiers, time zone, three
 * tiers each of radius, driving time and walking time, per-platform image references, map bounds,
 * app links, time server URLs, public transport settings, a random factor and a lazily created
 * preset list. Nearly every member is a plain getter or setter. getMaxRadius, getMaxDrivingTime
 * and getMaxWalkingTime pick the min, norm or max tier for level 1, 2 or 3 and fall back to norm
 * for any other level.
 */
package com.lannenex.model;

import java.util.ArrayList;

/**
 * Geographic center of a supported area with its radius, travel time and image settings.
 * 
 */

public class GeoCenter
{
    /**
     * lat and lon have no setters, so only the constructors fix them and they cannot change
     * afterwards.
     */
    private double	lat;
    private double	lon;
    private String	id;
    private String displayName;
    /**
     * Integer location id, kept separately from the String id.
     */
    private int locationId;
    private String timezone;

    /**
     * Radius tiers read by getMaxRadius; each stays 0 unless set, and the constructors assign at
     * most max_radius.
     */
    private float	max_radius;
    private float	norm_radius;
    private float	min_radius;

    /**
     * Driving time tiers read by getMaxDrivingTime; 0 unless set.
     */
    private int		max_travel_time;
    private int		norm_travel_time;
    private int		min_travel_time;
    
    /**
     * Walking time tiers read by getMaxWalkingTime; walk_radius is stored apart from them and no
     * level lookup uses it.
     */
    private int     max_walk;
    private int     norm_walk;
    private int     min_walk;
    private float   walk_radius;


    private String	iphone_img_lres;
    private String	iphone_img_hres;

    private String	android_phone_img_lres;		// hdpi
    private String	android_phone_img_mres;		// xhdpi
    private String	android_phone_img_hres;		// mdpi

    private String	android_tablet_img_lres;	// hdpi
    private String	android_tablet_img_mres;	// xhdpi
    private String	android_tablet_img_hres;	// mdpi
    
    /**
     * Bounds are kept as opaque strings; nothing here parses or checks their format.
     */
    private String	bounds_ne;
    private String	bounds_sw;
    
    private String ios_link;
    private String android_link;
    
    /**
     * URLs are held as plain strings and are neither validated nor contacted here.
     */
    private String walking_time_server_url;
    private String driving_time_server_url;

    /**
     * Defaults to no public transport and a factor of 1 until the setters change them.
     */
    private boolean	hasPt				= false;
    private int		ptF					= 1;

    /**
     * Default used until setRandFactor replaces it.
     */
    private double	randFactor			= 0.20;

    /**
     * Stays null until the first addRawPreset call, so getRawPresets returns null for a center
     * with no presets.
     */
    private ArrayList<String> rawPresets;

    /**
     * Creates the list on first use and then appends, keeping insertion order and any duplicates.
     */
    public void addRawPreset(String preset){
        if(rawPresets == null){
            rawPresets = new ArrayList<>();
        }
        rawPresets.add(preset);
    }

    /**
     * Returns the internal list itself, so changes made by callers show up in this object; final
     * only prevents overriding the method.
     */
    public final ArrayList<String> getRawPresets(){
        return rawPresets;
    }

    public String getIphone_img_lres ( ) {
        return iphone_img_lres;
    }

    public String getBounds_ne ( ) {
        return bounds_ne;
    }

    public void setBounds_ne ( String bounds_ne ) {
        this.bounds_ne = bounds_ne;
    }

    public String getBounds_sw ( ) {
        return bounds_sw;
    }

    public void setBounds_sw ( String bounds_sw ) {
        this.bounds_sw = bounds_sw;
    }

    public void setIphone_img_lres ( String iphone_img_lowres ) {
        this.iphone_img_lres = iphone_img_lowres;
    }

    public String getIphone_img_hres ( ) {
        return iphone_img_hres;
    }

    public void setIphone_img_hres ( String iphone_img_highres ) {
        this.iphone_img_hres = iphone_img_highres;
    }

    public String getAndroid_phone_img_lres ( ) {
        return android_phone_img_lres;
    }

    /**
     * The setter names use a dpi suffix while the getters use a resolution suffix: this one fills
     * the field read by getAndroid_phone_img_lres, and the xhdpi and mdpi setters fill the mres
     * and hres fields.
     */
    public void setAndroid_p_hdpi ( String android_phone_img_lres ) {
        this.android_phone_img_lres = android_phone_img_lres;
    }

    public String getAndroid_phone_img_mres ( ) {
        return android_phone_img_mres;
    }

    public void setAndroid_p_xhdpi ( String android_phone_img_mres ) {
        this.android_phone_img_mres = android_phone_img_mres;
    }

    public String getAndroid_phone_img_hres ( ) {
        return android_phone_img_hres;
    }

    public void setAndroid_p_mdpi ( String android_phone_img_hres ) {
        this.android_phone_img_hres = android_phone_img_hres;
    }

    public String getAndroid_tablet_img_lres ( ) {
        return android_tablet_img_lres;
    }

    /**
     * Tablet setters follow the same mapping: hdpi sets lres, xhdpi sets mres and mdpi sets hres.
     */
    public void setAndroid_l_hdpi ( String android_tablet_img_lres ) {
        this.android_tablet_img_lres = android_tablet_img_lres;
    }

    public String getAndroid_tablet_img_mres ( ) {
        return android_tablet_img_mres;
    }

    public void setAndroid_l_xhdpi ( String android_tablet_img_mres ) {
        this.android_tablet_img_mres = android_tablet_img_mres;
    }

    public String getAndroid_tablet_img_hres ( ) {
        return android_tablet_img_hres;
    }

    public void setAndroid_l_mdpi ( String android_tablet_img_hres ) {
        this.android_tablet_img_hres = android_tablet_img_hres;
    }

    public String getDisplayName ( ) {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Leaves all numbers at 0 and all strings null except the field defaults declared above.
     */
    public GeoCenter ( ) {
    }

    public GeoCenter ( double lat , double lon ) {
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * The int radius is widened to the float field; the other tiers remain 0.
     */
    public GeoCenter ( double lat , double lon , int max_radius ) {
        this.lat = lat;
        this.lon = lon;
        this.max_radius = max_radius;
    }

    /**
     * Sets only the max radius; the explicit 0.0 coordinates match the defaults.
     */
    public GeoCenter ( int radius ) {
        this.max_radius = radius;
        lat = 0.0;
        lon = 0.0;
    }
    
    /**
     * Stores the given string as is, with no time zone validation.
     */
    public void setTimeZone(String tz){
    	timezone = tz;
    }
    
    public String getTimeZone(){
    	return timezone;
    }

    public String getId ( ) {
        return id;
    }

    public void setId ( String id ) {
        this.id = id;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int id) {
        this.locationId = id;
    }

    public double getLat ( ) {
        return lat;
    }

    public double getLon ( ) {
        return lon;
    }

    public boolean hasPublicTransport ( ) {
        return hasPt;
    }

    public void setPublicTransport ( boolean hasPt ) {
        this.hasPt = hasPt;
    }

    public int getPublicTransportFactor ( ) {
        return ptF;
    }

    public void setPublicTransportFactor ( int ptF ) {
        this.ptF = ptF;
    }

    public void setRandFactor ( double fieldValue ) {
        randFactor = fieldValue;
    }

    public double getRandFactor ( ) {
        return randFactor;
    }

    public int getMax_travel_time ( ) {
        return max_travel_time;
    }

    public void setMax_travel_time ( int max_time ) {
        max_travel_time = max_time;
    }

    public int getNorm_travel_time ( ) {
        return norm_travel_time;
    }

    public void setNorm_travel_time ( int time ) {
        norm_travel_time = time;
    }

    public int getMin_travel_time ( ) {
        return min_travel_time;
    }

    public void setMin_travel_time ( int time ) {
        min_travel_time = time;
    }

    public float getMax_radius ( ) {
        return max_radius;
    }

    public void setMax_radius ( float max_radius ) {
        this.max_radius = max_radius;
    }

    public float getNorm_radius ( ) {
        return norm_radius;
    }

    public void setNorm_radius ( float radius ) {
        norm_radius = radius;
    }

    public float getMin_radius ( ) {
        return min_radius;
    }

    public void setMin_radius ( float radius ) {
        min_radius = radius;
    }
    
    public float getWalk_radius() {
        return walk_radius;
    }

    public void setWalk_radius(float radius) {
        this.walk_radius = radius;
    }

    public int getMax_walk() {
        return max_walk;
    }

    public void setMax_walk(int max_walk) {
        this.max_walk = max_walk;
    }

    public int getNorm_walk() {
        return norm_walk;
    }

    public void setNorm_walk(int norm_walk) {
        this.norm_walk = norm_walk;
    }

    public int getMin_walk() {
        return min_walk;
    }

    public void setMin_walk(int min_walk) {
        this.min_walk = min_walk;
    }
    
    /**
     * Level 3 returns max_walk, level 1 returns min_walk, and levels 0 or 5, like any other
     * unlisted value, return norm_walk.
     */
    public int getMaxWalkingTime(int level){
    	int time;
    	switch (level){
    		case 1:
    			time = min_walk;
    			break;
    		case 2:
    			time = norm_walk;
    			break;
    		case 3:
    			time = max_walk;
    			break;
    		default:
    			time = norm_walk;
    			break;
    	}
    	
    	return time;
    }
    
    /**
     * Uses the same level mapping over the driving time tiers: level 2 and any unlisted level
     * return norm_travel_time.
     */
    public int getMaxDrivingTime(int level){
    	int time;
    	switch (level){
    		case 1:
    			time = min_travel_time;
    			break;
    		case 2:
    			time = norm_travel_time;
    			break;
    		case 3:
    			time = max_travel_time;
    			break;
    		default:
    			time = norm_travel_time;
    			break;
    	}
    	
    	return time;
    }
    
    /**
     * Uses the same level mapping over the radius tiers; level 3 returns max_radius, the only tier
     * a constructor can set.
     */
    public float getMaxRadius(int level){
    	float radius;
    	switch (level){
    		case 1:
    			radius = min_radius;
    			break;
    		case 2:
    			radius = norm_radius;
    			break;
    		case 3:
    			radius = max_radius;
    			break;
    		default:
    			radius = norm_radius;
    			break;
    	}
    	
    	return radius;
    }
    

    public String getIos_link() {
		return ios_link;
	}

	public void setIos_link(String ios_link) {
		this.ios_link = ios_link;
	}

	public String getAndroid_link() {
		return android_link;
	}

	public void setAndroid_link(String android_link) {
		this.android_link = android_link;
	}

	public String getWalking_time_server_url() {
		return walking_time_server_url;
	}

	public void setWalking_time_server_url(String walking_time_server_url) {
		this.walking_time_server_url = walking_time_server_url;
	}

	public String getDriving_time_server_url() {
		return driving_time_server_url;
	}

	public void setDriving_time_server_url(String driving_time_server_url) {
		this.driving_time_server_url = driving_time_server_url;
	}

}
