/*
 * Java view of the Python Weight class: PyWeightFactory.create calls that class and converts the
 * new instance to this interface through Jython's __tojava__, so each getWeight call runs the
 * script's code and returns its int result.
 */
package com.lannenex.util;

import java.util.ArrayList;

/**
 * Type interface PyWeightType for the Weight.py script
 * @see Weight.py
 */

public interface PyWeightType 
{	
	public int getWeight(int startTime,      
			int duration,           
			int numVisits,         
			int numVisitsShort,  
			boolean g1,
			boolean g2,
			boolean g3,
			boolean g4,
			boolean g5,
			boolean g6,
			boolean g7,
			boolean g8,
			int hour,         	
			int dayOfWeek,   	
			double lat,
			double lon,
			double latAvg,  
			double lonAvg, 
			boolean c1,
			double width,
			double height,
			int area,
			ArrayList<String> interests1,
			ArrayList<String> interests2,
			ArrayList<String> interests3,
			ArrayList<String> interests4,
			int numMe,
			int numAlt1,
			int numAlt2);
	
}
