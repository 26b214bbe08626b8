/*
 * Holds a type and a description string as public fields, with no behavior.
 */
package com.garnevik.dayplanner.model;

public class YxtECL
{
	public String type;
	public String description;
}
