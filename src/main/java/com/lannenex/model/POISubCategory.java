/*
 * Mutable data holder filled through setters. Name and id both start as the empty string when the
 * no-argument constructor is used, and the flag, count, prices and durations start at false or 0.
 */
package com.lannenex.model;

import java.util.ArrayList;

/**
 * Sub category of a POICategory, e.g. 'Bagels' under 'breakfast'. Equality is by name, ignoring
 * case.
 */
public class POISubCategory {
    private String mName;
    /**
     * Empty rather than null until setId is called.
     */
    private String mId = "";
    private boolean mDefault;
    private int mCount;
    private int lowPrice;
    private int highPrice;
    private int duration;
    private int minDuration;
    private int maxDuration;
    private ArrayList<String> categories = new ArrayList<String>();

    public POISubCategory() {
        this("");
    }

    public POISubCategory(String name) {
        mName = name;
    }

    /**
     * Example: "Bagels" equals "bagels", while anything that is not a POISubCategory, null
     * included, is unequal. Only names are compared, so two entries with different ids but the
     * same name are equal.
     */
    public boolean equals(Object obj) {
        return obj instanceof POISubCategory && ((POISubCategory) obj).getName().equalsIgnoreCase(mName);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public void setDefault(boolean isDefault) {
        mDefault = isDefault;
    }

    /**
     * Number of POIs under this sub category.
     */
    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public int getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(int lowPrice) {
        this.lowPrice = lowPrice;
    }

    public int getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(int highPrice) {
        this.highPrice = highPrice;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * Names of the categories this sub category belongs to.
     */
    public void setCategories(ArrayList<String> categories) {
        // The list is kept by reference and replaces the empty list the field starts with.
        this.categories = categories;
    }
}
