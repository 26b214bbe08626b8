/*
 * Holds a description and an address string as public fields, with no behavior.
 */
package com.garnevik.dayplanner.model;

public class YxtEmail
{
	public String description;
	public String address;
}
