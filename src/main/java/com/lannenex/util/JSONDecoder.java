/*
 * Converts org.json request and response objects into POI, PathNode and POICategory models, and
 * reads typed request parameters such as strings, arrays, weekdays, seconds since midnight and
 * price ranges. decodePathNode decodes each element of its "pois" array with decodePOI, decodePOI
 * decodes each entry of "c" with decodeCategory, and decodeCategory builds its sub-categories with
 * decodeSubCategory. All date readers go through parseDate, which uses the per-thread formatter
 * and resets its zone on every call. Most parameter readers report problems as LannenexException,
 * while the model decoders let JSONException reach the caller.
 */
package com.lannenex.util;

import com.lannenex.exception.LannenexException;
import com.lannenex.math.Pair;
import com.lannenex.model.LannenexConstants;
import com.lannenex.model.POI;
import com.lannenex.model.POICategory;
import com.lannenex.model.POISubCategory;
import com.lannenex.model.PathNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn request and response JSON into model objects and typed parameters.
 * Failures in the parameter readers become LannenexException.BAD_REQUEST, except where noted.
 */
public class JSONDecoder {
	/**
	 * The pattern has no zone and no fractional seconds. SimpleDateFormat.parse(String) reads from
	 * the start of the text and does not require the whole string to match.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	
	/**
	 * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance. The
	 * pattern carries no zone, so strings are parsed in the zone the caller gives, by default the JVM's.
	 */
	public static final ThreadLocal<SimpleDateFormat> formatter = new ThreadLocal<SimpleDateFormat>(){
		// ThreadLocal calls this once per thread, on that thread's first get(), so every thread
		// ends up with its own formatter.
		@Override
		protected SimpleDateFormat initialValue() {
	        return new SimpleDateFormat(DATE_FORMAT);
	    }
	};
	
	/**
	 * Decodes in full format; see the two-argument overload.
	 */
	public static POI decodePOI(JSONObject obj) throws JSONException {
	    return decodePOI(obj, false);
	}
	
