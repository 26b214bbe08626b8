/*
 * Wraps a JSON request whose top-level object must hold a "header" object and a "body" object,
 * keeping both as fields so the action name can be read and written inside the body.
 */
package com.lannenex.prototol.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONRequest extends JSONObject {
	
	private JSONObject header;
	private JSONObject body;
	
	
	/**
	 * Leaves header and body null, so setBody must run before getAction or setAction, which
	 * dereference body.
	 */
	public JSONRequest(){
		this.header = null;
		this.body = null;	
	}
	
	public JSONRequest(String source) throws JSONException {
		super(source);
				
		header = this.getJSONObject("header");
		body = this.getJSONObject("body");
	}
	
	public String getAction() throws JSONException {
		return body.getString("action");
	}
	
	public void setAction(String action) throws JSONException {
		body.put("action", action);
	}
	
	public JSONObject getHeader() {
		return header;
	}
	
	public void setHeader(JSONObject jsonHeader) throws JSONException {
		header = jsonHeader;
		this.put("header", jsonHeader);
	}
	
	public void setBody(JSONObject jsonBody) throws JSONException {
		body = jsonBody;
		this.put("body", jsonBody);
	}
	
	public JSONObject getBody() {
		return body;
	}
	
}
