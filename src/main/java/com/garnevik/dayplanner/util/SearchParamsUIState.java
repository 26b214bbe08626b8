/*
 * Holds the planner's search settings as edited in the UI (area, date, start and end time,
 * transport mode, start and end location) and converts them to and from a SearchParams.
 * updateFromSearchParams fills the fields from a SearchParams, and applyInto writes them back,
 * mapping location type codes 0, 1 and 2 to and from the Constants indices in opposite directions.
 * equals and sendGAEvents both compare this state against an earlier one, such as a copy made with
 * clone: equals reports whether anything differs, and sendGAEvents sends one analytics event for
 * each group of settings that changed.
 */
package com.garnevik.dayplanner.util;

import android.text.TextUtils;
import android.util.Log;

import com.garnevik.dayplanner.model.SearchParams;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SearchParamsUIState implements Cloneable {

	// UI items (time and location)
	public String mGeoCenterID; // geo id
	public String mGeoCenterDisplayName; // displayed geo name
	public int mMaxWalkDistIndex;
	public int mYear; // year selected from datetime picker
	public int mMonth; // month selected from datetime picker
	public int mDay; // day of the month selected from datetime picker
	public int mHourStart; // hour set from datetime picker
	public int mMinuteStart; // minute set from datetime picker
	public int mHourEnd; // hour set from datetime picker
	public int mMinuteEnd; // minute set from datetime picker

	public boolean isEndTimeSpecified; // when set, the end time is reported as the end of the day

	public SearchParams.TransportMode transportMode;

	public int startLocationIdx = 1; // 0 - current, 1 - anywhere in the city, 2 - entered by user
	public int endLocationIdx = 0; // 0 - return, 1 - current location, 2 - entered by user
	/**
	 * Set only by updateFromSearchParams; applyInto derives the roundtrip flag from endLocationIdx
	 * instead.
	 */
	public boolean isRoundtrip;
	/**
	 * equals skips the address comparison when either side's address is null.
	 */
	public String strStartLoc = "";
	public String strEndLoc = "";

	/**
	 * Returns true only when all of these match: the date and times, transport mode, end-time
	 * flag, both location indices, the walk-distance index and the two geo-centre strings
	 * (compared with TextUtils.equals, which accepts nulls), with addresses compared ignoring
	 * case. isRoundtrip is not compared.
	 */
	public boolean equals(Object oldValues) {
		
		boolean isRet = true;
		if ((!(oldValues instanceof SearchParamsUIState)) || (oldValues == null)) {
			isRet = false;
		}
		else {
			// check time information
			if (this.mYear != ((SearchParamsUIState)oldValues).mYear ||
					this.mMonth != ((SearchParamsUIState)oldValues).mMonth ||
					this.mDay != ((SearchParamsUIState)oldValues).mDay ||
					this.mHourStart != ((SearchParamsUIState)oldValues).mHourStart ||
					this.mMinuteStart != ((SearchParamsUIState)oldValues).mMinuteStart ||
					this.mHourEnd != ((SearchParamsUIState)oldValues).mHourEnd ||
					this.mMinuteEnd != ((SearchParamsUIState)oldValues).mMinuteEnd)
			{
				isRet = false;
			}
			else if (this.transportMode != ((SearchParamsUIState)oldValues).transportMode)
			{
				isRet = false;
			}
			else if (this.isEndTimeSpecified != ((SearchParamsUIState)oldValues).isEndTimeSpecified)
			{
				isRet = false;
			}
			else if (this.startLocationIdx != ((SearchParamsUIState)oldValues).startLocationIdx)
			{
				isRet = false;
			}
			else if (this.endLocationIdx != ((SearchParamsUIState)oldValues).endLocationIdx)
			{
				isRet = false;
			}
			else if (this.mMaxWalkDistIndex != ((SearchParamsUIState)oldValues).mMaxWalkDistIndex)
			{
				isRet = false;
			}
			else if (!TextUtils.equals(this.mGeoCenterID, ((SearchParamsUIState)oldValues).mGeoCenterID))
			{
				isRet = false;
			}
			else if (!TextUtils.equals(this.mGeoCenterDisplayName, ((SearchParamsUIState)oldValues).mGeoCenterDisplayName))
			{
				isRet = false;
			}
			// The address checks run after the else-if chain, so they can only turn a true result
			// into false, and a null address on either side counts as equal to any text.
			if (this.strStartLoc != null && ((SearchParamsUIState)oldValues).strStartLoc != null)
			{
				if (!this.strStartLoc.equalsIgnoreCase(((SearchParamsUIState)oldValues).strStartLoc)) isRet = false;
			}
			if (this.strEndLoc != null && ((SearchParamsUIState)oldValues).strEndLoc != null)
			{
				if (!this.strEndLoc.equalsIgnoreCase(((SearchParamsUIState)oldValues).strEndLoc)) isRet = false;
			}
		}
		
		return isRet;
	}

	/**
	 * Sends events in a fixed order: day, start time, end time, transportation, start location,
	 * end location. The argument is cast without a type check, so a null or a different object
	 * lands in the catch block, which logs the exception and sends nothing further.
	 */
	public void sendGAEvents(Object oldValues) {
		try {
			if (this.mYear != ((SearchParamsUIState)oldValues).mYear ||
					this.mMonth != ((SearchParamsUIState)oldValues).mMonth ||
					this.mDay != ((SearchParamsUIState)oldValues).mDay)
			{
				Calendar date = Calendar.getInstance();
				// Calendar.set counts months from 0, so mMonth is read in that convention; only
				// the date part is formatted.
				date.set(this.mYear, this.mMonth, this.mDay);
				SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd");
				
				EasyTracker.getTracker().trackEvent("android: settings", "day", sdfOut.format(date.getTime()),0L);
			}
			if (this.mHourStart != ((SearchParamsUIState)oldValues).mHourStart ||
					this.mMinuteStart != ((SearchParamsUIState)oldValues).mMinuteStart)
			{
				// Seconds since midnight, for example 9:30 gives 9*3600 + 30*60 = 34200.
				int time = this.mHourStart*60*60+this.mMinuteStart*60;
				EasyTracker.getTracker().trackEvent("android: settings", "start time", Helper.SecsToTime(time, false, true), 0L);
			}
			if (this.mHourEnd != ((SearchParamsUIState)oldValues).mHourEnd ||
					this.mMinuteEnd != ((SearchParamsUIState)oldValues).mMinuteEnd ||
					this.isEndTimeSpecified != ((SearchParamsUIState)oldValues).isEndTimeSpecified)
			{
				// A change to the end-of-day flag alone also triggers this event, and when the
				// flag is set a fixed label replaces the clock time.
				if (!this.isEndTimeSpecified)
				{
					int time = this.mHourEnd*60*60+this.mMinuteEnd*60;
					EasyTracker.getTracker().trackEvent("android: settings", "end time", Helper.SecsToTime(time, false, true), 0L);
				}
				else
				{
					EasyTracker.getTracker().trackEvent("android: settings", "end time", "end of the day", 0L);
				}
			}
			if (this.transportMode != ((SearchParamsUIState)oldValues).transportMode)
			{
				// Only the fact of a change is reported; the mode itself is not sent.
				EasyTracker.getTracker().trackEvent("android: settings", "transportation", "", 0L);
			}
			// Also fires when the index is unchanged but the typed address changed, with case
			// ignored.
			if (this.startLocationIdx != ((SearchParamsUIState)oldValues).startLocationIdx ||
					(this.startLocationIdx == Constants.START_LOC_ADDRESS && !this.strStartLoc.equalsIgnoreCase(((SearchParamsUIState)oldValues).strStartLoc)))
			{
				if (this.startLocationIdx == Constants.START_LOC_ANYWHERE)
				{
					EasyTracker.getTracker().trackEvent("android: settings", "start location", "anywhere in the city", 0L);
				}
				else if (this.startLocationIdx == Constants.START_LOC_CURRENT)
				{
					EasyTracker.getTracker().trackEvent("android: settings", "start location", "current location", 0L);
				}
				else if (this.startLocationIdx == Constants.START_LOC_ADDRESS)
				{
					EasyTracker.getTracker().trackEvent("android: settings", "start location", strStartLoc, 0L);
				}
			}
			
			if (this.endLocationIdx != ((SearchParamsUIState)oldValues).endLocationIdx ||
					(this.endLocationIdx == Constants.END_LOC_ADDRESS && !this.strEndLoc.equalsIgnoreCase(((SearchParamsUIState)oldValues).strEndLoc)))
			{
				if (this.endLocationIdx == Constants.END_LOC_ROUNDTRIP)
				{
					EasyTracker.getTracker().trackEvent("android: settings", "end location", "return to start", 0L);
				}
				else if (this.endLocationIdx == Constants.END_LOC_CURRENT)
				{
					EasyTracker.getTracker().trackEvent("android: settings", "end location", "current location", 0L);
				}
				else if (this.endLocationIdx == Constants.END_LOC_ADDRESS)
				{
					EasyTracker.getTracker().trackEvent("android: settings", "end location", strEndLoc, 0L);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("Garnevik","Exception:",e);
		}
		
	}
	
	/**
	 * Object.clone gives a field-by-field copy; the String and object fields are shared with the
	 * original, not duplicated.
	 */
	public Object clone() throws CloneNotSupportedException {
		return (SearchParamsUIState)super.clone();
	}
	
	/**
	 * Copies sp's values into the fields; mMaxWalkDistIndex is left untouched.
	 */
	public void updateFromSearchParams (SearchParams sp){
		
		isRoundtrip = sp.isRoundtrip();
		
		mGeoCenterID = sp.getGeocenterID();
		mGeoCenterDisplayName = sp.getGeocenterDisplayName();
		
		mYear = sp.getDateYear();
		mMonth = sp.getDateMonth();
		mDay = sp.getDateDay();
		mHourStart = sp.getHourStart();
		mMinuteStart = sp.getMinuteStart();
		mHourEnd = sp.getHourEnd();
		mMinuteEnd = sp.getMinuteEnd();
		
		// A type code other than 0, 1 or 2 matches no case and keeps the index the object already
		// had.
		switch(sp.getStartLocationType())
		{
			case 0: this.startLocationIdx = Constants.START_LOC_CURRENT; break;
			case 1: this.startLocationIdx = Constants.START_LOC_ADDRESS; break;
			case 2: this.startLocationIdx = Constants.START_LOC_ANYWHERE; break;
		}
		
		switch(sp.getEndLocationType())
		{
			case 0: endLocationIdx = Constants.END_LOC_CURRENT; break;
			case 1: endLocationIdx = Constants.END_LOC_ADDRESS; break;
			case 2: endLocationIdx = Constants.END_LOC_ROUNDTRIP; break;
		}
		
		transportMode = sp.getTransportMode();
		
		isEndTimeSpecified = sp.isEndTimeSpecified();
		
		strStartLoc = sp.getAddrFrom();
		strEndLoc = sp.getAddrTo();
	}
	
	/**
	 * Writes the fields into sp, turning location indices back into type codes 0, 1 and 2 and
	 * times into seconds and "yyyy-MM-dd'T'HH:mm:ss" strings. Walk is always marked as selected,
	 * and category order is always marked as not specified.
	 */
	public void applyInto (SearchParams sp) {
				
		sp.setGeocenterID(mGeoCenterID);
		sp.setGeocenterDisplayName(mGeoCenterDisplayName);
		
		// The address is copied only for the typed-address choice; otherwise sp keeps its previous
		// address. An index outside the three constants leaves sp's start type as it was.
		switch (startLocationIdx)
		{
			case Constants.START_LOC_CURRENT: sp.setStartLocationType(0); break;
			case Constants.START_LOC_ANYWHERE: sp.setStartLocationType(2); break;
			case Constants.START_LOC_ADDRESS:
			{
				sp.setAddrFrom(strStartLoc);
				sp.setStartLocationType(1);
			}
			break;
		}
		
		switch(endLocationIdx)
		{
			case Constants.END_LOC_ROUNDTRIP:
			{
				// The final setRoundtrip call at the end of the method overwrites this, with the
				// same value in this case.
				sp.setRoundtrip(true);
				sp.setEndLocationType(2);
			}
			break;
			case Constants.END_LOC_CURRENT: sp.setEndLocationType(0); break;
			case Constants.END_LOC_ADDRESS:
			{
				sp.setAddrTo(strEndLoc);
				sp.setEndLocationType(1);
			}
			break;
		}
		
		sp.setTransportMode(transportMode);
		sp.setWalkSelected(true);
		sp.setEndTimeSpecified(isEndTimeSpecified);
		
		sp.setDateYear(mYear);
		sp.setDateMonth(mMonth);
		sp.setDateDay(mDay);
		// Seconds since midnight, for example 8:15 gives 29700.
		sp.setTimeStart(mHourStart*60*60+mMinuteStart*60);
		
		Calendar startDateTime = Calendar.getInstance();
		startDateTime.set(mYear, mMonth, mDay, mHourStart, mMinuteStart, 0);
		
		Calendar endDateTime = Calendar.getInstance(); 
		// An end hour before the start hour is on the next day, as in setTimeEnd below.
		endDateTime.set(mYear, mMonth, mDay, mHourEnd, mMinuteEnd, 0);
		// Only hours are compared, so a start of 10:45 and an end of 10:15 stay on the same day.
		if (mHourEnd < mHourStart)
			endDateTime.add(Calendar.DATE, 1);
		
		// The Calendars and this formatter both use the default time zone, so the strings show the
		// wall-clock values that were set.
		SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		
		sp.setStartTimeDate(sdfOut.format(startDateTime.getTime()));
		sp.setEndTimeDate(sdfOut.format(endDateTime.getTime()));
		
		if (mHourEnd >= mHourStart)
		{
			sp.setTimeEnd(mHourEnd*60*60+mMinuteEnd*60);
		}
		else
		{
			// Adding 24 hours keeps the end after the start: a start of 22:00 and an end of 1:30
			// give (1+24)*3600 + 30*60 = 91800 seconds.
			sp.setTimeEnd((mHourEnd+24)*60*60+mMinuteEnd*60);
		}
		
		// The final roundtrip flag follows endLocationIdx, so any other end choice clears a flag
		// that sp had before.
		sp.setRoundtrip(endLocationIdx == Constants.END_LOC_ROUNDTRIP);
		sp.setCatOrderSpecified(false);
	}
}