	/**
	 * Short format reads only name, locationid_i, main, duration_ti, c and id, and leaves absent
	 * keys untouched. Full format walks the field lists declared on POI and writes null for each
	 * listed field that is absent. Both formats then read the coordinates and the open and close
	 * fields. JSONException from a wrongly typed value reaches the caller.
	 */
	public static POI decodePOI(JSONObject obj, boolean shortFormat) throws JSONException {
		POI poi = new POI();
		//Set all the already known fields if any
		if (shortFormat) {
		    // In short format a missing key writes nothing, so the POI keeps whatever value its
		    // constructor gave that field.
		    if (obj.has("name")) {
		        poi.setName(obj.getString("name"));
		    }
		    
		    if (obj.has("locationid_i")) {
		        poi.setLocationId(obj.getInt("locationid_i"));
		    }
		    
		    if (obj.has("main")) {
		        poi.setFieldValue("main", obj.getBoolean("main"));
            }
		    
		    if (obj.has("duration_ti")) {
                poi.setFieldValue("duration_ti", obj.getInt("duration_ti"));
            }
		    
		    // "c" is read only when it is a non-empty JSONArray, so a string value or an empty
		    // array is skipped. Each element must be an object, otherwise getJSONObject throws
		    // JSONException.
		    if (obj.has("c") && obj.get("c") instanceof JSONArray && obj.getJSONArray("c").length() > 0) {
		        JSONArray jsonCategories = obj.getJSONArray("c");
                int cnt = jsonCategories.length();
                ArrayList<POICategory> poiCategories = new ArrayList<POICategory>();
                
                for (int i = 0; i < cnt; i++) {
                    JSONObject jsonCategory = jsonCategories.getJSONObject(i);
                    POICategory poiCategory = decodeCategory(jsonCategory);
                    poiCategories.add(poiCategory);
                }
                
                // Short format stores only the decoded category objects. It does not fill the list
                // of category names that full format sets through setCategories.
                poi.setFieldValue("c", poiCategories);
		    }
		    
		    if (obj.has("id")) {
		        poi.setId(obj.getString("id"));
		    }
		} else {
	        // Every name in stringFields is written, with null when the key is absent, so each
	        // listed field ends with an explicit value.
	        for (String fieldName : POI.stringFields) {
	            if (obj.has(fieldName)) {
	                poi.setFieldValue(fieldName, obj.getString(fieldName));
	            } else {
	                poi.setFieldValue(fieldName, null);
	            }
	        }
	        
	        for (String fieldName : POI.labelFields) {
	            if (obj.has(fieldName)) {
	                poi.setFieldValue(fieldName, obj.getString(fieldName));
	            } else {
	                poi.setFieldValue(fieldName, null);
	            }
	        }
	        
	        for (String fieldName : POI.szArrayFields) {
	            // A value whose string form is empty, such as a JSON "", is treated like a missing
	            // key and stored as null. Any other value that is not an array makes getJSONArray
	            // throw JSONException.
	            if (obj.has(fieldName) && !obj.get(fieldName).toString().isEmpty()) {
	                poi.setFieldValue(fieldName, decodeArrayField(obj.getJSONArray(fieldName), String.class));
	            } else {
	                poi.setFieldValue(fieldName, null);
	            }
	        }
	        
	        // Each key of driveTimeMap is a destination id and its value is an integer time read
	        // with getInt, so a non-numeric value throws JSONException. The walk and
	        // public-transport maps below follow the same steps.
	        if (obj.has("driveTimeMap")) {
	            JSONObject matrixField = obj.getJSONObject("driveTimeMap");
	            
	            for (Iterator iterator = matrixField.keys(); iterator.hasNext();) {
	                String destID = iterator.next().toString();
	                
	                if (matrixField.get(destID) != null) {
	                    poi.setDriveTimeTo(destID, matrixField.getInt(destID));
	                }
	            }
	        }
	        
	        // Same handling as driveTimeMap, stored through setWalkTimeTo.
	        if (obj.has("walkTimeMap")) {
	            JSONObject matrixField = obj.getJSONObject("walkTimeMap");
	            
	            for (Iterator iterator = matrixField.keys(); iterator.hasNext();) {
	                String destID = iterator.next().toString();
	                
	                if (matrixField.get(destID) != null) {
	                    poi.setWalkTimeTo(destID, matrixField.getInt(destID));
	                }
	            }
	        }
	        
	        // Same handling as driveTimeMap, stored through setPtTimeTo.
	        if (obj.has("ptTimeMap")) {
	            JSONObject matrixField = obj.getJSONObject("ptTimeMap");
	            
	            for (Iterator iterator = matrixField.keys(); iterator.hasNext();) {
	                String destID = iterator.next().toString();
	                
	                if (matrixField.get(destID) != null) {
	                    poi.setPtTimeTo(destID, matrixField.getInt(destID));
	                }
	            }
	        }
	        
	        if (obj.has("added_by_user")) {
	            poi.setFieldValue("added_by_user", obj.getBoolean("added_by_user"));
	        }
	        
	        if (obj.has("isOpen")) {
	            poi.setOpen(obj.getBoolean("isOpen"));
	        }
	        
	        // Builds two parallel lists in the same order: the decoded POICategory objects stored
	        // under "c", and their names passed to setCategories. For example, categories named A
	        // and B give ["A", "B"].
	        if (obj.has("c") && obj.get("c") instanceof JSONArray && obj.getJSONArray("c").length() > 0) {
	            ArrayList<String> szCategories = new ArrayList<String>();
	            JSONArray jsonCategories = obj.getJSONArray("c");
	            int cnt = jsonCategories.length();
	            ArrayList<POICategory> poiCategories = new ArrayList<POICategory>();
	            
	            for (int i = 0; i < cnt; i++) {
	                JSONObject jsonCategory = jsonCategories.getJSONObject(i);
	                POICategory poiCategory = decodeCategory(jsonCategory);
	                poiCategories.add(poiCategory);
	                szCategories.add(poiCategory.getName());
	            }
	            
	            poi.setFieldValue("c", poiCategories);
	            poi.setCategories(szCategories);
	        }
	        
	        // Read only when present. A missing geocenterId is not reset to null.
	        if (obj.has("geocenterId")) {
	            poi.setFieldValue("geocenterId", obj.getString("geocenterId"));
	        }
	        
	        // Uses the same rule as the array fields: a missing key or an empty string form is
	        // stored as null, and anything else goes through getBoolean.
	        for (String fieldName : POI.booleanFields) {
	            if (obj.has(fieldName) && !obj.get(fieldName).toString().isEmpty()) {
	                poi.setFieldValue(fieldName, obj.getBoolean(fieldName));
	            } else {
	                poi.setFieldValue(fieldName, null);
	            }
	        }
	        
	        // Integer fields follow the same rule. A present value that getInt cannot convert
	        // throws JSONException.
	        for (String fieldName : POI.intFields) {
	            if (obj.has(fieldName) && !obj.get(fieldName).toString().isEmpty()) {
	                poi.setFieldValue(fieldName, obj.getInt(fieldName));
	            } else {
	                poi.setFieldValue(fieldName, null);
	            }
	        }
	        
	        // Unlike the intFields loop, a missing or empty fb_likes leaves the field unset
	        // instead of writing null.
	        if (obj.has("fb_likes") && !obj.get("fb_likes").toString().isEmpty()) {
	            poi.setFieldValue("fb_likes", obj.getInt("fb_likes"));
	        }
		}
		
		// The coordinates are read in both formats, and each one is set only when its key is
		// present.
		if (obj.has("latlon_0_coordinate")) {
		    poi.setLat(obj.getDouble("latlon_0_coordinate"));
		}
		
        if (obj.has("latlon_1_coordinate")) {
            poi.setLon(obj.getDouble("latlon_1_coordinate"));
        }
        
        // An opening field may hold a single integer or an array. An array is copied through
        // decodeArrayField, so its elements keep the runtime types the JSONArray holds. A missing
        // or empty value is stored as null.
        for (String fieldName : LannenexConstants.openConstants) {
            if (obj.has(fieldName) && !obj.get(fieldName).toString().isEmpty()) {
                if (obj.get(fieldName) instanceof JSONArray) {
                    poi.setFieldValue(fieldName, decodeArrayField(obj.getJSONArray(fieldName), Integer.class));
                } else {
                    poi.setFieldValue(fieldName, obj.getInt(fieldName));
                }
            } else {
                poi.setFieldValue(fieldName, null);
            }
        }
       
        // Closing fields are handled exactly like opening fields.
        for (String fieldName : LannenexConstants.closeConstants) {
            if (obj.has(fieldName) && !obj.get(fieldName).toString().isEmpty()) {
                if (obj.get(fieldName) instanceof JSONArray) {
                    poi.setFieldValue(fieldName, decodeArrayField(obj.getJSONArray(fieldName), Integer.class));
                } else {
                    poi.setFieldValue(fieldName, obj.getInt(fieldName));
                }
            } else {
                poi.setFieldValue(fieldName, null);
            }
        }
		
		return poi;
	}
	
