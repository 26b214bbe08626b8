/*
 * Holds an error code and message as public mutable fields, starting at zero and an empty string.
 */
package com.garnevik.dayplanner.io;

public class GeocodeStatus {
	
	public int errorCode = 0;
	public String errorMsg = "";

}
