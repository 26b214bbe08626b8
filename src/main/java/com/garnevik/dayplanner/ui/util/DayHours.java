package com.garnevik.dayplanner.ui.util;

import java.util.ArrayList;

//holder class for a place's hours of operation on a particular day of the week
public class DayHours {

	/**
	 * Parallel lists: index i of openTimes pairs with index i of closeTimes, so both must always
	 * grow together.
	 */
	private ArrayList<Integer> openTimes;
	private ArrayList<Integer> closeTimes;
	
	public DayHours(){
		
		openTimes = new ArrayList<Integer>();
		closeTimes = new ArrayList<Integer>();
	}
	
	public DayHours(int open, int close){
		
		this();
		
		openTimes.add(Integer.valueOf(open));
		closeTimes.add(Integer.valueOf(close));
	}
	
	public void addHours(int open, int close){
		
		openTimes.add(Integer.valueOf(open));
		closeTimes.add(Integer.valueOf(close));
	}

	/**
	 * Returns the live list, so changes made outside addHours can break the pairing.
	 */
	public ArrayList<Integer> getOpenTimes() {
		return openTimes;
	}

	public ArrayList<Integer> getCloseTimes() {
		return closeTimes;
	}

}