	/**
	 * Copies the elements in index order, and an empty array gives an empty list. Because of
	 * erasure the cast to T is not checked and nothing is converted. The type argument only fixes
	 * the static type, so an element keeps its runtime class, and a mismatch appears only later
	 * where the element is used as T.
	 */
	public static <T> ArrayList<T> decodeArrayField(JSONArray jsonVal, Class<T> type) throws JSONException {
		ArrayList<T> field = new ArrayList<T>();
		
		for (int i = 0; i < jsonVal.length(); i++) {
			field.add((T)jsonVal.get(i));
		}
		
		return field;
	}

	/**
	 * The zone is given as an ID string and resolved with TimeZone.getTimeZone, which returns GMT
	 * for an ID it does not recognise.
	 */
	public static Date parseDateParameter(JSONObject obj, String param, String tz) throws ParseException, JSONException, LannenexException {
		return parseDate(obj, param, TimeZone.getTimeZone(tz));
	}

	/**
	 * Parses in the JVM default zone.
	 */
	public static Date parseDateParameter(JSONObject obj, String param) throws ParseException, JSONException, LannenexException {
		return parseDate(obj, param, null);
	}

	/**
	 * Parses the string as a time in tz, or in the JVM default zone when tz is null.
	 */
	private static Date parseDate(JSONObject obj, String param, TimeZone tz) throws ParseException, JSONException, LannenexException {
		Date date;

		// getString throws JSONException when the key is missing. parseDate does not catch it, so
		// it reaches the caller.
		String timeString = obj.getString(param);
        try {
            SimpleDateFormat format = formatter.get();
            // The formatter is shared by every call on the same thread, so the zone is set each
            // time. Otherwise a zone left by an earlier call would apply.
            format.setTimeZone(tz == null ? TimeZone.getDefault() : tz);
            // A blank string gives null instead of an exception, and each caller decides what null
            // means.
            date = (timeString == null || timeString.trim().isEmpty()) ? null : format.parse(timeString);
        } catch(NumberFormatException e) {
            throw LannenexException.BAD_REQUEST(String.format("NumberFormatException in parseDateParameter trying to parse string: %s", timeString), e);
        } catch(ArrayIndexOutOfBoundsException e) {
            throw LannenexException.BAD_REQUEST(String.format("ArrayIndexOutOfBoundsException in parseDateParameter trying to parse string: %s", timeString), e);
        }

        return date;
	}

