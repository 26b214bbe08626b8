/*
 * Plain holder for one photo's thumbnail URL, full image URL and attribution.
 */
package com.garnevik.dayplanner.model;

public class PlacePhotoURLs {
	public String mThumbURL;
	public String mImageURL;
	public String mArrtibution;

}
