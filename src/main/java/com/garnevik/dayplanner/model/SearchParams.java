/*
 * Holds the settings of one trip search as private fields with plain accessors: the date, start
 * and end time, start and end coordinates and addresses, transport choices, price and level
 * settings, and flags. The constructor sets the date from the current calendar and the start time
 * to 10:00. Times are stored as seconds since midnight and split into hours and minutes by derived
 * getters. getDateStr formats the stored date for display.
 */
package com.garnevik.dayplanner.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Container for all search parameters
 */
public class SearchParams implements Cloneable, Serializable 
{
	/**
	 * The chosen mode is stored apart from the car, walk and bike flags; nothing here keeps the
	 * two in agreement.
	 */
	public static enum TransportMode { TRANSPORT_CAR, TRANSPORT_TRANSIT, TRANSPORT_BIKE, TRANSPORT_WALK };
	
	/**
	 * Object.clone copies every field. All fields are primitives, Strings or an enum constant, so
	 * setters on the copy leave the original unchanged.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Car and walk start selected, bike does not.
	 */
	private boolean mIsCarSelected = true;
	private boolean mIsWalkSelected = true;
	private boolean mIsBikeSelected;
	private String mGeoCenterID;
	private String mGeoCenterDisplayName;
	private boolean mIsRoundtrip;
	/**
	 * Not set by the constructor, so it is 0 until setDayOfWeek is called.
	 */
	private int mDayOfWeek;
	
    /**
     * Zero-based like Calendar.MONTH, so 0 is January; getDateStr adds 1 for display.
     */
    private int mDateMonth;
    private int mDateYear;
    private int mDateDay;
    /**
     * Seconds since midnight. The end time stays 0 until set, and mIsEndTimeSpecified defaults to
     * false.
     */
    private int mTimeStart;
    private int mTimeEnd;
    
    private String mStartTimeDate;
    private String mEndTimeDate;
    
    private double mLatFrom;
	private double mLngFrom;
	private double mLatTo;
	private double mLngTo;
	private String mAddrTo;
	private String mAddrFrom;
	private TransportMode transport;
	
	/**
	 * Default of 1 until changed.
	 */
	private int mMaxWalkingDist = 1;
	
	private int mLowPrice;
	private int mHighPrice;
	private int mTtripIntensity;
	/**
	 * Defaults to 2 (LOC_UNSPECIFIED), while the end location type defaults to 0
	 * (LOC_MY_LOCATION).
	 */
	private int mStartLocationType = 2;
	private int mEndLocationType;
	/**
	 * Values for the start and end location type fields.
	 */
	public static final int LOC_MY_LOCATION = 0;
    public static final int LOC_ADDRESS = 1;
    public static final int LOC_UNSPECIFIED = 2;
	private int mSearchLimit;
	
	private int mShoppingLowPrice = 1;
	private int mShoppingHighPrice = 2;
	private int mRestaurantLowPrice = 1;
	private int mRestaurantHighPrice = 2;
	private int mWalkLevel = 1;
	private int mDistanceLevel = 1;
	private boolean mIsKidsFriendly = false;
	private boolean mIsCatOrderSpecified;
	private boolean mIsEndTimeSpecified = false;
	private boolean mMaximizeLocationsNumber;
	private boolean mIsStartEndLocSpecified = true;
	
    public SearchParams() {
        Calendar curDateTime = Calendar.getInstance();
        // 10*60*60 = 36000 seconds, i.e. 10:00.
        mTimeStart = 10*60*60;
        mDateYear = curDateTime.get(Calendar.YEAR);
        mDateMonth = curDateTime.get(Calendar.MONTH);
        mDateDay = curDateTime.get(Calendar.DATE);
    }
    
    /**
	 * Returns a date string representing the date associated with this trip.
	 */
	public String getDateStr(){
		// Returns "Today" when the stored date equals the device's current date. Otherwise it
		// returns month-day-year without zero padding, so month 0 and day 7 give a string starting
		// "1-7-".
		Calendar c = Calendar.getInstance(); 
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		int year = c.get(Calendar.YEAR);
		String date = "";
		if (mDateYear == year && mDateMonth == month && mDateDay == day){
			date = "Today";
		} else {
			date = (mDateMonth + 1) + "-" + mDateDay + "-" + (mDateYear);
		}
		return date;
	}
	
