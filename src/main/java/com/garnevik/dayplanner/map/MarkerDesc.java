/*
 * Wraps one marker index; the constructor always overwrites the -1 default.
 */
package com.garnevik.dayplanner.map;

public class MarkerDesc {
	public int index = -1;	
						
	public MarkerDesc(int index) {								
		this.index = index;
	}
}
