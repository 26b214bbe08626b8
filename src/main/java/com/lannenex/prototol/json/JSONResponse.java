/*
 * A JSONObject subtype for responses that adds no fields or methods; each constructor only passes
 * its arguments to the matching JSONObject constructor.
 */
package com.lannenex.prototol.json;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONResponse extends JSONObject {
	
	
	/**
	 * Creates an empty object, to be filled by put calls.
	 */
	public JSONResponse() {
	}

	public JSONResponse(JSONTokener x) throws JSONException {
		super(x);
	}

	public JSONResponse(Map map) {
		super(map);
	}

	public JSONResponse(Object bean) {
		super(bean);
	}

	public JSONResponse(String source) throws JSONException {
		super(source);
	}

	public JSONResponse(JSONObject jo, String[] names) throws JSONException {
		super(jo, names);
	}

	public JSONResponse(Object bean, String[] names) {
		super(bean, names);
	}

}
