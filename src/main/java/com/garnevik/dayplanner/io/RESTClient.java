/*
 * Builds the JSON requests the planning server expects, posts them over HTTP and turns the JSON
 * replies into model objects; it also builds directions-service URLs and reads photo feeds. Most
 * prepare methods read the shared AppState singleton, fill a body object and a header object, let
 * encodeHeader add the common header fields, and return the serialized text, or null if anything
 * threw. The send methods post that text with a client from getHttpClient and record each
 * successful request/response pair in AppState history; several answer straight from that history
 * without touching the network. The parse methods first read the header's error block through
 * GetJSONError and then decode the body, mostly through JSONDecoder. A caller therefore prepares,
 * then sends, then parses, in that order.
 */
package com.garnevik.dayplanner.io;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.GeoCenter;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.PlacePhotoURLs;
import com.garnevik.dayplanner.model.Preset;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.model.SubCategory;
import com.garnevik.dayplanner.ui.util.RequestResponsePair;
import com.garnevik.dayplanner.util.Constants;
import com.lannenex.exception.LannenexException;
import com.lannenex.model.User;
import com.lannenex.prototol.json.JSONRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RESTClient {
	/**
	 * Sent as "pv" in every request header by encodeHeader, so every request carries this one
	 * value.
	 */
	private static String _protocolVersion = "6";
	/**
	 * Joined with the SDK level in encodeHeader, giving a platform value such as "android 19".
	 */
	private static String _platform = "android";
	
	/**
	 * Reads the whole stream line by line and adds "\n" after each line, so a non-empty result
	 * always ends in a newline and CR LF line ends become LF. The reader uses the platform default
	 * charset. A read failure is only logged, so the caller gets whatever text arrived before it
	 * instead of an exception. The stream is closed in finally on every path.
	 */
	private static String streamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
		    while ((line = reader.readLine()) != null) {
		      sb.append(line + "\n");
		    }
	    } catch (IOException e) {
	    	Log.e("Garnevik","Exception:", e);
	    }
		finally {
		    try {
		        is.close();
		    } catch (IOException e) {
		    	Log.e("Garnevik","Exception:", e);
		    }
	    }
	    return sb.toString();
	}
	
	/**
	 * Turns the first entry of header.error into a RequestStatus. Later entries are ignored. A
	 * missing errorMessage becomes "Server error", and a missing errorCode or severity leaves that
	 * field as RequestStatus sets it. With no header, no error key or an empty error array, the
	 * status is ERROR_SUCCESS, and callers test exactly that code.
	 */
	private static RequestStatus GetJSONError(JSONObject jsonResponse) throws JSONException {
		RequestStatus status=new RequestStatus();
		if(jsonResponse.has("header")){
    		JSONObject jsonHeader=jsonResponse.getJSONObject("header");
    		if(jsonHeader.has("error")){
    			JSONArray jsonErrors=jsonHeader.getJSONArray("error");
    			if(jsonErrors.length()>0){
    				JSONObject jsonError=(JSONObject) jsonErrors.get(0);
    				
    				//get error message
    				if(jsonError.has("errorMessage")){
    					status.setServerErrorMsg(jsonError.getString("errorMessage"));
    				}
    				else
    					status.setServerErrorMsg("Server error");
    				
    				//get error code
    				if(jsonError.has("errorCode")){
    					status.setErrorCode(jsonError.getInt("errorCode"));
    				}
    				
    				//get error severity
    				if(jsonError.has("severity")){
    					status.setErrorSeverity(jsonError.getInt("severity"));
    				}
    				
    				// Returns here so the success code set at the end cannot overwrite the error
    				// just read.
    				return status;
    			}
    		}
		}
		status.setErrorCode(Constants.ERROR_SUCCESS);
		return status;
	}
	
	/**
	 * Appends every decoded category to the caller's list without clearing it first. A reply that
	 * is not JSON is reported as ERROR_WIFI_LOGIN_REQUIRED, which matches the public Wi-Fi sign-in
	 * message the other parsers throw. Any other failure is reported as ERROR_UNKNOWN.
	 */
	public static RequestStatus parseJSON_CASM(String serverResponse, ArrayList<Category> categories){
		JSONObject jsonResponse;
		RequestStatus status=new RequestStatus();
		Category category=null;
		try{
			jsonResponse = new JSONObject(serverResponse);
		}
		catch(JSONException ex)
		{
			Log.e("Garnevik","Exception:", ex);
			status.setErrorCode(Constants.ERROR_WIFI_LOGIN_REQUIRED); //not valid JSON. Decoding failed
			return status; //decoding error occurred
		}
		catch(Exception ex)
		{
			Log.e("Garnevik","Exception:", ex);
			status.setErrorCode(Constants.ERROR_UNKNOWN); //not valid JSON
			return status; //decoding error occurred
		}
	     
	
	    
		try{
			
			//get error
			status=GetJSONError(jsonResponse);
			// Unlike the route, preset and search parsers, this stops on any non-success code,
			// even when its severity is lower than SEVERITY_ERROR.
			if(status.getErrorCode() != Constants.ERROR_SUCCESS){
				return status;
			}
			
			
			
			// getJSONObject throws when "body" is missing, so a reply without a body ends up in
			// the catch below as ERROR_UNKNOWN.
			JSONObject jsonBody=jsonResponse.getJSONObject("body");
			if(jsonBody!=null){
		
				JSONArray categoriesJSON=jsonBody.getJSONArray("cat"); 
				
				for( int i=0;i<categoriesJSON.length();i++){
	     			JSONObject categoryJSON=(JSONObject) categoriesJSON.get(i);
	     			// Only entries whose objectType is "category" are decoded, and null results
	     			// from the decoder are dropped. An entry without objectType throws. That ends
	     			// the loop, but the categories already added stay in the caller's list, next
	     			// to an ERROR_UNKNOWN status.
	     			if(categoryJSON.getString("objectType").equals("category") ){
	     				category=JSONDecoder.decodeCategoryAnd(categoryJSON);
	     				if(category!=null){
	     					categories.add(category);
	     				}     					
	     			}
	     		}
			}
			
		}
		catch(JSONException ex)
		{
			Log.e("Garnevik","Exception:", ex);
			status.setErrorCode(Constants.ERROR_UNKNOWN); //not valid JSON
			return status; //decoding error occurred
		}
		
		//success
		return status;
	}
	
	/**
	 * Builds the casm request from the current search parameters and puts the social tokens into
	 * the header. Any exception, from a missing session object to a JSON failure, is logged and
	 * the method returns null, so callers must check for null before sending.
	 */
	public static String prepareCASMRequest() {
		String strRequest=null;
		
		JSONObject json = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		JSONObject header = new JSONObject();
		
		try {
			SearchParams searchParams = AppState.getInstance().getSearchParams();
			
			// These fields go into the same header object that encodeHeader fills later. None of
			// its keys overlap these, so none of them is overwritten.
			header.put("fbAuthToken", AppState.getInstance().getFacebook().getAccessToken());
			header.put("twitter_access_token", AppState.getInstance().getTwitterOauthToken());
        	header.put("twitter_secret", AppState.getInstance().getTwitterOauthTokenSecret());
			
	        json.put("action", "casm");
			json.put("geocenterId", AppState.getInstance().getSearchParams().getGeocenterID());
				
			//lat/lng are specified from the start
			if (searchParams.getStartLocationType() != 2)
			{
				// A coordinate pair is sent only when both values are non-zero. A point that lies
				// exactly on the equator or the prime meridian is therefore left out, and the end
				// pair is judged apart from the start pair.
				if(searchParams.getLatFrom() != 0.0 && searchParams.getLngFrom() != 0.0){
					json.put("slt", searchParams.getLatFrom());
					json.put("sln", searchParams.getLngFrom());
				}
				if(searchParams.getLatTo() != 0.0 && searchParams.getLngTo() != 0.0){
					json.put("elt", searchParams.getLatTo());
					json.put("eln", searchParams.getLngTo());
				}
			}

			//maxWalkingDistance
			int md = (int) (5280 * (0.5 + 0.5 * searchParams.getMaxWalkingDist()));
			// md comes from the level just above it: 5280 * (0.5 + 0.5 * level). Level 0 gives
			// 2640, level 1 gives 5280 and level 3 gives 10560 feet. Any fraction is dropped by
			// the int cast.
			json.put("maxWalkingDistance", md);
			
			//trm
			json.put("trm", RESTClient.EncodeTransportMode(searchParams));
			
			// The start date goes out as the text already held in SearchParams. endDate is added
			// only when the user chose an end time, so the server must treat it as optional.
			json.put("startDate", searchParams.getStartTimeDate());
        	if(searchParams.isEndTimeSpecified()){
				json.put("endDate", searchParams.getEndTimeDate());
			}
			
        	//price ranges
        	json.put("priceRanges", RESTClient.EncodePriceRanges(searchParams));
        	
			// The header object is stored by reference, so encodeHeader still reaches the request
			// when it runs after this put. It only has to run before toString.
			jsonRequest.put("body", json);
			RESTClient.encodeHeader(header);
			jsonRequest.put("header", header);
			// This exact text later serves as the history key in doPostRequest. A rebuilt request
			// that differs in any field, including header values such as gmtoffset or locale, is
			// therefore not found in the cache.
			strRequest = jsonRequest.toString();
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik"," request: " + strRequest);
		} 
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return strRequest;
	}
	
	//create CASM request for all categories
	public static String prepareCASMGetAllRequest() {
		String strRequest=null;
		
		JSONObject json = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		JSONObject header = new JSONObject();
		
		try {
			
	        json.put("action", "casm");
			json.put("geocenterId", AppState.getInstance().getCurGeocenter().getId());
			
			//we want all cats so set TRM=car+walk
			SearchParams searchParams=new SearchParams();
			searchParams.setCarSelected(true);
			searchParams.setWalkSelected(true);
			
			//trm
			json.put("trm", RESTClient.EncodeTransportMode(searchParams));
        	
			jsonRequest.put("body", json);
			RESTClient.encodeHeader(header);
			jsonRequest.put("header", header);
			strRequest = jsonRequest.toString();
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik","Get all cats request: " + strRequest);
		} 
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return strRequest;
	}
	
	/**
	 * Builds a rand request from the current geocenter, walking distance, trip intensity and
	 * transport mode, with the device's current local time as startDate. It sends no social
	 * tokens. On any exception it returns null.
	 */
	public static String prepareRANDRequest() {
		String strRequest=null;
		
		JSONObject json = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		JSONObject header = new JSONObject();
		
		try {
			SearchParams searchParams = AppState.getInstance().getSearchParams();
			
			json.put("action", "rand");
	        json.put("geocenterId", AppState.getInstance().getCurGeocenter().getId());
	        
	        //maxWalkingDistance. server uses feet
			int md = (int) (5280 * (0.5 + 0.5 * searchParams.getMaxWalkingDist()));
			json.put("maxWalkingDistance", md);
			
			//tripIntensity
			json.put("tripIntensity", searchParams.getTripIntensity() + 1);
			
			//trm
			json.put("trm", RESTClient.EncodeTransportMode(searchParams));
			
			//current time
			java.util.Calendar startDateTime=java.util.Calendar.getInstance();
			// The pattern has no zone part, so the server receives local wall time. The device's
			// offset from UTC reaches the server only through the gmtoffset header field.
			java.text.SimpleDateFormat sdfOut = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			json.put("startDate", sdfOut.format(startDateTime.getTime()));
			
			jsonRequest.put("body", json);
			RESTClient.encodeHeader(header);
			jsonRequest.put("header", header);
			strRequest = jsonRequest.toString();
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik"," request: " + strRequest);
		} 
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return strRequest;
	}
	
	//send mark_visited request
	public static String prepareMarkAsVisited(ArrayList<Place> poiIDs) {
		String strRequest=null;
		
		JSONObject json = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		JSONObject header = new JSONObject();
		
		try {
			SearchParams searchParams = AppState.getInstance().getSearchParams();
			
			header.put("fbAuthToken", AppState.getInstance().getFacebook().getAccessToken());
			header.put("twitter_access_token", AppState.getInstance().getTwitterOauthToken());
        	header.put("twitter_secret", AppState.getInstance().getTwitterOauthTokenSecret());
			
	        json.put("action", "mark_visited");
	        
	        JSONArray jsonPOIs=new JSONArray();
	        for(int i=0;i<poiIDs.size();i++){
		        JSONObject poi=new JSONObject();
	        	poi.put("id",poiIDs.get(i).getId());
	        	jsonPOIs.put(poi);
	        }
			json.put("pois", jsonPOIs);
			
			jsonRequest.put("body", json);
			RESTClient.encodeHeader(header);
			jsonRequest.put("header", header);
			strRequest = jsonRequest.toString();
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik","prepareMarkAsVisited request: " + strRequest);
		} 
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return strRequest;
	}
	
	//returns null in case of error
	public static String prepareRouteResponse(ArrayList<RouteNode> nodes) {
		String strRequest=null;
		
		JSONObject jsonBody = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		JSONObject header = new JSONObject();
		
		try {
			SearchParams searchParams = AppState.getInstance().getSearchParams();
			
			//trm
			jsonBody.put("trm", RESTClient.EncodeTransportMode(searchParams));
			
			//route
			JSONArray route=new JSONArray();
			
			JSONArray jsonPathNodes=new JSONArray();
			// Same bound as i < size. An empty node list gives an empty nodes array.
			for(int i=0;i<=nodes.size()-1;i++){
				// Each node is encoded with the same search parameters and the id of the current
				// geocenter.
				jsonPathNodes.put(JSONEncoder.encodePathNode(nodes.get(i), searchParams, AppState.getInstance().getCurGeocenter().getId()));
			}
			JSONObject routeContents=new JSONObject();
			routeContents.put("nodes", jsonPathNodes);
			
			//trip_id 
			String tripId=AppState.getInstance().getItinerary().getTripId();
			// When the itinerary has no trip id yet, the fixed text "dummyid" is sent in its
			// place, so the key is never missing or empty.
			if(tripId != null && tripId.length()>0){
				routeContents.put("trip_id", tripId);
			}
			else{
				routeContents.put("trip_id", "dummyid");
			}
			
			route.put(routeContents);

			jsonBody.put("route", route);
			
			jsonBody.put("startDate",searchParams.getStartTimeDate());
        	if(searchParams.isEndTimeSpecified()){
				jsonBody.put("endDate",searchParams.getEndTimeDate());
			}
        	
        	// When isStartEndLocSpecified is set, only the start pair is sent. The end pair is
        	// left out in this request.
        	if(searchParams.isStartEndLocSpecified()){
				jsonBody.put("slt", searchParams.getLatFrom());
				jsonBody.put("sln", searchParams.getLngFrom());
			}
        	else{
        		jsonBody.put("geocenterId", AppState.getInstance().getSearchParams().getGeocenterID());
        	}
			
			jsonRequest.put("body", jsonBody);
			RESTClient.encodeHeader(header);
			jsonRequest.put("header", header);
			strRequest = jsonRequest.toString();
			
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik","prepared route response" + strRequest);
		} 
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return strRequest;
	}
	
	/**
	 * Same body as prepareRouteResponse, plus action "recalc" and the social tokens in the header.
	 * Changes to the node or route format should go into both methods.
	 */
	public static String prepareRecalcItinerary(ArrayList<RouteNode> nodes) {
		String strRequest=null;
		
		JSONObject jsonBody = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		JSONObject header = new JSONObject();
		
		try {
			SearchParams searchParams = AppState.getInstance().getSearchParams();
			
			header.put("fbAuthToken", AppState.getInstance().getFacebook().getAccessToken());
			header.put("twitter_access_token", AppState.getInstance().getTwitterOauthToken());
        	header.put("twitter_secret", AppState.getInstance().getTwitterOauthTokenSecret());
			
	        jsonBody.put("action", "recalc");
			
			//trm
			jsonBody.put("trm", RESTClient.EncodeTransportMode(searchParams));
			
			//route
			JSONArray route=new JSONArray();
			
			JSONArray jsonPathNodes=new JSONArray();
			for(int i=0;i<=nodes.size()-1;i++){
				// Node encoding goes through the same JSONEncoder call as prepareRouteResponse, so
				// the two requests describe nodes in the same way.
				jsonPathNodes.put(JSONEncoder.encodePathNode(nodes.get(i), searchParams, AppState.getInstance().getCurGeocenter().getId()));
			}
			JSONObject routeContents=new JSONObject();
			routeContents.put("nodes", jsonPathNodes);
			
			//trip_id 
			String tripId=AppState.getInstance().getItinerary().getTripId();
			if(tripId != null && tripId.length()>0){
				routeContents.put("trip_id", tripId);
			}
			else{
				routeContents.put("trip_id", "dummyid");
			}
			
			route.put(routeContents);

			jsonBody.put("route", route);
			
			jsonBody.put("startDate",searchParams.getStartTimeDate());
        	if(searchParams.isEndTimeSpecified()){
				jsonBody.put("endDate",searchParams.getEndTimeDate());
			}
        	
        	if(searchParams.isStartEndLocSpecified()){
				jsonBody.put("slt", searchParams.getLatFrom());
				jsonBody.put("sln", searchParams.getLngFrom());
			}
        	else{
        		jsonBody.put("geocenterId", AppState.getInstance().getSearchParams().getGeocenterID());
        	}
			
			jsonRequest.put("body", jsonBody);
			RESTClient.encodeHeader(header);
			jsonRequest.put("header", header);
			strRequest = jsonRequest.toString();
			
			if (AppState.getInstance().isDebugBuild())
				Log.d("Garnevik","sending recalc request");
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik","prepareRecalcItinerary request: " + strRequest);
		} 
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return strRequest;
	}
	
	//query google db for transit directions between to wpts
	public static String prepareGetTransitDirections(Place origin, Place destination) {
		String strRequest=null;
		
		JSONObject json = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		JSONObject header = new JSONObject();
		
		try {
			SearchParams searchParams = AppState.getInstance().getSearchParams();
				       
	        //url
	        strRequest="http://maps.googleapis.com/maps/api/directions/json?origin=" + origin.getLat() + "," + origin.getLon() 
	        		+ "&destination=" + destination.getLat() + "," + destination.getLon();
	        
	        strRequest+="&sensor=false"; //use "true" if request comes from device
	        strRequest+="&mode=transit";

	        //adjust based on arrival time from start
	        java.util.Calendar startDateTimeMidnight=java.util.Calendar.getInstance();
	        // Calendar months are zero-based, so getDateMonth must hold 0 to 11, the same form
	        // parseJSON_ROUTE_Request stores from Calendar.MONTH. The millisecond field keeps its
	        // current value, and the division below drops it.
	        startDateTimeMidnight.set(searchParams.getDateYear(), searchParams.getDateMonth(), searchParams.getDateDay(), 0, 0, 0);
	        long secondsSinceEpochMidnight= startDateTimeMidnight.getTimeInMillis() / 1000;
	        // getTimeFrom is taken as seconds after local midnight of the search date. The sum is
	        // therefore an absolute epoch second.
	        long secondsSinceEpoch=secondsSinceEpochMidnight+(long)destination.getTimeFrom(); //number of seconds since POSIX epoch time
	        strRequest+="&arrival_time="+secondsSinceEpoch;	
	        	        
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik","prepareGetDirections request: " + strRequest);
		} 
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return strRequest;
	}
	
	//query google db transit directions along the entire route
	public static String prepareGetTransitDirections(ArrayList<Place> itinArrayList) {
		String strRequest=null;
		
		JSONObject json = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		JSONObject header = new JSONObject();
		
		try {
			SearchParams searchParams = AppState.getInstance().getSearchParams();
				       
	        //url
	        strRequest="http://maps.googleapis.com/maps/api/directions/json?origin=" + itinArrayList.get(0).getLat() + "," + itinArrayList.get(0).getLon() 
	        		+ "&destination=" + itinArrayList.get( itinArrayList.size() - 1).getLat() + "," + itinArrayList.get( itinArrayList.size() - 1).getLon();
	        
	        strRequest+="&sensor=false"; //use "true" if request comes from device
	        
	        //waypoints
	        strRequest+="&waypoints=";
	        // Each waypoint is followed by "|", so a trailing separator remains. For example, with
	        // four places, places 1 and 2 become "lat1,lon1|lat2,lon2|". With only two places,
	        // "waypoints=" stays empty.
	        for(int i=1;i<itinArrayList.size()-1;i++){
	        	strRequest+=itinArrayList.get(i).getLat() + "," + itinArrayList.get(i).getLon()+"|";
	        }
	        strRequest+="&mode=transit";
	        	        
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik","prepareGetDirections request: " + strRequest);
		} 
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return strRequest;
	}
	
	//query google db
	public static String prepareGetDirections(ArrayList<Place> itinArrayList) {
		String strRequest=null;
		
		JSONObject json = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		JSONObject header = new JSONObject();
		
		try {
			SearchParams searchParams = AppState.getInstance().getSearchParams();
				       
	        //url
	        strRequest="http://maps.googleapis.com/maps/api/directions/json?origin=" + itinArrayList.get(0).getLat() + "," + itinArrayList.get(0).getLon() 
	        		+ "&destination=" + itinArrayList.get( itinArrayList.size() - 1).getLat() + "," + itinArrayList.get( itinArrayList.size() - 1).getLon();
	        
	        strRequest+="&sensor=false"; //use "true" if request comes from device
	        
	        //waypoints
	        strRequest+="&waypoints=";
	        for(int i=1;i<itinArrayList.size()-1;i++){
	        	strRequest+=itinArrayList.get(i).getLat() + "," + itinArrayList.get(i).getLon()+"|";
	        }
	        	        
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik","prepareGetDirections request: " + strRequest);
		} 
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return strRequest;
	}
	
	//returns the duration of the first leg, or null if it can't be read
	public static Double parseJSON_GetTransitDirections(String serverResponse) throws JSONException {
		JSONObject object;
		try{
			// A reply that is not JSON is rethrown with the Wi-Fi sign-in message. Every other
			// failure below makes the method return null instead.
			object = new JSONObject(serverResponse);
		}
		catch(JSONException ex){
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik","parseJSON_GetTransitDirections response: " + serverResponse);
			Log.e("Garnevik","Exception:", ex);
			throw new JSONException("Connection error. If you connected via public Wi-Fi please sign-in to the network");
		}
		double val=0;
		try
		{
			JSONArray jsonRoutes = object.getJSONArray("routes");
			JSONArray jsonLegs=((JSONObject) jsonRoutes.get(0)).getJSONArray("legs");
			// Only the first route and its first leg are read. duration.value is the time the
			// directions service reports for that leg, in seconds.
			val=((JSONObject) jsonLegs.get(0)).getJSONObject("duration").getDouble("value");
		}
		catch(Exception e){
			Log.e("Garnevik","Exception:", e);
			return null;
		}
		return val;
	}
	//parse JSON response and build list of route points
	public static ArrayList<com.google.android.maps.GeoPoint> parseJSON_GetDirections(String serverResponse, Itinerary itinerary ) throws JSONException {
		//decode header
		JSONObject jsonResponse;
		RequestStatus status=new RequestStatus();
		try{
			jsonResponse = new JSONObject(serverResponse);
		}
		catch(JSONException ex){
			Log.e("Garnevik","Exception:", ex);
			throw new JSONException("Connection error. If you connected via public Wi-Fi please sign-in to the network");
		}
		// Builds a polyline from the first route. For each leg it adds the start_location of every
		// step, then the end_location of the leg's last step. Coordinates become integer
		// microdegrees through ×1E6 and intValue, which cuts toward zero, so 59.91394 becomes
		// 59913940. If any part is missing, the points gathered so far are returned instead of
		// null. Only a reply that is not JSON throws.
		ArrayList<com.google.android.maps.GeoPoint> route=null;
		try
		{
			route=new ArrayList<com.google.android.maps.GeoPoint>();
			JSONArray jsonRoutes = jsonResponse.getJSONArray("routes");
			JSONArray jsonLegs;
			JSONArray jsonSteps;
			
			jsonLegs=((JSONObject) jsonRoutes.get(0)).getJSONArray("legs");
			for(int j=0;j<jsonLegs.length();j++){
				
				jsonSteps=((JSONObject) jsonLegs.get(j)).getJSONArray("steps");
				
				for(int i=0;i<jsonSteps.length();i++){
					
					JSONObject startLoc=((JSONObject) jsonSteps.get(i)).getJSONObject("start_location");
					Double geoLat = startLoc.getDouble("lat") * 1E6;
					Double geoLng = startLoc.getDouble("lng") * 1E6;
					com.google.android.maps.GeoPoint p=new com.google.android.maps.GeoPoint(geoLat.intValue(), geoLng.intValue()); 
					route.add(p);
				}
				
				// Step starts never include the point where the leg ends, so this adds it. A leg
				// with no steps throws here and stops the build with the partial route.
				JSONObject endLoc=((JSONObject) jsonSteps.get(jsonSteps.length()-1)).getJSONObject("end_location");
				Double geoLat = endLoc.getDouble("lat") * 1E6;
				Double geoLng = endLoc.getDouble("lng") * 1E6;
				com.google.android.maps.GeoPoint p=new com.google.android.maps.GeoPoint(geoLat.intValue(), geoLng.intValue()); 
				route.add(p);
			}
		}
		catch(Exception ex){
			Log.e("Garnevik","Exception:", ex);
		}
		return route;
	}

	
	/**
	 * Unlike the other requests, the Facebook token goes in the body and not in the header. The
	 * two social values are added only when both are non-null, so one of them alone is never sent.
	 * The request is not logged.
	 */
	public static String prepareRegisterRequest(String twitterToken, String twitterVerifier) {
		String strRequest=null;
		
		JSONObject json = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject jsonRequest = new JSONObject();

		try {
			
	        json.put("action", "register");
	        json.put("fbAuthToken", AppState.getInstance().getFacebook().getAccessToken());
	        if(twitterToken!=null && twitterVerifier!=null){
	        	json.put("twitter_request_token", twitterToken);
	        	json.put("twitter_token_verifier", twitterVerifier);
	        }
			
			jsonRequest.put("body", json);
			
			encodeHeader(header);
			jsonRequest.put("header", header);
			
			strRequest = jsonRequest.toString();
		} 
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return strRequest;
	}
	
	private static HttpClient getHttpClient(String url, boolean trustAllCerts) throws MalformedURLException {
		HttpClient httpclient;
		if (trustAllCerts) {
		    HttpParams params = new BasicHttpParams();
		    HttpConnectionParams.setConnectionTimeout(params, 15000);
		    HttpConnectionParams.setSoTimeout(params, 60000);
	
		    final SchemeRegistry registry = new SchemeRegistry();		
		    URL urlObject = new URL(url);
		    //fall back to the protocol's default port when the url has none
		    int port = (urlObject.getPort() > 0) ? urlObject.getPort() : urlObject.getDefaultPort(); 
		
		    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		    registry.register(new Scheme("http", new PlainSocketFactory(), port));	
		    registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), port));
		
		    // A new client and connection manager are created on every call. Nothing is shared
		    // between requests.
		    httpclient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} 
		else {
			httpclient = new DefaultHttpClient();
		}
		return httpclient;
	}
	
	/**
	 * Builds and posts the presets request for the current geocenter. The response is recorded in
	 * history, but history is never read here, so this method always goes to the network. A JSON
	 * build failure is only logged, and whatever was built is still sent. Non-200 replies and
	 * socket errors surface as SocketException. Any other failure, such as an IOException from
	 * execute, is logged and gives null.
	 */
	public static String doPostGetPresetsList(String url, boolean trustAllCerts, String content_type) throws SocketException, MalformedURLException {		
		HttpClient httpclient = getHttpClient(url, trustAllCerts);
		HttpPost httppost = new HttpPost(url);
		String strStatusLine="";
		   
		JSONObject body = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
	     
		try
		{
			body.put("action", "presets");
			body.put("geocenterId", AppState.getInstance().getCurGeocenter().getId());
			if (AppState.getInstance().isDebugBuild())
				Log.d("Garnevik","doPostGetPresetsList(). geocenter =  " + AppState.getInstance().getCurGeocenter().getDisplayName());
			jsonRequest.put("body", body);
			encodeHeader(header);
			jsonRequest.put("header", header);
		} catch (JSONException e1) {
			Log.e("Garnevik","Exception:", e1);
		}
		
		try {
			StringEntity se = new StringEntity(jsonRequest.toString());  
		    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,content_type));
		    httppost.setEntity(se); 
		    HttpResponse response = httpclient.execute(httppost);
		    HttpEntity entity = response.getEntity();
		    strStatusLine = response.getStatusLine().toString();
		    if (AppState.getInstance().isDebugBuild())
				Log.d("Garnevik","doPostGetPresetsList: " + jsonRequest.toString());
		    if (AppState.getInstance().isDebugBuild())
		    	Log.v("Garnevik",strStatusLine);
		    // Only status 200 with a body counts as success. A 204 or a redirect left unfollowed
		    // is reported as a server error as well.
		    if ((entity != null) && (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)) {
		    	String strResponse = streamToString(response.getEntity().getContent());
		    	if (AppState.getInstance().isDebugBuild())
		    		Log.v("Garnevik",strResponse);
		    	AppState.getInstance().addRequestResponseToHistory(jsonRequest.toString(), strResponse);
		        return strResponse;
		      } 
		      else {
		    	  throw new SocketException("Server error: " + strStatusLine);
		      }		    
		}
		catch(SocketException ex) {
			Log.e("Garnevik","Exception:", ex);
			// When no status line was captured, the failure happened before any reply, so the
			// exception's own message fills in. A connection error then reads "Server error:
			// <cause>".
			if ((ex.getMessage() != null) && (strStatusLine == ""))
				strStatusLine = ex.getMessage();
			// A new exception is thrown, so callers see only this message and not the original
			// stack trace.
			throw new SocketException("Server error: " + strStatusLine);
		}
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return null;
	}
	
	/**
	 * Same send and error path as doPostGetPresetsList, for one preset selected by id with action
	 * "preset_route".
	 */
	public static String doPostGetPreset(String url, int id, boolean trustAllCerts, String content_type) throws SocketException, MalformedURLException {		
		HttpClient httpclient = getHttpClient(url, trustAllCerts);
		HttpPost httppost = new HttpPost(url);
		String strStatusLine="";
		
		JSONObject body = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
	     
		try
		{
			body.put("action", "preset_route");
			body.put("geocenterId", AppState.getInstance().getCurGeocenter().getId());
			body.put("id", id);
			jsonRequest.put("body", body);
			encodeHeader(header);
			jsonRequest.put("header", header);
		} catch (JSONException e1) {
			Log.e("Garnevik","Exception:", e1);
		}
		
		try {
			StringEntity se = new StringEntity(jsonRequest.toString());  
		    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,content_type));
		    httppost.setEntity(se); 
		    HttpResponse response = httpclient.execute(httppost);
		    HttpEntity entity = response.getEntity();
		    strStatusLine = response.getStatusLine().toString();
		    if (AppState.getInstance().isDebugBuild())
		    	Log.v("Garnevik",strStatusLine);
		    if ((entity != null) && (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)) {
		    	String strResponse = streamToString(response.getEntity().getContent());
		    	if (AppState.getInstance().isDebugBuild())
		    		Log.v("Garnevik",strResponse);
		    	AppState.getInstance().addRequestResponseToHistory(jsonRequest.toString(), strResponse);
		        return strResponse;
		      } 
		      else {
		    	  throw new SocketException("Server error: " + strStatusLine);
		      }		    
		}
		catch(SocketException ex) {
			Log.e("Garnevik","Exception:", ex);
			if ((ex.getMessage() != null) && (strStatusLine == ""))
				strStatusLine = ex.getMessage();
			throw new SocketException("Server error: " + strStatusLine);
		}
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return null;
	}			
	
	/**
	 * Reads the stored route request and route response of a preset from the body. Both must be
	 * non-empty; otherwise the method returns null. A reply that is not JSON throws to the caller.
	 * Every later failure, the header error included, is caught below and also gives null.
	 */
	public static RequestResponsePair parseJSON_GetPreset(String serverResponse) throws JSONException {
		RequestResponsePair reqRespPair = new RequestResponsePair();
		//decode header
		JSONObject jsonResponse;
		try {
			jsonResponse = new JSONObject(serverResponse);
		} 
		catch (JSONException ex) {
			Log.e("Garnevik","Exception:", ex);
			throw new JSONException("Connection error. If you connected via public Wi-Fi please sign-in to the network");
		}
		try {
			//get error
			RequestStatus status = GetJSONError(jsonResponse);
			// Errors with a severity other than SEVERITY_ERROR are ignored, and the body is read
			// anyway.
			if ((status.getErrorCode() != Constants.ERROR_SUCCESS) && (status.getErrorSeverity() == Constants.SEVERITY_ERROR)){
				String error=status.getServerErrorMsg();
				// Thrown inside the try, so the catch below turns it into a null return. The
				// "Error:" text never reaches the caller.
				throw new JSONException("Error: " + error);
			}
				
			JSONObject jsonBody=jsonResponse.getJSONObject("body");
			String route_response="";
			String route_request="";
			if (jsonBody.has("route"))
				route_response = jsonBody.getString("route");
			if (jsonBody.has("route_request"))
				route_request = jsonBody.getString("route_request");
			if (!TextUtils.isEmpty(route_request) && !TextUtils.isEmpty(route_response)) {
				reqRespPair.request = route_request;
				reqRespPair.response = route_response;
			}
			else
				reqRespPair = null;
		}
		catch(JSONException ex) {
			Log.e("Garnevik","Exception:", ex);
			reqRespPair = null;
		}
		return reqRespPair;
	}
	
	/**
	 * Decodes each entry of body.presets through JSONDecoder and adds the result without a null
	 * check. Any JSON failure, including a fatal header error, makes the method return null and
	 * drops the presets already decoded.
	 */
	public static ArrayList<Preset> parseJSON_GetPresets(String serverResponse) throws JSONException {
		ArrayList<Preset> presets = new ArrayList<Preset>();
		//decode header
		JSONObject jsonResponse;
		try {
			jsonResponse = new JSONObject(serverResponse);
		} 
		catch (JSONException ex) {
			Log.e("Garnevik","Exception:", ex);
			throw new JSONException("Connection error. If you connected via public Wi-Fi please sign-in to the network");
		}
		try {
			//get error
			RequestStatus status = GetJSONError(jsonResponse);
			if ((status.getErrorCode() != Constants.ERROR_SUCCESS) && (status.getErrorSeverity() == Constants.SEVERITY_ERROR)) {
				String error=status.getServerErrorMsg();
				throw new JSONException("Error: " + error);
			}
				
			JSONObject jsonBody=jsonResponse.getJSONObject("body");
			JSONArray jsonPresets=jsonBody.getJSONArray("presets");
			for( int i=0;i<jsonPresets.length();i++){
     			JSONObject jsonPreset = jsonPresets.getJSONObject(i); 
     			Preset preset = JSONDecoder.decodePresetsList(jsonPreset);
     			presets.add(preset);     					
			}
		}
		catch(JSONException ex) {
			Log.e("Garnevik","Exception:", ex);
			presets = null;
		}
		return presets;
	}

	/**
	 * Posts a new_install request. The geocenter is included only when one is current, the
	 * coordinates only when a device location is known, and startDate is always the current local
	 * time. The send, history and error path is the same as in doPostGetPresetsList.
	 */
	public static String doPostRegisterInstallInstance(String url, boolean trustAllCerts, String content_type) throws SocketException, MalformedURLException {		
		HttpClient httpclient = getHttpClient(url, trustAllCerts);
		HttpPost httppost = new HttpPost(url);
		String strStatusLine="";
		
		JSONObject body = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
	     
		try
		{
			body.put("action", "new_install");
			if(AppState.getInstance().getCurGeocenter()!=null)
				body.put("geocenterId", AppState.getInstance().getCurGeocenter().getId());
			
			Location loc=AppState.getInstance().getLocation();
			if (loc != null){
				body.put("slt", loc.getLatitude());
				body.put("sln", loc.getLongitude());
			}
			
			//current time
			java.util.Calendar startDateTime=java.util.Calendar.getInstance();
			java.text.SimpleDateFormat sdfOut = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			// Same zone-less local time pattern as the rand request.
			body.put("startDate", sdfOut.format(startDateTime.getTime()));
			
			jsonRequest.put("body", body);
			encodeHeader(header);
			jsonRequest.put("header", header);
			if (AppState.getInstance().isDebugBuild())
				Log.d("Garnevik","install request: " + jsonRequest.toString());
		} 
		catch (JSONException e1) {
			Log.e("Garnevik","Exception:", e1);
		}
		
		try {
			StringEntity se = new StringEntity(jsonRequest.toString());  
		    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,content_type));
		    httppost.setEntity(se); 
		    HttpResponse response = httpclient.execute(httppost);
		    HttpEntity entity = response.getEntity();
		    strStatusLine = response.getStatusLine().toString();
		    if (AppState.getInstance().isDebugBuild())
		    	Log.v("Garnevik",strStatusLine);
		    if ((entity != null) && (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)) {
		    	String strResponse = streamToString(response.getEntity().getContent());
		    	if (AppState.getInstance().isDebugBuild())
		    		Log.v("Garnevik",strResponse);
		    	AppState.getInstance().addRequestResponseToHistory(jsonRequest.toString(), strResponse);
		        return strResponse;
		      } 
		      else {
		    	  throw new SocketException("Server error: " + strStatusLine);
		      }		    
		}
		catch(SocketException ex) {
			Log.e("Garnevik","Exception:", ex);
			if ((ex.getMessage() != null) && (strStatusLine == ""))
				strStatusLine = ex.getMessage();
			throw new SocketException("Server error: " + strStatusLine);
		}
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return null;
	}			
	/**
	 * Posts a gagc request whose body holds only the action. The raw reply is returned for
	 * parseJSON_GetGeocenters.
	 */
	public static String doPostGetGeocenters(String url, boolean trustAllCerts, String content_type) throws SocketException, MalformedURLException {		
		HttpClient httpclient = getHttpClient(url, trustAllCerts);
		HttpPost httppost = new HttpPost(url);
		String strStatusLine="";
		
		JSONObject body = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
	     
		try
		{
			body.put("action", "gagc");
			jsonRequest.put("body", body);
			encodeHeader(header);
			jsonRequest.put("header", header);
		} catch (JSONException e1) {
			Log.e("Garnevik","Exception:", e1);
		}
		
		try {
			StringEntity se = new StringEntity(jsonRequest.toString());  
		    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,content_type));
		    httppost.setEntity(se); 
		    HttpResponse response = httpclient.execute(httppost);
		    HttpEntity entity = response.getEntity();
		    strStatusLine = response.getStatusLine().toString();
		    if (AppState.getInstance().isDebugBuild())
		    	Log.v("Garnevik",strStatusLine);
		    if ((entity != null) && (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)) {
		    	String strResponse = streamToString(response.getEntity().getContent());
		    	if (AppState.getInstance().isDebugBuild())
		    		Log.v("Garnevik",strResponse);
		    	AppState.getInstance().addRequestResponseToHistory(jsonRequest.toString(), strResponse);
		        return strResponse;
		      } 
		      else {
		    	  throw new SocketException("Server error: " + strStatusLine);
		      }		    
		}
		catch(SocketException ex) {
			Log.e("Garnevik","Exception:", ex);
			if ((ex.getMessage() != null) && (strStatusLine == ""))
				strStatusLine = ex.getMessage();
			throw new SocketException("Server error: " + strStatusLine);
		}
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return null;
	}			
	/**
	 * Maps each decoded geocenter by its id. LinkedHashMap keeps the server order. A repeated id
	 * replaces the earlier value but keeps that key's first position. Any JSON failure, including
	 * a fatal header error, gives null.
	 */
	public static LinkedHashMap<String, GeoCenter> parseJSON_GetGeocenters(String serverResponse) throws JSONException {
		LinkedHashMap<String, GeoCenter> gcs = new LinkedHashMap<String, GeoCenter>();
		//decode header
		JSONObject jsonResponse;
		try {
			jsonResponse = new JSONObject(serverResponse);
		} 
		catch (JSONException ex) {
			Log.e("Garnevik","Exception:", ex);
			throw new JSONException("Connection error. If you connected via public Wi-Fi please sign-in to the network");
		}
		try {
			//get error
			RequestStatus status = GetJSONError(jsonResponse);
			if ((status.getErrorCode() != Constants.ERROR_SUCCESS) && (status.getErrorSeverity() == Constants.SEVERITY_ERROR)){
				String error=status.getServerErrorMsg();
				throw new JSONException("Error: " + error);
			}
				
			JSONObject jsonBody=jsonResponse.getJSONObject("body");
			JSONArray jsonGeoCenters=jsonBody.getJSONArray("gc");
			for( int i=0;i<jsonGeoCenters.length();i++){
     			JSONObject jsonGeoCenter = jsonGeoCenters.getJSONObject(i); 
     			GeoCenter geocenter = JSONDecoder.decodeGeoCenter(jsonGeoCenter);
     			gcs.put(geocenter.getId(), geocenter);
			}
		}
		catch(JSONException ex) {
			Log.e("Garnevik","Exception:", ex);
			gcs = null;
		}
		return gcs;
	}
	/**
	 * Returns body.cb_id, the same key name encodeHeader later sends from getInstallationID. A
	 * missing key or a fatal header error is logged and gives null. Only a reply that is not JSON
	 * throws.
	 */
	public static String parseJSON_RegisterInstallInstance(String serverResponse) throws JSONException {
		String installID=null;
		//decode header
		JSONObject jsonResponse;
		try {
			jsonResponse = new JSONObject(serverResponse);
		} 
		catch (JSONException ex) {
			Log.e("Garnevik","Exception:", ex);
			throw new JSONException("Connection error. If you connected via public Wi-Fi please sign-in to the network");
		}
		try {
			//get error
			RequestStatus status = GetJSONError(jsonResponse);
			if ((status.getErrorCode() != Constants.ERROR_SUCCESS) && (status.getErrorSeverity() == Constants.SEVERITY_ERROR)) {
				String error=status.getServerErrorMsg();
				throw new JSONException("Error: " + error);
			}
				
			JSONObject jsonBody=jsonResponse.getJSONObject("body");
			installID = jsonBody.getString("cb_id");
		}
		catch(JSONException ex) {
			Log.e("Garnevik","Exception:", ex);
		}
		return installID;
	}
	                           
	/**
	 * Returns the stored response, with no network use, when this exact request text is already in
	 * history. Otherwise it posts with the caller's content type and records the reply on success.
	 * The same failure rules as doPostGetPresetsList apply.
	 */
	public static String doPostRequest(String url, String request, boolean trustAllCerts, String content_type) throws SocketException, MalformedURLException {
		// The match is on the full request text, so it hits only when every body and header field
		// is the same.
		if (AppState.getInstance().isRequestInHistory(request)) {
			return AppState.getInstance().getResponseFromHistory(request);
		}
		 
		String strStatusLine = "";
		try {
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik", "doPostRequest. url = " + url);
			HttpClient httpclient = getHttpClient(url, trustAllCerts);
			HttpPost httppost = new HttpPost(url);
			
			StringEntity se = new StringEntity(request);  
		    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,content_type));
		    httppost.setEntity(se); 
		    HttpResponse response = httpclient.execute(httppost);
		    HttpEntity entity = response.getEntity();
		    strStatusLine = response.getStatusLine().toString();
		    if (AppState.getInstance().isDebugBuild())
		    	Log.v("Garnevik", strStatusLine);
		    if ((entity != null) && (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)) {
		    	String strResponse = streamToString(response.getEntity().getContent());
		    	if (AppState.getInstance().isDebugBuild())
		    		Log.v("Garnevik", strResponse);
		    	AppState.getInstance().addRequestResponseToHistory(request, strResponse);
		        return strResponse;
		      } 
		      else {
		    	  throw new SocketException("Server error: " + strStatusLine);
		      }		    
		}
		catch(SocketException ex) {
			if (ex.getMessage() != null)
				Log.e("Garnevik",ex.getMessage());
			Log.e("Garnevik","Exception:", ex);
			if ((ex.getMessage() != null) && (strStatusLine == ""))
				strStatusLine = ex.getMessage();
			throw new SocketException("Server error: " + strStatusLine);
		}
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return null;
	}
	                                           
	/**
	 * Sends a GET with a 20 s read timeout and no explicit connect timeout. The status code is
	 * read but not checked. For an error status, HttpURLConnection throws IOException from
	 * getInputStream, and that is logged and turned into null. Only a failure while closing the
	 * reader can leave the method as IOException.
	 */
	public static String doGET(String urlStr) throws IOException {
        BufferedReader br = null;
        try { 
  
        	URL url = new URL(urlStr.toString());
        	
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(20000);
            conn.connect();
            conn.getResponseCode();
            InputStream response = conn.getInputStream();
            br = new BufferedReader(new InputStreamReader(response));
            
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
              sb.append(line + "\n");
            }
              
            
            return sb.toString();            
        } catch (MalformedURLException e) {
        	Log.e("Garnevik","Exception:", e);
        } catch (ProtocolException e) {
        	Log.e("Garnevik","Exception:", e);
        } catch (IOException e) {
        	Log.e("Garnevik","Exception:", e);
        } finally {
        	if (br != null)
        		br.close();
        }
        return null;
    }
	
	/**
	 * Like doGET, but it adds a JSON Content-Type header and returns null for any status other
	 * than 200 before reading the body.
	 */
	public static String doGET_contentJSON(String urlStr) throws IOException {
        BufferedReader br = null;
        try { 
  
        	URL url = new URL(urlStr.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setReadTimeout(20000);
            conn.connect();
            int statusCode = conn.getResponseCode();
            if (statusCode == 200) {
	            InputStream response = conn.getInputStream();
	            br = new BufferedReader(new InputStreamReader(response));
	            
	            String line;
	            StringBuilder sb = new StringBuilder();
	            while ((line = br.readLine()) != null) {
	              sb.append(line + "\n");
	            }
	              
	            
	            return sb.toString();
            }
            else {
            	return null;
            }
        } catch (MalformedURLException e) {
        	Log.e("Garnevik","Exception:", e);
        } catch (ProtocolException e) {
        	Log.e("Garnevik","Exception:", e);
        } catch (IOException e) {
        	Log.e("Garnevik","Exception:", e);
        } finally {
        	if (br != null)
        		br.close();
        }
        return null;
    }
	
	/**
	 * Posts the caller's JSON text without checking or updating history. The same non-200 and
	 * socket-error handling as doPostRequest applies, with the content type fixed to
	 * application/json.
	 */
	public static String doPostRegister(String url, String request, boolean trustAllCerts) throws SocketException, MalformedURLException {		
		HttpClient httpclient = getHttpClient(url, trustAllCerts);
		HttpPost httppost = new HttpPost(url);
		String strStatusLine="";
		try {
			StringEntity se = new StringEntity(request);  
		    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
		    httppost.setEntity(se); 
		    HttpResponse response = httpclient.execute(httppost);
		    HttpEntity entity = response.getEntity();
		    strStatusLine = response.getStatusLine().toString();
		    if (AppState.getInstance().isDebugBuild())
		    	Log.v("Garnevik",strStatusLine);
		    if ((entity != null) && (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)) {
		    	String strResponse = streamToString(response.getEntity().getContent());
		    	if (AppState.getInstance().isDebugBuild())
		    		Log.v("Garnevik",strResponse);
		        return strResponse;
		      } 
		      else {
		    	  throw new SocketException("Server error: " + strStatusLine);
		      }		    
		}
		catch(SocketException ex) {
			Log.e("Garnevik","Exception:", ex);
			if ((ex.getMessage() != null) && (strStatusLine == ""))
				strStatusLine = ex.getMessage();
			throw new SocketException("Server error: " + strStatusLine);
		}
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return null;
	}
	
	//encode transport mode: car/walk/pt
	public static JSONArray EncodeTransportMode(SearchParams params){
		JSONArray transportModes=new JSONArray();
		if(params.getTransportMode() == SearchParams.TransportMode.TRANSPORT_CAR){
			transportModes.put("car");
		}
		if(params.getTransportMode() == SearchParams.TransportMode.TRANSPORT_TRANSIT){
			transportModes.put("pt");
		}
		if(params.getTransportMode() == SearchParams.TransportMode.TRANSPORT_WALK){
			transportModes.put("walk");
		}
		return transportModes;
	}
	
	/**
	 * One restaurant range object is stored under breakfast, lunch and dinner, so all three always
	 * carry the same range. If a put fails partway, the object is returned with only the keys
	 * added before the failure.
	 */
	private static JSONObject EncodePriceRanges(SearchParams params) {
		JSONObject priceRanges = new JSONObject();
		
		JSONObject restPriceRange = new JSONObject();
		try {
			restPriceRange.put("lowPrice", params.getRestaurantLowPrice());
			restPriceRange.put("highPrice", params.getRestaurantHighPrice());
			priceRanges.put("breakfast", restPriceRange);
			priceRanges.put("lunch", restPriceRange);
			priceRanges.put("dinner", restPriceRange);
			
			JSONObject shoppingPriceRange = new JSONObject();
			shoppingPriceRange.put("lowPrice", params.getShoppingLowPrice());
			shoppingPriceRange.put("highPrice", params.getShoppingHighPrice());
			priceRanges.put("shopping", shoppingPriceRange);
		} 
		catch (JSONException e) {
			Log.e("Garnevik","Exception:", e);
		}
		return priceRanges;
	}
	
	//prepare itinerary request upon user interaction(search,filter change)
	public static String PrepareRouteRequest(ArrayList<Category> cats, Boolean isOrderSpecified) {
		String request = null;
		if(cats == null){
			Log.e("Garnevik","doPostSEARCH(). Cats arraylist is null. ");
			request = null;
		}
		else{
			JSONObject jsonRequest = new JSONObject();
			JSONObject json = new JSONObject();
			JSONObject header = new JSONObject();
			
			SearchParams searchParams=AppState.getInstance().getSearchParams();
			
			try{
				header.put("fbAuthToken", AppState.getInstance().getFacebook().getAccessToken());
				header.put("twitter_access_token", AppState.getInstance().getTwitterOauthToken());
				header.put("twitter_secret", AppState.getInstance().getTwitterOauthTokenSecret());
				
				json.put("action", "route");
				json.put("geocenterId", AppState.getInstance().getSearchParams().getGeocenterID());
				
				//lat/lng are specified from the start
				if(searchParams.getStartLocationType()!=2){
					if(searchParams.getLatFrom() != 0.0 && searchParams.getLngFrom() != 0.0){
						json.put("slt", searchParams.getLatFrom());
						json.put("sln", searchParams.getLngFrom());
					}
					if(searchParams.getLatTo() != 0.0 && searchParams.getLngTo() != 0.0){
						json.put("elt", searchParams.getLatTo());
						json.put("eln", searchParams.getLngTo());
					}
				}
				
				//kids friendly
				json.put("kids_b", searchParams.isKidsFriendly());
				
				//trm
				json.put("trm", RESTClient.EncodeTransportMode(searchParams));
				
				json.put("startDate",searchParams.getStartTimeDate());
	        	if(searchParams.isEndTimeSpecified()){
					json.put("endDate",searchParams.getEndTimeDate());
				}
				
				// The stored distance level is zero-based, and the server value is one higher, so
				// 0 goes out as 1. parseJSON_ROUTE_Request subtracts the one again.
				json.put("distanceLevel", searchParams.getDistanceLevel() + 1);
				
				//cats
				HashMap<String, Category> catsRegular = new HashMap<String, Category>(); 
				ArrayList<Category> pois= new ArrayList<Category>();
				// Regular categories are keyed by their exact name, so a repeated name keeps only
				// the last one. HashMap iteration also means the order of the "cat" array is not
				// the input order. The chosen order is sent separately in cat_order.
				for(int i=0;i<cats.size();i++){
					// Categories of any other type are neither encoded nor used for matching.
					if(cats.get(i).getCategoryType()==Constants.CATEGORY_REGULAR)
						catsRegular.put(cats.get(i).getName(),cats.get(i));
					if(cats.get(i).getCategoryType()==Constants.CATEGORY_POI)
						pois.add(cats.get(i));
				}
				
				//For cat lines cloning POIs. Logic goes to each POI
				//Checks category name
				//Check cat name in the cat collection
				//If there is corresponding cat line the POI ID should be added to the corresp. cat line
				//Else The new cat line created for given POI and POI id assigned to it
				
				ArrayList<Category> poisCopy=(ArrayList<Category>) pois.clone();
				ArrayList<String> catNames=new ArrayList<String>();
				JSONArray jsonCats=new JSONArray();
				//look for POIs with unique category names
				boolean isPOIHasMatchingCategory=false;
				ArrayList<Category> catsToBeAdded=new ArrayList<Category>();
				//if we have in the itinerary the categories which are not taken from the presets we need to create empty cats with appropriate names
			    //it will be used bellow for POI cloning
				for( int j=0;j<poisCopy.size();j++){
					// The name match ignores case, so POI "Museum" uses an existing "museum" line
					// and no new line is made for it.
					isPOIHasMatchingCategory=false;
					for(Category cat:catsRegular.values()){
						if(cat.getName().equalsIgnoreCase(poisCopy.get(j).getName()))
							isPOIHasMatchingCategory=true;
					}
					if(!isPOIHasMatchingCategory){
						Category cat=new Category(poisCopy.get(j).getName());
						cat.setTopPicks(false);
						catsToBeAdded.add(cat);
					}
				}
				// make sure we have corresponding cat line for each POI
				for(int i=0;i<catsToBeAdded.size();i++){
					// containsKey compares exact case. POIs named "Park" and "park" therefore
					// create two lines, while two POIs both named "park" create one line.
					if(!catsRegular.containsKey(catsToBeAdded.get(i).getName())) 
						catsRegular.put(catsToBeAdded.get(i).getName(),catsToBeAdded.get(i));
				}
				//pick POI types from POI collection and look through all POIs
				for(Category cat:catsRegular.values()){
					ArrayList<Category> poisFromSameCategory=new ArrayList<Category>();
					boolean isPOIFromSameCategory=false;
					// The match again ignores case, so with both "Park" and "park" lines each line
					// collects both POIs.
					for(int j=0;j<poisCopy.size();j++){
						//if the POI has the same category add it to the array 
						if(cat.getName().equalsIgnoreCase(poisCopy.get(j).getName())){
							isPOIFromSameCategory=true;
							poisFromSameCategory.add(pois.get(j));
						}
					}
					if(isPOIFromSameCategory){		
						//pass category and the array of corresp. Pois to the encoder
						JSONObject jsonCatAndPOIs=encodeCategory(cat, 0, isOrderSpecified, poisFromSameCategory);
						jsonCats.put(jsonCatAndPOIs);
					}
					//if it's a regular cat and we don't have any corresp. cats 
					else{
						JSONObject jsonSub = encodeCategory(cat, 0, isOrderSpecified, null);
						jsonCats.put(jsonSub);
					}
				}
				
				json.put("cat", jsonCats);
				
				//cat_order
				if(searchParams.getIsCatOrderSpecified()){
					JSONArray jsonCatsOrder = new JSONArray();
					
					ArrayList<Category> selectedCats=AppState.getInstance().getItinerary().getSelectedCategories();
					for( int selectedIndex=0;selectedIndex<selectedCats.size();selectedIndex++ ){
						JSONObject jsonCatObj = new JSONObject();
						
						if(selectedCats.get(selectedIndex).getCategoryType()==Constants.CATEGORY_REGULAR){
							jsonCatObj.put("objectType", "category");
							jsonCatObj.put("name", selectedCats.get(selectedIndex).getName());
						}
						else{
							jsonCatObj.put("objectType", "poi");
							jsonCatObj.put("id", selectedCats.get(selectedIndex).getId());
						}			
						jsonCatsOrder.put(jsonCatObj);
					}
					json.put("cat_order", jsonCatsOrder);
				}
				
				jsonRequest.put("body", json);
				encodeHeader(header);
				jsonRequest.put("header", header);				
				request=jsonRequest.toString();
				if (AppState.getInstance().isDebugBuild())
					Log.v("Garnevik","route request:"+request);
			}
			catch (Exception e) {
				Log.e("Garnevik","Exception:", e);
			}
		}
		return request;
	}
	/**
	 * Same flow as doPostRequest, with application/json fixed. Failures read only "Server error"
	 * and carry no status line.
	 */
	public static String doPostROUTE(String url, String request, boolean trustAllCerts) throws SocketException, MalformedURLException {
		if(AppState.getInstance().isRequestInHistory(request)) {
			return AppState.getInstance().getResponseFromHistory(request);
		}
		
		if (AppState.getInstance().isDebugBuild())
			Log.v("Garnevik", "doPostROUTE(). url: " + url);
		
		HttpClient httpclient = getHttpClient(url, trustAllCerts);

		HttpPost httppost = new HttpPost(url);		
		try {
			StringEntity se = new StringEntity(request);  
		    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
		    httppost.setEntity(se); 
		    HttpResponse response = httpclient.execute(httppost);
		    HttpEntity entity = response.getEntity();
		    if (AppState.getInstance().isDebugBuild())
		    	Log.v("response status: Garnevik", response.getStatusLine().toString());
		    if ((entity != null) && (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)) {
		    	String strResponse = streamToString(response.getEntity().getContent());
		    	if (AppState.getInstance().isDebugBuild())
		    		Log.v("Garnevik","response: " + strResponse);
		    	AppState.getInstance().addRequestResponseToHistory(request, strResponse);
		        return strResponse;
		      } 
		      else {
		    	 throw new SocketException("Server error"); 
		      }
		    }
		catch(SocketException ex){
			Log.e("Garnevik","Exception:", ex);
			throw new SocketException("Server error");
		}
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return null;
	}
	
	//parse json request
	public static boolean parseJSON_ROUTE_Request(String request,SearchParams sp, Itinerary itinerary) throws JSONException {
		boolean success=false;
		JSONRequest respObject=new JSONRequest(request);
		JSONArray jsonErrors=new JSONArray(); 
		if(respObject.getHeader().has("error")){ 
			jsonErrors=respObject.getHeader().getJSONArray("error");
	    }
		
		JSONObject requestBody=respObject.getBody();
		try{
			JSONDecoder.getOptionalParameter(requestBody, "slt");
			JSONDecoder.getOptionalParameter(requestBody, "sln");
			JSONDecoder.getOptionalParameter(requestBody, "elt");
			JSONDecoder.getOptionalParameter(requestBody, "eln");
			
			JSONDecoder.getOptionalParameter(requestBody, "start_addr", "");
			JSONDecoder.getOptionalParameter(requestBody, "end_addr", "");
			
			TimeZone tz = TimeZone.getDefault(); 
			// The date is first read with the zone's standard short name. If the zone uses
			// daylight time and the result falls in it, the date is read again with the daylight
			// short name, so the stored wall time keeps the right offset.
			Date startDate = JSONDecoder.parseDateParameter(requestBody, "startDate", tz.getDisplayName(false, TimeZone.SHORT));
			if (tz.useDaylightTime())
		     {
				if (tz.inDaylightTime(startDate)) {
					startDate = JSONDecoder.parseDateParameter(requestBody, "startDate", tz.getDisplayName(true, TimeZone.SHORT));
				}
		     }
			Calendar c = Calendar.getInstance();
			c.setTime(startDate);
			
		    // Calendar.MONTH is zero-based, which is the form prepareGetTransitDirections passes
		    // back into Calendar.set.
		    sp.setDateDay(c.get(Calendar.DATE));
			sp.setDateMonth(c.get(Calendar.MONTH));
			sp.setDateYear(c.get(Calendar.YEAR));				
	        
			sp.setTimeStart(JSONDecoder.getSecondsFromDate(startDate, tz));   		
	   	
			java.text.SimpleDateFormat sdfOut = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			// Reformats the date as zone-less local time, the same pattern the request builders
			// send.
			sp.setStartTimeDate(sdfOut.format(c.getTime()));
			
			if(requestBody.has("endDate")){
				Date endDate = JSONDecoder.parseDateParameter(requestBody, "endDate", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
				if (tz.useDaylightTime() && tz.inDaylightTime(endDate))
					endDate = JSONDecoder.parseDateParameter(requestBody, "endDate", tz.getDisplayName(true, TimeZone.SHORT));
				sp.setTimeEnd(JSONDecoder.getSecondsFromDate(endDate, tz));
				sp.setEndTimeSpecified(true);
			}
			else{
				sp.setEndTimeSpecified(false);
			}
			
		

			if(requestBody.has("distanceLevel"))
				sp.setDistanceLevel(requestBody.getInt("distanceLevel")-1);
			if(requestBody.has("kids_b"))
				sp.setKidsFriendly(requestBody.getBoolean("kids_b"));
			
			// trm is required; a missing array throws and the method returns false.
			JSONArray tModes = requestBody.getJSONArray("trm");
			boolean hasTRMC = false;
			boolean hasTRMW = false;
			boolean hasTRMPT = false;
			for(int i = 0; i < tModes.length(); i++){
				if(tModes.getString(i).equalsIgnoreCase("car"))
					hasTRMC = true;
				if(tModes.getString(i).equalsIgnoreCase("walk"))
					hasTRMW = true;
				if(tModes.getString(i).equalsIgnoreCase("pt"))
					hasTRMPT = true;
			}
			// Walk is the default, car overrides walk and transit overrides both. For example,
			// ["walk","car","pt"] gives transit and ["car","walk"] gives car. Matching ignores
			// case.
			sp.setTransportMode(SearchParams.TransportMode.TRANSPORT_WALK);
			if (hasTRMC)
				sp.setTransportMode(SearchParams.TransportMode.TRANSPORT_CAR);
			
			if (hasTRMPT)
				sp.setTransportMode(SearchParams.TransportMode.TRANSPORT_TRANSIT);
			
			// The current selection list is handed to the decoder and then stored back as the
			// itinerary's selection.
			ArrayList<Category> cats=itinerary.getSelectedCategories();
			JSONDecoder.getCategoriesParameter(requestBody, cats);
			itinerary.setSelectedCategories(cats);
			success=true;
		}
		catch(LannenexException ex) {
			success=false;
	    	Log.e("Garnevik","Exception:", ex);
        }
		catch(Exception ex) {
			success=false;
		    Log.e("Garnevik","Exception:", ex);
		}    	
		return success;
	}
	
	//parse JSON response and build list of RN
	public static RequestStatus parseJSON_ROUTE(String serverResponse, Itinerary itinerary) {
		JSONObject jsonResponse;
		RequestStatus status=new RequestStatus();
		try{
			jsonResponse = new JSONObject(serverResponse);
		}
		catch(JSONException ex)
		{
			Log.e("Garnevik","Exception:", ex);
			status.setErrorCode(Constants.ERROR_WIFI_LOGIN_REQUIRED); //not valid JSON. Decoding failed
			return status; //decoding error occurred
		}
		catch(Exception ex)
		{
			Log.e("Garnevik","Exception:", ex);
			status.setErrorCode(Constants.ERROR_UNKNOWN);
			return status;
		}
			try{
			
			//get error
			status=GetJSONError(jsonResponse);
			if((status.getErrorCode() != Constants.ERROR_SUCCESS) && (status.getErrorSeverity() == Constants.SEVERITY_ERROR)){
				return status;
			}
		
			JSONObject jsonBody=jsonResponse.getJSONObject("body");
			if(jsonBody.has("reviews_provider")){
				itinerary.setReviewsProvider(jsonBody.getString("reviews_provider"));
			}
			
			// getJSONArray throws when "route" is missing, so that case reaches the catch and not
			// the null test below.
			JSONArray routeJSON=jsonBody.getJSONArray("route");
			
			if(routeJSON != null)
			{
				for(int i=0;i<routeJSON.length();i++)
				{
					// Each route element overwrites the trip id, so with several routes the last
					// one wins.
					if(routeJSON.getJSONObject(i).has("trip_id")){
						itinerary.setTripId(routeJSON.getJSONObject(i).getString("trip_id"));
					}
					//we assume we have only one itinerary from each search
					
					//get start/end location addresses
					if(AppState.getInstance().getState() == Constants.STATE_PRESET){
						if(routeJSON.getJSONObject(i).has("summary")){
							JSONObject jsonSummary = routeJSON.getJSONObject(i).getJSONObject("summary");
							if(jsonSummary.has("start_addr")){
								AppState.getInstance().getSearchParams().setAddrFrom(jsonSummary.getString("start_addr"));
								AppState.getInstance().getSearchParams().setStartLocationType(1);
							}
							if(jsonSummary.has("end_addr")){
								AppState.getInstance().getSearchParams().setAddrTo(jsonSummary.getString("end_addr"));
								AppState.getInstance().getSearchParams().setEndLocationType(1);
							}
						}
					}
					ArrayList<RouteNode> nodes=new ArrayList<RouteNode>();
					JSONArray nodesJSON=routeJSON.getJSONObject(i).getJSONArray("nodes");
					for( int j=0;j<nodesJSON.length();j++){
		     			JSONObject pathNodeJSON = (JSONObject)nodesJSON.get(j); 
		     			RouteNode node=JSONDecoder.decodePathNode(pathNodeJSON, itinerary);
		     			nodes.add(node);
					}
					// Replaces the itinerary's nodes on every pass, so only the last route's nodes
					// remain.
					itinerary.setRouteNodes(nodes);
				}
				
			}
		} catch(JSONException e){
			// Overwrites whatever GetJSONError returned, including a non-fatal warning, so the
			// caller sees only the decoding failure.
			status.setErrorCode(Constants.ERROR_UNKNOWN); //not valid JSON
			if (e.getMessage() != null)
				status.setServerErrorMsg(e.getMessage());
			Log.e("Garnevik","stack trace",e);
		}
		return status;
	}
	
	//perform POI search
	public static ArrayList<Place> doCustomPOIPostSEARCH(String url, SearchParams searchParams, String searchTerm, boolean trustAllCerts) throws SocketException, MalformedURLException {
		ArrayList<Place> places = null;
		JSONObject jsonBody=new JSONObject();
		JSONObject jsonHeader=new JSONObject();
		JSONObject jsonRequest=new JSONObject();
			 
		try{
			if(AppState.getInstance().getFacebook()!=null)
				jsonHeader.put("fbAuthToken", AppState.getInstance().getFacebook().getAccessToken());
			jsonHeader.put("twitter_access_token", AppState.getInstance().getTwitterOauthToken());
			jsonHeader.put("twitter_secret", AppState.getInstance().getTwitterOauthTokenSecret());
		
			jsonBody.put("action","search");
			jsonBody.put("geocenterId", AppState.getInstance().getSearchParams().getGeocenterID());
			
			int md = (int) (5280 * (0.5 + 0.5 * searchParams.getMaxWalkingDist()));
			jsonBody.put("startDate",searchParams.getStartTimeDate());
        	if(searchParams.isEndTimeSpecified()){
				jsonBody.put("endDate",searchParams.getEndTimeDate());
			}
		
			jsonBody.put("limit", 50);
			jsonBody.put("offset", 0);
			jsonBody.put("term",searchTerm);
			jsonRequest.put("body", jsonBody);
			encodeHeader(jsonHeader);
			jsonRequest.put("header", jsonHeader);
			
			String strResponse;
			
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik", "search request:" + jsonRequest.toString());
			
			if(AppState.getInstance().isRequestInHistory(jsonRequest.toString()))
			{
				strResponse = AppState.getInstance().getResponseFromHistory(jsonRequest.toString());
			}
			else
			{
				HttpClient httpclient = getHttpClient(url, trustAllCerts);
				HttpPost httppost = new HttpPost(url);
					
				StringEntity se = new StringEntity(jsonRequest.toString());
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
				httppost.setEntity(se); 
			    HttpResponse response = httpclient.execute(httppost);
			    HttpEntity entity = response.getEntity();
			    if (AppState.getInstance().isDebugBuild())
					Log.v("Garnevik", "response status: " + response.getStatusLine().toString());
				if ((entity != null) && (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)) {
					strResponse = streamToString(response.getEntity().getContent());  	 
					AppState.getInstance().addRequestResponseToHistory(jsonRequest.toString(), strResponse);  
					if (AppState.getInstance().isDebugBuild())
						Log.v("Garnevik", strResponse);
				} 
				else {
					throw new SocketException("Server error");
				}		    
			}
			// A reply that is not JSON makes the parser throw, which the generic catch below turns
			// into null.
			places = RESTClient.parseJSON_SEARCH2(strResponse);
		} 
		catch(SocketException ex) {
			Log.e("Garnevik","Exception:", ex);
			throw new SocketException("Server error");
		}
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return places;
	}
	
	//----------------- POPULAR SEARCH --------------------------
	public static String prepareTopSightsRequest() {
		String strRequest = null;
		JSONObject json = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		JSONObject header = new JSONObject();
		try {
			json.put("action", "topsights");
			json.put("geocenterId", AppState.getInstance().getSearchParams().getGeocenterID());
			
			SearchParams searchParams = AppState.getInstance().getSearchParams();
			json.put("startDate", searchParams.getStartTimeDate());
			if(searchParams.isEndTimeSpecified()){
				json.put("endDate", searchParams.getEndTimeDate());
			}
				
			jsonRequest.put("body", json);
			encodeHeader(header);
			jsonRequest.put("header", header);
			strRequest = jsonRequest.toString();
			if (AppState.getInstance().isDebugBuild())
				Log.v("Garnevik","top sights request: " + strRequest);
		} 
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return strRequest;
	}
	
	/**
	 * Prepares the top sights request, answers from history when it can, otherwise posts and
	 * records the reply, and then flattens it through parseJSON_SEARCH2. Error handling is the
	 * same as in doCustomPOIPostSEARCH.
	 */
	public static ArrayList<Place> doTopSightsSearch(String url, boolean trustAllCerts) throws SocketException, MalformedURLException {
		ArrayList<Place> places = null;
		try {
			//prepare request
			String strRequest = prepareTopSightsRequest();
			
			String strResponse=null;
			
			//send request
			if(AppState.getInstance().isRequestInHistory(strRequest)) {
				strResponse = AppState.getInstance().getResponseFromHistory(strRequest);
			} 
			else {
				HttpClient httpclient = getHttpClient(url, trustAllCerts);
				HttpPost httppost = new HttpPost(url);
					
				StringEntity se = new StringEntity(strRequest);  
			    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
			    httppost.setEntity(se); 

			    HttpResponse response = httpclient.execute(httppost);
			    HttpEntity entity = response.getEntity();
			    if (AppState.getInstance().isDebugBuild())
					Log.v("Garnevik", "response status: " + response.getStatusLine().toString());
				if ((entity != null) && (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)) {
					strResponse = streamToString(response.getEntity().getContent());  	 
					AppState.getInstance().addRequestResponseToHistory(strRequest, strResponse);  
					if (AppState.getInstance().isDebugBuild())
						Log.v("Garnevik", strResponse);
				} 
				else {
					throw new SocketException("Server error");
				}		    
			}
			
			//parse response
			places = RESTClient.parseJSON_SEARCH2(strResponse);
		} catch(SocketException ex) {
			Log.e("Garnevik", "Exception:", ex);
			throw new SocketException("Server error");
		} catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return places;
	}
	//----------------- POPULAR SEARCH --------------------------
	
	
	
	
	//find alternatives for selected waypoint
	public static Itinerary doPostFindAlternatives(String url, SearchParams searchParams, double lat, double lng, ArrayList<Category> cats, boolean trustAllCerts) throws Exception {
		throw new Exception("not implemented");
	}
	
	//encode header in each request
	private static void encodeHeader(JSONObject header) throws JSONException{
		// Adds the fields common to every request. pv is set outside the try, so a JSON failure
		// there reaches the caller. A failure inside the next block skips the remaining fields of
		// that block only, and vendor has its own try. cb_id is added only when an installation id
		// is stored and non-empty.
		header.put("pv",  _protocolVersion);
		try {
			header.put("build", AppState.getInstance().getAppVersionCode());
			header.put("platform", _platform + " " + Build.VERSION.SDK_INT);
			// The Locale object is stored as-is and written out as its text form, such as "en_US".
			header.put("locale", Locale.getDefault());
			header.put("model",  Build.MODEL);
			header.put("os", String.format(Locale.US, "Android %s", Build.VERSION.RELEASE));
			header.put("package-name", AppState.getInstance().getPackageName());
			header.put("resolution", AppState.getInstance().getResolution());
			//gmtoffset
			java.util.TimeZone tz = java.util.TimeZone.getDefault(); 
			java.util.Date now = new java.util.Date();
			// Offset in seconds at the current instant, including daylight time. For example,
			// UTC+2 gives 7200000 ms / 1000 = 7200.
			int offsetFromUtc = tz.getOffset(now.getTime()) / 1000; 
			header.put("gmtoffset", offsetFromUtc);
		} catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		try {
			header.put("vendor", Build.MANUFACTURER);
		} catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		if((AppState.getInstance().getInstallationID() != null) && (AppState.getInstance().getInstallationID().length()>0)){
			header.put("cb_id", AppState.getInstance().getInstallationID());
		}
	}
	/**
	 * Copies the optional Facebook name and Twitter fields from the body into a new User. A
	 * missing body is only logged, and an empty User is returned. Only a reply that is not JSON
	 * throws.
	 */
	public static User parseJSON_USER(String serverResponse) throws JSONException {
		User user = new User();
		JSONObject object;
		try{
			object = new JSONObject(serverResponse);
		}
		catch(JSONException ex){
			Log.e("Garnevik","Exception:", ex);
			throw new JSONException("Connection error. If you connected via public Wi-Fi please sign-in to the network");
		}
		try
		{
			JSONObject jsonBody=object.getJSONObject("body");
			if(jsonBody.has("fb_name")){
				user.setFacebookName(jsonBody.getString("fb_name"));
			}
			if(jsonBody.has("twitter_access_token")){
				user.setTwitterAccessToken(jsonBody.getString("twitter_access_token"));
			}
			if(jsonBody.has("twitter_secret")){
				user.setTwitterSecret(jsonBody.getString("twitter_secret"));
			}
			if(jsonBody.has("twitter_handle")){
				user.setTwitterHandle(jsonBody.getString("twitter_handle"));
			}
		}
		catch(JSONException e){
			Log.e("Garnevik","Exception:", e);
		}
		return user;
	}
	
	/**
	 * Flattens a search reply into the first POI of each node across all routes. Nodes without
	 * POIs are skipped, so three nodes where the middle one is empty give two places. A fatal
	 * header error is thrown and caught inside this method, so callers get an empty or partial
	 * list instead of an exception. Only a reply that is not JSON throws.
	 */
	public static ArrayList<Place> parseJSON_SEARCH2(String serverResponse) throws JSONException{
		ArrayList<Place> places = new ArrayList<Place>();
		JSONObject jsonResponse;
		try{
			jsonResponse = new JSONObject(serverResponse);
		}
		catch(JSONException ex)
		{
			Log.e("Garnevik","Exception:", ex);
			throw new JSONException("Connection error. If you connected via public Wi-Fi please sign-in to the network");
		}
		try{
			//get error
			RequestStatus status=GetJSONError(jsonResponse);
			if(status.getErrorCode() != Constants.ERROR_SUCCESS && status.getErrorSeverity() == Constants.SEVERITY_ERROR )
			{
				String error=status.getServerErrorMsg();
				throw new JSONException("Error: "+error);
			}
				
			JSONObject jsonBody=jsonResponse.getJSONObject("body");
			JSONArray routeJSON=jsonBody.getJSONArray("route");
				
			if(routeJSON != null)
			{
				for(int i=0;i<routeJSON.length();i++)
				{
					ArrayList<RouteNode> nodes=new ArrayList<RouteNode>();
					JSONArray nodesJSON=routeJSON.getJSONObject(i).getJSONArray("nodes");
					for( int j=0;j<nodesJSON.length();j++){
		     			JSONObject pathNodeJSON = (JSONObject)nodesJSON.get(j); 
		     			// Nodes are decoded against the global itinerary, not one passed in by the
		     			// caller.
		     			RouteNode node=JSONDecoder.decodePathNode(pathNodeJSON, AppState.getInstance().getItinerary());
		     			nodes.add(node);
		     			if(node.getPOIs().size()>0){
		     				places.add(node.getPOIs().get(0));
		     			}
					}
				}
					
			}
		} catch(JSONException e){
			Log.e("Garnevik","Exception:", e);
		}
		return places;
	}
	
	//encode main POI for cat line cloning
	public static JSONObject encodeMainPOI(Category category) throws JSONException {
		JSONObject obj = new JSONObject();
				
		obj.put("name", category.getName());
		if(category.getCategoryType() == Constants.CATEGORY_POI){
			JSONArray jsonPOIs=new JSONArray();
			jsonPOIs.put(category.getId().toString());
			obj.put("pois", jsonPOIs);
		}
		else{
			obj=null;
		}
		return obj;
	}
	
	//encode category
	public static JSONObject encodeCategory(Category category, int index, Boolean isOrderSpecified, ArrayList<Category> pois) throws JSONException {
		JSONObject obj = new JSONObject();
		
		obj.put("name", category.getName());
		
		//pois
		if(pois != null && pois.size()>0){
			JSONArray jsonPOIs=new JSONArray();
			for(int i=0;i<pois.size();i++){
				jsonPOIs.put(pois.get(i).getId().toString());
				obj.put("pois", jsonPOIs);
			}
		}
		//subcategories
		JSONArray jsonSubs = new JSONArray();
		//send attr_tag for top picks
		if( !category.isTopPicks()){
			Iterator<SubCategory> itr = category.getSubCategories().values().iterator();
			while (itr.hasNext())
			{
				SubCategory sub = itr.next();
				if(sub.isSelected())
				{
					JSONObject jsonSub = encodeSubCategory(sub);
					jsonSubs.put(jsonSub);
				}
			}
		}
		else{
			//attr_tag
			JSONArray jsonTags = new JSONArray();
			jsonTags.put("bo");   
			obj.put("attr_tag", jsonTags);
		}
		
		if(category.getCategoryType()==Constants.CATEGORY_REGULAR && jsonSubs.length() > 0){
			obj.put("subCategory", jsonSubs);
		}
		//order (optional)
		if(isOrderSpecified){
			// index comes from the caller. PrepareRouteRequest always passes 0.
			obj.put("order", index);
		}
		//lowPrice/highPrice (optional)
		if(category.getName().equals("breakfast") || category.getName().equals("lunch") || 
				category.getName().equals("dinner") || category.getName().equals("nightlife")){
			obj.put("lowPrice", AppState.getInstance().getSearchParams().getRestaurantLowPrice());
			obj.put("highPrice", AppState.getInstance().getSearchParams().getRestaurantHighPrice());
		}
		if(category.getName().equals("shopping")){
			obj.put("lowPrice", AppState.getInstance().getSearchParams().getShoppingLowPrice());
			obj.put("highPrice", AppState.getInstance().getSearchParams().getShoppingHighPrice());
		}
		return obj;
	}
	
	//encode sub category
	public static JSONObject encodeSubCategory(SubCategory subCategory) throws JSONException {
		JSONObject obj = new JSONObject();
		
		obj.put("name", subCategory.getName());
		
		return obj;
	}
	
	/**
	 * Fetches the recent media of location id from the photo service. A cached reply for the same
	 * URL is used when there is one, but new replies are not recorded here. Every failure,
	 * including a null body from a non-200 reply, is logged and gives null.
	 */
	public static ArrayList<PlacePhotoURLs> doPostLoadInstagramPhotoURLs(String url, String id, boolean trustAllCerts) throws SocketException, MalformedURLException {
		ArrayList<PlacePhotoURLs> photos = null;
		String strResponse;
		String strRequest = "https://api.instagram.com/v1/locations/" + id + "/media/recent?client_id=YOUR_INSTAGRAM_CLIENT_ID"; 
		try {
			if(AppState.getInstance().isRequestInHistory(strRequest))
			{
				strResponse = AppState.getInstance().getResponseFromHistory(strRequest);
			}
			else
			{			
				strResponse = RESTClient.doGET_contentJSON(strRequest);  	 
			}
			//parse response
			photos = RESTClient.parseJSON_Instagram(strResponse);
		} 
		catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		}
		return photos;
	}			
	
	/**
	 * Reads the standard-resolution URL and the thumbnail URL of each data entry. A JSON failure
	 * partway returns the photos read so far. Only a reply that is not JSON throws.
	 */
	public static ArrayList<PlacePhotoURLs> parseJSON_Instagram(String serverResponse) throws JSONException {
		ArrayList<PlacePhotoURLs> placePhotos = new ArrayList<PlacePhotoURLs>();
		//decode header
		JSONObject object;
		try{
			object = new JSONObject(serverResponse);
		}
		catch(JSONException ex){
			Log.e("Garnevik","Exception:", ex);
			throw new JSONException("Connection error. If you connected via public Wi-Fi please sign-in to the network");
		}
		try
		{
			JSONArray jsonDataArray = object.getJSONArray("data");
			for( int i=0;i<jsonDataArray.length();i++){
				PlacePhotoURLs placePhoto = new PlacePhotoURLs();
				JSONObject dataJSON = (JSONObject) jsonDataArray.get(i);
				JSONObject imageJSON = dataJSON.getJSONObject("images");
				placePhoto.mImageURL = imageJSON.getJSONObject("standard_resolution").getString("url");
				placePhoto.mThumbURL = imageJSON.getJSONObject("thumbnail").getString("url");
				placePhotos.add(placePhoto);
			}
		}
		catch(JSONException e) {
			Log.e("Garnevik","Exception:", e);
		}
		return placePhotos;
	}
}
