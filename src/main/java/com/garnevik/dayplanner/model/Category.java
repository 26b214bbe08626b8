/*
 * Serializable model of a place category: its name, display name, ordered subcategories keyed by
 * name, a time window, and selection flags. Every constructor starts with category type 0, top
 * picks on and an empty image URL. Only the last constructor takes a caller's subcategory map; the
 * others start with a new empty one.
 */
package com.garnevik.dayplanner.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class Category implements Serializable {	
	
	private String name;
	private String displayName;
	/**
	 * LinkedHashMap keeps subcategories in the order they were first added, so lists built from it
	 * keep that order.
	 */
	private LinkedHashMap<String, SubCategory> _subcategories;		
	/**
	 * The time fields stay 0 until set and are protected so subclasses can reach them directly.
	 */
	protected int startTime;
	protected int endTime;
	protected int duration;
	/**
	 * Stays null until setId is called; no constructor sets it.
	 */
	private String id;
	
	private boolean isSelected;	
	private int categoryType;
	private boolean isTopPicks;
	/**
	 * No constructor sets this, so a new category is unavailable until setAvailable(true).
	 */
	private boolean isAvailable;
	private String imgUrl;
		
	public Category(String name) {
		this.name = name;
		_subcategories = new LinkedHashMap<String, SubCategory>();
		categoryType = 0; // default
		isTopPicks = true;
		imgUrl = "";
	}
	
	public Category(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
		_subcategories = new LinkedHashMap<String, SubCategory>();	
		categoryType = 0; // default
		isTopPicks = true;
		imgUrl = "";
	}
	
	public Category(String name, String displayName, Drawable smallIcon, Drawable largeIcon) {
		this.name = name;
		this.displayName = displayName;
		_subcategories = new LinkedHashMap<String, SubCategory>();	
		categoryType = 0; // default
		isTopPicks = true;
		imgUrl = "";
	}	
		
	public Category(String name, String displayName, Drawable smallIcon,
			Drawable largeIcon, LinkedHashMap<String, SubCategory> subcategories) {
		this.name = name;
		this.displayName = displayName;
		// The caller's map is kept by reference, so later changes through either reference show in
		// both.
		_subcategories = subcategories;	
		categoryType = 0; // default
		isTopPicks = true;
		imgUrl = "";
	}

	public void addSubCategory(SubCategory s){
		// Keyed by name, so a subcategory with a name already present replaces the old one but
		// keeps the old position.
		_subcategories.put(s.getName(),s);
	}
	
	public void setSubCategories(LinkedHashMap<String, SubCategory> subcategories) {
		_subcategories = subcategories;
	}
	
	public LinkedHashMap<String, SubCategory> getSubCategories() {
		// Returns the live map, so a caller that changes it changes this category.
		return _subcategories;
	}	
		
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}	
	
	/**
	 * Package-private, so only code in the model package can rename a category.
	 */
	void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}	
	
	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}	
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}	
	
	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public boolean isTopPicks() {
		return isTopPicks;
	}

	public void setTopPicks(boolean isTopPicks) {
		this.isTopPicks = isTopPicks;
	}	
	
	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}		
	
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String _imgUrl) {
		this.imgUrl = _imgUrl;
	}	
}