	//returns 0 based day of week a zero is assumed to be sunday
	public static int getStartDay(JSONObject obj, TimeZone tz) throws LannenexException {
		return getStartDay(obj);
	}

	//returns 0 based day of week a zero is assumed to be sunday
	public static int getStartDay(JSONObject obj) throws LannenexException {
		// parseDateParameter runs twice, once to test for null and once to get the value, and each
		// run parses the string again. A missing key becomes BAD_REQUEST through the JSONException
		// catch, and a blank value through the explicit throw.
		int startDay;
		try {
			Date startDate = null;
			
			if (parseDateParameter(obj, "startDate") != null) {
				startDate = parseDateParameter(obj, "startDate");
			} else {
				throw LannenexException.BAD_REQUEST(String.format("getStartDay encoutered empty parameter %s in JSON request object:' %s '", "startDate", obj.toString()));
			}
			
			// Uses a default-zone calendar, the same zone the string was parsed in, so the weekday
			// matches the date written in the string.
			Calendar c = Calendar.getInstance();
			c.setTime(startDate);
			startDay = c.get(Calendar.DAY_OF_WEEK);
		} catch (JSONException e){
			throw LannenexException.BAD_REQUEST(String.format("JSONException in getStartDay failed to extract parameter %s from JSON request object. Error:' %s '", "startDate", e.getMessage()), e);
		} catch (ParseException e){
			throw LannenexException.BAD_REQUEST(String.format("ParseException in getStartDay failed to extract parameter %s from JSON request object. Error:' %s '", "startDate", e.getMessage()), e);
		} catch (NullPointerException e){
			throw LannenexException.BAD_REQUEST(String.format("NPE in getStartDay failed to extract parameter %s from JSON request object. Error:' %s '", "startDate", e.getMessage()), e);
		} catch (NumberFormatException e){
			throw LannenexException.BAD_REQUEST(String.format("NumberFormatException in getStartDay failed to extract parameter %s from JSON request object. Error:' %s '", "startDate", e.getMessage()), e);
		}
		
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6. For
		// example, a Wednesday gives 4 - 1 = 3.
		return startDay-1;		
	}

	//returns 0 based day of week a zero is assumed to be sunday
	public static int getEndDay(JSONObject obj, TimeZone tz) throws LannenexException {
		int endDay;
		try {
			Date endDate = parseDate(obj, "endDate", tz);
			if (endDate != null){
				if(tz.useDaylightTime() && tz.inDaylightTime(endDate)){
					endDate = parseDate(obj, "endDate", tz);
				}
			} else {
				throw LannenexException.BAD_REQUEST(String.format("getEndDay encoutered empty parameter %s in JSON request object:' %s '", "endDate", obj.toString()));
			}
			// The string is parsed and the weekday evaluated in tz.
			Calendar c = Calendar.getInstance(tz);
			c.setTime(endDate);
			endDay = c.get(Calendar.DAY_OF_WEEK);
		} catch (JSONException e){
			throw LannenexException.BAD_REQUEST(String.format("JSONException in getEndDay failed to extract parameter %s from JSON request object. Error:' %s '", "endDate", e.getMessage()), e);
		} catch (ParseException e){
			throw LannenexException.BAD_REQUEST(String.format("ParseException in getEndDay failed to extract parameter %s from JSON request object. Error:' %s '", "endDate", e.getMessage()), e);
		} catch (NullPointerException e){
			throw LannenexException.BAD_REQUEST(String.format("NPE in getEndDay failed to extract parameter %s from JSON request object. Error:' %s '", "endDate", e.getMessage()), e);
		} catch (NumberFormatException e){
			throw LannenexException.BAD_REQUEST(String.format("NumberFormatException in getEndDay failed to extract parameter %s from JSON request object. Error:' %s '", "endDate", e.getMessage()), e);
		}
		
		// Same mapping as getStartDay, so a Sunday gives 1 - 1 = 0 and a Saturday gives 7 - 1 = 6.
		return endDay-1;		
	}