	/**
	 * Returns whether or not the car option is selected
	 */
	public boolean isCarSelected() {
		return mIsCarSelected;
	}
	
	public void setCarSelected(boolean isCarSelected) {
		this.mIsCarSelected = isCarSelected;
	}
	
	public boolean isWalkSelected() {
		return mIsWalkSelected;
	}
	
	public void setWalkSelected(boolean isWalkSelected) {
		this.mIsWalkSelected = isWalkSelected;
	}
	
	public boolean isBikeSelected() {
		return mIsBikeSelected;
	}
	
	public void setBikeSelected(boolean isBikeSelected) {
		this.mIsBikeSelected = isBikeSelected;
	}
	
	public String getGeocenterID() {
		return mGeoCenterID;
	}
	public void setGeocenterID(String mGeocenterID) {
		this.mGeoCenterID = mGeocenterID;
	}
	public String getGeocenterDisplayName() {
		return mGeoCenterDisplayName;
	}
	public void setGeocenterDisplayName(String mGeocenterDisplayName) {
		this.mGeoCenterDisplayName = mGeocenterDisplayName;
	}
	public boolean isRoundtrip() {
		return mIsRoundtrip;
	}
	public void setRoundtrip(boolean mIsRoundtrip) {
		this.mIsRoundtrip = mIsRoundtrip;
	}
	public int getDayOfWeek() {
		return mDayOfWeek;
	}
	public void setDayOfWeek(int mDayOfWeek) {
		this.mDayOfWeek = mDayOfWeek;
	}
	public int getDateMonth() {
		return mDateMonth;
	}
	public void setDateMonth(int mDateMonth) {
		this.mDateMonth = mDateMonth;
	}
	public int getDateYear() {
		return mDateYear;
	}
	public void setDateYear(int mDateYear) {
		this.mDateYear = mDateYear;
	}
	public int getDateDay() {
		return mDateDay;
	}
	public void setDateDay(int mDateDay) {
		this.mDateDay = mDateDay;
	}
	public int getStartTime() {
		return mTimeStart;
	}
	/**
	 * Paired with getStartTime; both use seconds since midnight.
	 */
	public void setTimeStart(int startTime) {
		this.mTimeStart = startTime;		
	}
	
	public int getHourStart() {
		// Integer division drops the remainder; for example, 36900 gives 10.
		return getStartTime()/(60*60);
	}
	
	public int getMinuteStart() {
		// For 36900: (36900 - 36000) / 60 = 15. Leftover seconds are dropped.
		return (getStartTime()-(getHourStart()*60*60))/60;
	}
	
	public int getHourEnd() {
		// With the default end time of 0 this and getMinuteEnd both give 0.
		return getEndTime()/(60*60);
	}
	
	public int getMinuteEnd() {
		return (getEndTime()-(getHourEnd()*60*60))/60;
	}
	
	public int getEndTime() {
		return mTimeEnd;
	}
	public void setTimeEnd(int endTime) {
		this.mTimeEnd = endTime;
	}
	public String getStartTimeDate() {
		return mStartTimeDate;
	}
	public void setStartTimeDate(String mStartTimeDate) {
		this.mStartTimeDate = mStartTimeDate;
	}
	public String getEndTimeDate() {
		return mEndTimeDate;
	}
	public void setEndTimeDate(String mEndTimeDate) {
		this.mEndTimeDate = mEndTimeDate;
	}
	public double getLatFrom() {
		return mLatFrom;
	}
	public void setLatFrom(double mLatFrom) {
		this.mLatFrom = mLatFrom;
	}
	public double getLngFrom() {
		return mLngFrom;
	}
	public void setLngFrom(double mLngFrom) {
		this.mLngFrom = mLngFrom;
	}
	public double getLatTo() {
		return mLatTo;
	}
	public void setLatTo(double mLatTo) {
		this.mLatTo = mLatTo;
	}
	public double getLngTo() {
		return mLngTo;
	}
	public void setLngTo(double mLngTo) {
		this.mLngTo = mLngTo;
	}
	public String getAddrTo() {
		return mAddrTo;
	}
	public void setAddrTo(String mAddrTo) {
		this.mAddrTo = mAddrTo;
	}
	
