package com.garnevik.dayplanner.ui.util;

//holder class for a request-response pair
public class RequestResponsePair {

	/**
	 * Public mutable fields with no constructor, so both start as null.
	 */
	public String request;
	public String response;
}