	/**
	 * Reads the time of day in the JVM default zone.
	 */
	public static int getSecondsFromDate(Date startDate) throws LannenexException {
		return getSecondsFromDate(startDate, null);
	}

	public static int getSecondsFromDate(Date startDate, TimeZone tz) throws LannenexException {
		// A null tz falls back to the default zone, which matches parseDate's fallback, so a
		// string parsed and read with the same tz gives back its written clock time.
		Calendar c = tz == null ? Calendar.getInstance() : Calendar.getInstance(tz);
		c.setTime(startDate);
		// Seconds since midnight in tz (the default zone when tz is null), from 0 to 86399. For example, 13:45:30 gives
		// 13*3600 + 45*60 + 30 = 49530.
		return c.get(Calendar.HOUR_OF_DAY)*3600 
				+ c.get(Calendar.MINUTE)*60 
				+ c.get(Calendar.SECOND);
	}

	public static int getStartSeconds(JSONObject obj) throws LannenexException {
		return getStartSeconds(obj, null);
	}

	/**
	 * Here tz may be null: the daylight check is guarded and both parsing and reading fall back to
	 * the default zone. For example, a time part of 08:30:00 gives 8*3600 + 30*60 = 30600.
	 */
	public static int getStartSeconds(JSONObject obj, TimeZone tz) throws LannenexException {
		try {			
			Date startDate = parseDate(obj, "startDate", tz);
			if (startDate != null){
				if(tz != null && tz.useDaylightTime() && tz.inDaylightTime(startDate)){
					startDate = parseDate(obj, "startDate", tz);
				}
			} else {
				// A blank startDate returns 0, which cannot be told apart from a start at
				// midnight. A missing key still ends in BAD_REQUEST through the JSONException
				// catch.
				return 0;
			}
			return getSecondsFromDate(startDate, tz);
		} catch (JSONException e){
			throw LannenexException.BAD_REQUEST(String.format("JSONException in getStartSeconds failed to extract parameter %s from JSON request object", "startDate"), e);
		} catch (ParseException e){
			throw LannenexException.BAD_REQUEST(String.format("ParseException in getStartSeconds failed to extract parameter %s from JSON request object", "startDate"), e);
		} catch (NullPointerException e){
			throw LannenexException.BAD_REQUEST(String.format("NPE in getStartSeconds failed to extract parameter %s from JSON request object", "startDate"), e);
		} catch (NumberFormatException e){
			throw LannenexException.BAD_REQUEST(String.format("NumberFormatException in getStartSeconds failed to extract parameter %s from JSON request object", "startDate"), e);
		}
	}
	
	/**
	 * Parses endDate and reads the time of day in the default zone, whatever tz is. tz is used
	 * only in the daylight check, so it must not be null: a null tz gives NullPointerException,
	 * which becomes BAD_REQUEST. A blank endDate returns 0.
	 */
	public static int getEndSeconds(JSONObject obj, TimeZone tz) throws LannenexException {
		try {			
		 	Date endDate = parseDateParameter(obj, "endDate");
			if (endDate != null){
				if(tz.useDaylightTime() && tz.inDaylightTime(endDate)){
					endDate = parseDateParameter(obj, "endDate");
				}
			} else {
				return 0;
			}
			// Uses the default zone, the same zone parseDateParameter parsed in, so the result is
			// the clock time written in the string.
			return getSecondsFromDate(endDate);
		} catch (JSONException e){
			throw LannenexException.BAD_REQUEST(String.format("JSONException in getEndSeconds failed to extract parameter %s from JSON request object. Error:' %s '", "endDate", e.getMessage()), e);
		} catch (ParseException e){
			throw LannenexException.BAD_REQUEST(String.format("ParseException in getEndSeconds failed to extract parameter %s from JSON request object. Error:' %s '", "endDate", e.getMessage()), e);
		} catch (NullPointerException e){
			throw LannenexException.BAD_REQUEST(String.format("NPE in getEndSeconds failed to extract parameter %s from JSON request object. Error:' %s '", "endDate", e.getMessage()), e);
		}
	}
	
	/**
	 * Decodes the contained POIs in full format.
	 */
	public static PathNode decodePathNode(JSONObject obj) throws JSONException {
	    return decodePathNode(obj, false);
	}
	