	/**
	 * Null until setTransportMode is called.
	 */
	public TransportMode getTransportMode(){
		return transport;
	}
	public void setTransportMode(TransportMode transport){
		this.transport = transport;
	}
	public void setAddrFrom(String mAddrFrom) {
		this.mAddrFrom = mAddrFrom;
	}
	public String getAddrFrom() {
		return mAddrFrom;
	}
	
	public void setMaxWalkingDist(int maxWalkingDist) {
		this.mMaxWalkingDist = maxWalkingDist;
	}
	public int getMaxWalkingDist() {
		return mMaxWalkingDist;
	}
	public int getLowPrice() {
		return mLowPrice;
	}
	public void setLowPrice(int lowPrice) {
		this.mLowPrice = lowPrice;
	}
	public int getHighPrice() {
		return mHighPrice;
	}
	public void setHighPrice(int highPrice) {
		this.mHighPrice = highPrice;
	}
	public int getTripIntensity() {
		return mTtripIntensity;
	}
	public void setTripIntensity(int tripIntensity) {
		this.mTtripIntensity = tripIntensity;
	}
	public int getStartLocationType() {
		return mStartLocationType;
	}
	public void setStartLocationType(int mLocationTypeFrom) {
		this.mStartLocationType = mLocationTypeFrom;
	}
	public int getEndLocationType() {
		return mEndLocationType;
	}
	public void setEndLocationType(int mLocationTypeTo) {
		this.mEndLocationType = mLocationTypeTo;
	}
	public int getShoppingLowPrice() {
		return mShoppingLowPrice;
	}
	
	public void setShoppingLowPrice(int mShoppingLowPrice) {
		this.mShoppingLowPrice = mShoppingLowPrice;
	}
	public int getShoppingHighPrice() {
		return mShoppingHighPrice;
	}
	
	public void setShoppingHighPrice(int mShoppingHighPrice) {
		this.mShoppingHighPrice = mShoppingHighPrice;
	}
	
	public int getRestaurantLowPrice() {
		return mRestaurantLowPrice;
	}
	
	public void setRestaurantLowPrice(int mRestaurantLowPrice) {
		this.mRestaurantLowPrice = mRestaurantLowPrice;
	}
	
	public int getRestaurantHighPrice() {
		return mRestaurantHighPrice;
	}
	
	public void setRestaurantHighPrice(int mRestaurantHighPrice) {
		this.mRestaurantHighPrice = mRestaurantHighPrice;
	}
	
	public boolean getIsCatOrderSpecified() {
		return mIsCatOrderSpecified;
	}
	public void setCatOrderSpecified(boolean mIsCatOrderSpecified) {
		this.mIsCatOrderSpecified = mIsCatOrderSpecified;
	}

	public boolean isEndTimeSpecified() {
		return mIsEndTimeSpecified;
	}

	public void setEndTimeSpecified(boolean mIsEndTimeSpecified) {
		this.mIsEndTimeSpecified = mIsEndTimeSpecified;
	}

	
	public boolean isStartEndLocSpecified() {
		return mIsStartEndLocSpecified;
	}

	public void setStartEndLocSpecified(boolean mIsStartEndLocSpecified) {
		this.mIsStartEndLocSpecified = mIsStartEndLocSpecified;
	}
	
	public int getWalkLevel() {
		return mWalkLevel;
	}

	public void setWalkLevel(int mWalkLevel) {
		this.mWalkLevel = mWalkLevel;
	}
	public boolean isKidsFriendly() {
		return mIsKidsFriendly;
	}

	public void setKidsFriendly(boolean mIsKidsFriendly) {
		this.mIsKidsFriendly = mIsKidsFriendly;
	}
	
	public int getDistanceLevel() {
		return mDistanceLevel;
	}

	public void setDistanceLevel(int mDistanceLevel) {
		this.mDistanceLevel = mDistanceLevel;
	}
}
