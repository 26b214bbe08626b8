/*
 * Declares the contract for a point of interest: identity and two location ids, descriptive,
 * contact and rating data, opening state, categories, scheduling data (arrival time and duration),
 * coordinates, and travel times to other locations by driving, public transport and walking, keyed
 * by a location id string. It also offers generic access to fields by name and a type code that
 * tells places from events.
 */
package com.lannenex.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * POI interface.
 *
 */
public interface IPOI {

    /**
     * Values that getType can return, distinguishing a place from an event.
     */
    final static int TYPE_PLACE = 1;
    final static int TYPE_EVENT = 2;

    public String getId();

    public int getLocationId();

    public int getLocationId2();

    public String getName();

    /**
     * Returns a raw HashMap, so callers get no key or value types from the compiler.
     */
    public HashMap toMap();

    public String getLocality();

    public String getRegion();

    public String getYid();

    public int getRating();

    public String getRatingImgUrl();

    public String getYelpStarsImg();

    public String getWebsite();

    public String getPhone();

    public int getReviewcount();

    public String getImgUrl();

    public int getPriceRange();

    public String getAddress();

    public boolean hasBizHours();

    public boolean isOpen();

    public ArrayList<String> getCategories();

    public ArrayList<String> getSubCategories();

    public String getReviewsURL();

    /**
     * Arrival time and duration form the scheduling slot; only the arrival time has a setter here.
     */
    public int getArriveTime();

    public int getDuration();

    public void setArriveTime(int arriveTime);

    public boolean isMain();

    public double getLat();

    public double getLon();

    /**
     * Travel times are stored per target, keyed by the target's location id string, and each mode
     * (drive, public transport, walk) has its own setter/getter pair.
     */
    public void setDriveTimeTo(String locId, Integer time);

    public void setPtTimeTo(String locId, Integer time);

    public void setWalkTimeTo(String locId, Integer time);

    /**
     * Returns a boxed Integer, leaving room for implementations to report an unknown time as null.
     */
    public Integer getDriveTimeTo(String locId);

    public Integer getPtTimeTo(String locId);

    public Integer getWalkTimeTo(String locId);

    /**
     * Name-keyed access in four typed variants, from a raw List to a plain Object.
     */
    public List getListFieldValue(String fieldName);

    public Object getFieldValue(String fieldName);

    public Integer getIntFieldValue(String fieldName);

    public String getStringFieldValue(String fieldName);

    /**
     * Writes by field name with an untyped value, so the type it accepts is decided by each
     * implementation.
     */
    public void setFieldValue(String fieldName, Object value);

    public boolean isDummy();

    public void setLat(double lat);

    public void setLon(double lon);

    public void setPhone(String phone);

    public void setOpen(boolean open);

    public void setImgUrl(String imgUrl);

    public void setRatingImgUrl(String ratingImg);

    public void setReviewsURL(String reviewURl);

    public String getDescription();

    public void setLocality(String locality);

    public void setRegion(String region);

    public int getType();

}