	/**
	 * The "pois" array is required, and getJSONArray throws JSONException when it is missing. POIs
	 * are added in array order. The destination index becomes the index of a POI whose isMain() is
	 * true; when several are main the last one wins, and when none is the index is never set. The
	 * node type "nt" is optional.
	 */
	public static PathNode decodePathNode(JSONObject obj, boolean shortFormat) throws JSONException {
		JSONArray jsonPOIs = obj.getJSONArray("pois");
		PathNode pathNode = new PathNode();
		
		for (int i = 0; i < jsonPOIs.length(); ++i) {
			POI poi = new POI();
			JSONObject poiJSON = jsonPOIs.getJSONObject(i);
			poi = decodePOI(poiJSON, shortFormat);
			pathNode.addPOI(poi);
			
			if (poi.isMain()) {
				pathNode.setDestinationIndex(i);
			}
		}
		
		if (obj.has("nt")) {
			pathNode.setNodeType(obj.getString("nt"));
		}
		
		return pathNode;
	}
	
	/**
	 * Only "name" is required. Sub-categories, POI ids and tags are appended in array order. POI
	 * ids become placeholder POIs that carry only their id. Empty ids and empty tags are skipped.
	 * Start time, duration, end time, availability and cgroup are set only when present.
	 */
	public static POICategory decodeCategory(JSONObject jsonObj) throws JSONException {
		POICategory object = new POICategory(jsonObj.getString("name"));
		JSONArray jsonSubs;
		
		if (jsonObj.has("subCategory")){
			jsonSubs = jsonObj.getJSONArray("subCategory");
			if (jsonSubs != null) {
				int cnt = jsonSubs.length();
				
				for (int i = 0; i < cnt; ++i) {
					POISubCategory sub = decodeSubCategory(jsonSubs.getJSONObject(i));
					object.addSubCategory(sub);
				}
			}
		}
		
		// The POI references here are plain id strings, not POI objects, and each one is wrapped
		// with the POI(String) constructor.
		if (jsonObj.has("pois")) {
			JSONArray jsonPOIs = jsonObj.getJSONArray("pois");
			for (int i = 0, length = jsonPOIs.length(); i < length; ++i) {
			    String poiID = jsonPOIs.getString(i);
			    
			    if (poiID != null && !poiID.isEmpty()) {
			        object.addPOI(new POI(poiID));
			    }
			}
		}
		
		if (jsonObj.has("attr_tag")) {
			JSONArray jsonTags = jsonObj.getJSONArray("attr_tag");
			for (int i = 0, length = jsonTags.length(); i < length; ++i) {
			    String tag = jsonTags.getString(i);
			    
			    if (tag != null && !tag.isEmpty()) {
			        object.addTag(tag);
			    }
			}
		}

		if (jsonObj.has("startTime_ti")){
			object.setStartTime(jsonObj.getInt("startTime_ti"));
		}
        if (jsonObj.has("duration_ti")){
            object.setDuration(jsonObj.getInt("duration_ti"));
        }		
		if (jsonObj.has("endTime_ti")){
			object.setEndTime(jsonObj.getInt("endTime_ti"));
		}
		// The price bounds always get a value: a missing bound falls back to the matching constant
		// limit, so a category with no prices spans the full allowed range.
		if (jsonObj.has("lowPrice")){
			object.setLowPrice(jsonObj.getInt("lowPrice"));
		} else {
			object.setLowPrice(LannenexConstants.I_LOW_PRICE_LIMIT);
		}
		if (jsonObj.has("highPrice")){
			object.setHighPrice(jsonObj.getInt("highPrice"));
		} else {
			object.setHighPrice(LannenexConstants.I_HIGH_PRICE_LIMIT);
		}
		if (jsonObj.has("available")){
			object.setAvailable(jsonObj.getBoolean("available"));
		}
		if (jsonObj.has("cgroup")){
			object.setCgroup(jsonObj.getInt("cgroup"));
		}
        
		return object;
	}

	/**
	 * Only "name" is read, and any other key in the object is ignored.
	 */
	public static POISubCategory decodeSubCategory(JSONObject jsonObj) throws JSONException {
		POISubCategory object = new POISubCategory(jsonObj.getString("name"));
		return object;
	}
	
	/**
	 * Requires "cat" to be a non-empty array of category objects. A missing key, an empty array, a
	 * value that is not an array or an element that is not an object all end in BAD_REQUEST.
	 */
	public static ArrayList<POICategory> getCategoriesParameter(JSONObject request) throws LannenexException {
		ArrayList<POICategory> value = new ArrayList<POICategory>();

		try {
			// Checking the key first gives a missing parameter the same message as an empty array,
			// instead of the message text a JSONException would carry.
			if (!request.has("cat")) {
				throw LannenexException.BAD_REQUEST("Missing or empty parameter " + "cat");
			}

			JSONArray jsonValue = request.getJSONArray("cat");
			if (jsonValue == null || jsonValue.length() == 0) {
				throw LannenexException.BAD_REQUEST("Missing or empty parameter " + "cat");
			}

			int cnt = jsonValue.length();
			for (int i = 0; i < cnt; ++i) {
				POICategory category = JSONDecoder.decodeCategory(jsonValue.getJSONObject(i));
				value.add(category);
			}
		} catch (JSONException ex) {
			throw LannenexException.BAD_REQUEST(String.format("getCategoriesParameter failed to extract parameter %s from JSON request object. Error:' %s '", "cat", ex.getMessage()), ex);
		}
		return value;
	}

	/**
	 * Optional parameter: when it is absent, or present but not an array, the swallowed
	 * JSONException leaves jsonValue null and defaultValue is returned. An empty array returns an
	 * empty list, not the default. Required parameter: absent, not an array, or empty gives
	 * BAD_REQUEST. An element that getString rejects gives BAD_REQUEST even when the parameter is
	 * optional.
	 */
	public static ArrayList<String> getStringArrayParameter(JSONObject request, String parameterName, boolean isRequired, ArrayList<String> defaultValue) throws LannenexException {
		JSONArray jsonValue = null;
		try
		{
			if (!request.has(parameterName)) {
				if (isRequired) {
					throw LannenexException.BAD_REQUEST("Missing or empty parameter " + parameterName);					
				}
			} else {
				jsonValue = request.getJSONArray(parameterName);
			}
	  	} catch (JSONException ex) {
	  		if (isRequired) {
	  			throw LannenexException.BAD_REQUEST(String.format("getStringArrayParameter failed to extract required parameter %s from JSON request object. Error: ' %s '", parameterName, ex.getMessage()), ex);
	  		}
	  	}
		if (isRequired) {		
			if (jsonValue == null || jsonValue.length() == 0) {
				throw LannenexException.BAD_REQUEST("Missing or empty parameter " + parameterName);
			}
		}
		
		ArrayList<String> value;
		
		
		// jsonValue is null only when an optional parameter was absent or was not an array.
		if (jsonValue == null) {
			value = defaultValue;
		} else {
			try {
				int cnt = jsonValue.length();
				value = new ArrayList<String>(cnt);

				for (int i = 0; i < cnt; ++i) {
					value.add(jsonValue.getString(i));
				}
			} catch (JSONException e) {
				throw LannenexException.BAD_REQUEST(String.format("getStringArrayParameter failed to extract parameter %s from JSON request object. Error: '%s'", parameterName, e.getMessage()), e);
		    }
		}
		
		return value;
	}

	/**
	 * The default is never used, because a required parameter either yields a non-empty list or
	 * throws.
	 */
	public static ArrayList<String> getRequiredStringArrayParameter(JSONObject request, String parameterName) throws LannenexException {
		return getStringArrayParameter(request, parameterName, true, null);
	}

	public static String getOptionalParameter(JSONObject request, String parameterName) throws LannenexException {
		return getParameter(request, parameterName, false, null);
	}

	public static String getOptionalParameter(JSONObject request, String parameterName, String defaultValue) throws LannenexException {
		return getParameter(request, parameterName, false, defaultValue);
	}

	public static String getRequiredParameter(JSONObject request, String parameterName) throws LannenexException {
		return getParameter(request, parameterName, true, null);
	}

	public static String getParameter(JSONObject request, String parameterName, boolean isRequired) throws LannenexException {
		return getParameter(request, parameterName, isRequired, null);
	}

	/**
	 * An optional parameter falls back to defaultValue only when the result is null, meaning
	 * absent or rejected by getString. An empty string is returned as "". For example, {"q": ""}
	 * gives "" when optional but BAD_REQUEST when required.
	 */
	public static String getParameter(JSONObject request, String parameterName, boolean isRequired, String defaultValue) throws LannenexException {
		String value = null;
		try
		{
			if (!request.has(parameterName)) {
				if (isRequired) {
					throw LannenexException.BAD_REQUEST("Missing or empty parameter " + parameterName);					
				}
			} else {
				value = request.getString(parameterName);
			}
	  	} catch (JSONException ex) {
	  		if (isRequired) {
	  			throw LannenexException.BAD_REQUEST(String.format("Failed to extract parameter %s from JSON request object", parameterName), ex);
	  		}
	  	}

		if (isRequired) {		
			if (value == null || value.isEmpty()) {
				throw LannenexException.BAD_REQUEST("Missing or empty parameter " + parameterName);
			}
		}
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}

	
	/**
	 * Unlike the string variant, an absent optional parameter returns null, not defaultValue. A
	 * value that is not an array gives BAD_REQUEST whether or not the parameter is required.
	 * Elements are read as strings and parsed with Integer.parseInt, so ["3", "12"] gives [3, 12].
	 * An optional empty array gives an empty list.
	 */
	public static ArrayList<Integer> getIntArrayParameter(JSONObject request, String parameterName, boolean isRequired, ArrayList<Integer> defaultValue) throws LannenexException {
		JSONArray jsonValue;

		try
		{
			if (!request.has(parameterName)) {
				if (isRequired) {
					throw LannenexException.BAD_REQUEST("Missing or empty parameter " + parameterName);					
				} else {
					return null;
				}
			}
	
			jsonValue = request.getJSONArray(parameterName);
	  	} catch (JSONException ex) {
	  		{
	  			throw LannenexException.BAD_REQUEST(String.format("Failed to extract parameter %s from JSON request object", parameterName), ex);
	  		}
	  	}
		if (isRequired) {		
			if (jsonValue == null || jsonValue.length() == 0) {
				throw LannenexException.BAD_REQUEST("Missing or empty parameter " + parameterName);
			}
		}
		
		ArrayList<Integer> value;
		
		
		if (jsonValue == null) {
			value = defaultValue;
		} else {
			try {
				int cnt = jsonValue.length();
				value = new ArrayList<Integer>(cnt);

				for (int i = 0; i < cnt; ++i) {
					value.add(Integer.parseInt(jsonValue.getString(i)));
				}
			} catch (JSONException e) {
				throw LannenexException.BAD_REQUEST(String.format("Failed to extract parameter %s from JSON request object", parameterName), e);
		    } catch (NumberFormatException e) {
		    	// A non-numeric element such as "x" is reported as SERVER_FAILURE, not
		    	// BAD_REQUEST.
		    	throw LannenexException.SERVER_FAILURE("Could not parse integer values in paraemter " + parameterName, e);
			}
		}
		
		return value;
	}


	/**
	 * A required parameter either yields a non-empty list or throws, so the null default is never
	 * returned.
	 */
	public static ArrayList<Integer> getRequiredIntArrayParameter(JSONObject request, String parameterName) throws LannenexException {
		return getIntArrayParameter(request, parameterName, true, null);
	}
	
	/**
	 * Returns null, not an empty map, when "priceRanges" is absent. Each key maps to an object
	 * with optional lowPrice and highPrice, and a missing bound takes the matching constant limit.
	 * For example, {"museum": {"lowPrice": 5}} maps museum to (5, I_HIGH_PRICE_LIMIT).
	 * JSONException from a wrongly typed value propagates unconverted.
	 */
	public static Map<String, Pair<Integer, Integer>> getPriceRangesParameter(JSONObject requestBody) throws JSONException {
		Map<String, Pair<Integer, Integer>> priceRanges = null;
		
		if (requestBody.has("priceRanges")) {
			priceRanges = new HashMap<String, Pair<Integer, Integer>>();
			JSONObject rangesJSON = requestBody.getJSONObject("priceRanges");
			
			Iterator<String> keys = rangesJSON.keys();
			
			while(keys.hasNext()) {
				String key = keys.next();
				// The limits are reset for every key, so a bound given for one key never carries
				// over to the next key.
				int lowPrice = LannenexConstants.I_LOW_PRICE_LIMIT;
				int highPrice = LannenexConstants.I_HIGH_PRICE_LIMIT;
				JSONObject pricesJSON = rangesJSON.getJSONObject(key);
				
				if (pricesJSON.has("lowPrice")) {
					lowPrice = pricesJSON.getInt("lowPrice");
				}
				
				if (pricesJSON.has("highPrice")) {
					highPrice = pricesJSON.getInt("highPrice");
				}
				
				priceRanges.put(key, new Pair<Integer, Integer>(lowPrice, highPrice));
			}
		}
		
		return priceRanges;
	}
	
}
