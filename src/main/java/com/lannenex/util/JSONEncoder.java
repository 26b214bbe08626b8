/*
 * Turns model objects (POIs, movies, path nodes, categories, subcategories and geocenters) into
 * org.json objects. encodePOI does most of the work: encodePathNode calls it once per POI, and it
 * calls encodeCategory in short format for each category of a POI, which in turn calls
 * encodeSubCategory. The shorter overloads pass null for the geocenter id and image base, which
 * drops geocenterId and the image URL keys. Each call builds a fresh JSONObject, and null, empty
 * or non-positive values are mostly left out rather than written.
 */
package com.lannenex.util;

import com.lannenex.model.GeoCenter;
import com.lannenex.model.IPOI;
import com.lannenex.model.LannenexConstants;
import com.lannenex.model.Movie;
import com.lannenex.model.POI;
import com.lannenex.model.POICategory;
import com.lannenex.model.POISubCategory;
import com.lannenex.model.PathNode;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONEncoder {
	
	public static JSONObject encodePOI(IPOI poi) throws JSONException {
		return JSONEncoder.encodePOI(poi, null, null);
	}
	
	public static JSONObject encodePOI(IPOI poi, String geocenterId) throws JSONException {
		return JSONEncoder.encodePOI(poi, geocenterId, null);
	}
	
	
	/**
	 * Later puts replace earlier keys of the same name, so block order decides which value wins
	 * when field lists overlap. A field value of another type than a cast expects throws
	 * ClassCastException, and a JSONException from put or from parsing JSONDetails reaches the
	 * caller.
	 */
	public static JSONObject encodePOI(IPOI poi, String geocenterId, String imgURLBase) throws JSONException{
		JSONObject obj = new JSONObject();
		
		obj.put("latlon_0_coordinate", poi.getLat());
		obj.put("latlon_1_coordinate", poi.getLon());
		obj.put("id", poi.getId());
		
		//string array fields
		for(String fieldName : POI.szArrayFields){
			// Null or empty lists are left out; each value must be an ArrayList of strings, which
			// becomes a JSON array.
			if (poi.getFieldValue(fieldName) != null){
				if (!((ArrayList<String>) poi.getFieldValue(fieldName)).isEmpty()){
					obj.put(fieldName, new JSONArray(((ArrayList<String>) poi.getFieldValue(fieldName))));
				}
			}
		}
		
		//integer fields, only sent when positive
		for (String fieldName : POI.intFields){
			if (poi.getFieldValue(fieldName) != null){
					if ( ((Integer) poi.getFieldValue(fieldName)) > 0){
						obj.put(fieldName, poi.getFieldValue(fieldName));
					}
			}
		}
		
		//string fields
		for (String fieldName : POI.stringFields){
			if (poi.getFieldValue(fieldName) != null){
				// Null and empty strings are omitted; the label fields below follow the same rule.
				if (!((String) poi.getFieldValue(fieldName)).isEmpty()){
					obj.put(fieldName, poi.getFieldValue(fieldName));
				}
			}
		}
		// label fields
		for (String fieldName : POI.labelFields){
			if (poi.getFieldValue(fieldName) != null){
				if (!((String) poi.getFieldValue(fieldName)).isEmpty()){
					obj.put(fieldName, poi.getFieldValue(fieldName));
				}				
			}			
		}
		
		
		// special image fields, prefixed with the image base url
		if (imgURLBase != null && poi.getFieldValue("iphone_img_hres") != null && poi.getFieldValue("iphone_img_hres").toString().length() > 1){
			obj.put("iphone_img_hres", imgURLBase + poi.getFieldValue("iphone_img_hres").toString());
		}
		if (imgURLBase != null && poi.getFieldValue("iphone_img_lres") != null && poi.getFieldValue("iphone_img_lres").toString().length() > 1 ){
			obj.put("iphone_img_lres", imgURLBase + poi.getFieldValue("iphone_img_lres").toString());
		}
		if (imgURLBase != null && poi.getFieldValue("img_mdpi") != null && poi.getFieldValue("img_mdpi").toString().length() > 1 ){
			obj.put("img_mdpi", imgURLBase + poi.getFieldValue("img_mdpi").toString());
		}
		if (imgURLBase != null && poi.getFieldValue("img_hdpi") != null && poi.getFieldValue("img_hdpi").toString().length() > 1 ){
			obj.put("img_hdpi", imgURLBase + poi.getFieldValue("img_hdpi").toString());
		}		
		if (imgURLBase != null && poi.getFieldValue("img_xhdpi") != null && poi.getFieldValue("img_xhdpi").toString().length() > 1 ){
			obj.put("img_xhdpi", imgURLBase + poi.getFieldValue("img_xhdpi").toString());
		}
		
		
		//boolean fields
		for (String fieldName : POI.booleanFields){
			if (poi.getFieldValue(fieldName) != null){
					// Unlike the other groups, false is written too; only null is skipped.
					obj.put(fieldName, poi.getFieldValue(fieldName));
			}
		}
		// Written without a null check; org.json's put with a null value removes the key, so a
		// null leaves added_by_user absent.
		obj.put("added_by_user", poi.getFieldValue("added_by_user"));
		
		//categories - encodes a category for each poi
		if (poi.getFieldValue("c") != null){
			// Each category is encoded in short format into "c", and its bare name goes into "cat"
			// at the same index; encodeCategory also marks default subcategories on the model
			// objects.
			ArrayList<POICategory> poiCategories = (ArrayList<POICategory>) poi.getFieldValue("c");
			ArrayList<String> szCategories = new ArrayList<String>();
			JSONArray jsonCategories = new JSONArray();
			for (POICategory category : poiCategories){
				JSONObject jsonCategory = JSONEncoder.encodeCategory(category, true);
				jsonCategories.put(jsonCategory);
				szCategories.add(category.getName());
			}
			obj.put("c", jsonCategories);
			obj.put("cat",szCategories);
		}
		//end categories
		
		//distance matrix fields
		for (String fieldName : POI.distanceMatrixFields){
			if (poi.getFieldValue(fieldName) != null){
				obj.put(fieldName, poi.getFieldValue(fieldName));
			}
		}
				
		//opening and closing times
		for (String openConst : LannenexConstants.openConstants){
			Object timeOpen = poi.getFieldValue(openConst);
			if (timeOpen != null){
				// A time is either a single value, written as is, or an ArrayList of integers for
				// several periods, written as a JSON array; closing times below follow the same
				// rule.
				if (timeOpen instanceof ArrayList<?>){
					//merchants could have multiple opening and closing times
					ArrayList<Integer> timesOpen = (ArrayList<Integer>) timeOpen;
					JSONArray jsonTimesOpen = new JSONArray(timesOpen);
					obj.put(openConst, jsonTimesOpen);
				}else{
					obj.put(openConst, timeOpen);
				}
			}
		}
		for (String closeConst : LannenexConstants.closeConstants){
			Object timeClose = poi.getFieldValue(closeConst);
			if (timeClose != null){
				if(timeClose instanceof ArrayList<?>){
					//merchants could have multiple opening and closing times
					ArrayList<Integer> timesClose = (ArrayList<Integer>) timeClose;
					JSONArray jsonTimesClose = new JSONArray(timesClose);
					obj.put(closeConst, jsonTimesClose);
				}else{
					obj.put(closeConst, timeClose);
				}
			}
		}
		
		//ratings - not normalized into param rating
		Integer countCache = poi.getIntFieldValue("yelp_reviewcount_cache");
		// Only a positive cached review count is sent, under the key reviewcount.
		if (countCache != null && countCache > 0){
			obj.put("reviewcount", countCache);
		}
		
		//rating - normalized in param rating
		Integer yelpRating = poi.getIntFieldValue("yelp_rating");
		Integer owlRating = poi.getIntFieldValue("owl_rating");
		Integer frRating = poi.getIntFieldValue("fr_rating");
		// The first positive rating in the order yelp, owl, fr becomes "rating", and only yelp is
		// also sent under its own key. Example: yelp 0, owl 4, fr 3 gives rating 4 and no
		// yelp_rating.
		if ((yelpRating != null) && (yelpRating  > 0)){
			obj.put("yelp_rating", yelpRating);
			obj.put("rating", yelpRating);
		}else if ((owlRating != null) && (owlRating > 0)){
			obj.put("rating", owlRating);
		}else if ((frRating != null) && (frRating > 0)){
			obj.put("rating", frRating);
		}else if (!obj.has("rating")){
			// No normalized rating: the POI's own rating, written with the integer fields, stays.
			obj.put("rating", 0);
		}
		
		// countCache is reused for the likes count, sent as fb_likes only when positive.
		countCache = poi.getIntFieldValue("fb_likes_cache");
		if (countCache != null && countCache > 0){
			obj.put("fb_likes", countCache);
		}
		
		//movie poi pieces
		Integer runTime = poi.getIntFieldValue("runTime");
		if (runTime != null && runTime > 0){
			obj.put("runTime", runTime);
		}
		
		// Movie lists are sent only when non-empty; the result of getListFieldValue is cast to a
		// list of strings.
		List<String> cast = (List<String>) poi.getListFieldValue("cast");
		if (cast != null && !cast.isEmpty()){
			obj.put("cast", new JSONArray(cast));
		}		
		
		List<String> crew = (List<String>) poi.getListFieldValue("crew");
		if (crew != null && !crew.isEmpty()){
			obj.put("crew", new JSONArray(crew));
		}
		
		List<String> genre = (List<String>) poi.getListFieldValue("genre");
		if (genre != null && !genre.isEmpty()){
			obj.put("genre", new JSONArray(genre));
		}
				
		//subcategory json details
		String jsonDetails = poi.getStringFieldValue("JSONDetails");
		if (jsonDetails != null && !jsonDetails.isEmpty()){
			// The stored text must parse as a JSON object, otherwise the JSONObject constructor
			// throws JSONException and the whole POI encoding fails.
			obj.put("details", new JSONObject(jsonDetails));
		}
		//end subcategory json details		

		
		if (geocenterId != null && !geocenterId.isEmpty()){
			obj.put("geocenterId", geocenterId);
		}

		String imgURL = poi.getImgUrl();
		// Like the image keys above, img_url is only sent when a base was given.
		if (imgURL != null && !imgURL.isEmpty() && imgURLBase != null){
			obj.put("img_url", imgURLBase + imgURL);
		}
		
	
		obj.put("isOpen", poi.isOpen());
		
		return obj;
	}
	
	/**
	 * Sends the movie id, name and show time count, plus the parsed details when the stored
	 * details text is non-empty; malformed details text throws JSONException.
	 */
	public static JSONObject encodeMovie(Movie movie) throws JSONException{
		JSONObject obj = new JSONObject();
		
		//movie details
		String jsonDetails = movie.getMovieDetails();
		if (jsonDetails != null && !jsonDetails.isEmpty()){
			obj.put("details", new JSONObject(jsonDetails));
		}		
		
		obj.put("movieId", movie.getMovieID());
		obj.put("name", movie.getName());
		obj.put("numShowTimes", movie.getNumShowTimes());
		
		return obj;
	}

	/**
	 * Encodes a PathNode and its POIs as a JSONObject
	 * @param pathNode - PathNode to encode
	 * @return
	 * @throws JSONException
	 */
	 public static JSONObject encodePathNode(PathNode pathNode) throws JSONException{
		 // Passes null geocenter id and base, so the encoded POIs carry neither geocenterId nor
		 // image URLs.
		 return JSONEncoder.encodePathNode(pathNode, null, null);
	 }
	
	 public static JSONObject encodePathNode(PathNode pathNode, String geocenterId) throws JSONException{
		 return JSONEncoder.encodePathNode(pathNode, geocenterId, null);
	 }
	
	 /**
	  * Each POI of the node is encoded with the same geocenter id and image base, in the node's
	  * order; a node with no POIs still gets an empty "pois" array.
	  */
	 public static JSONObject encodePathNode(PathNode pathNode, String geocenterId, String imgURLBase) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("objectType", "pathNode");
		obj.put("nt", pathNode.getNodeType());

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setGroupingUsed(false);
	
		JSONArray jsonPOIs = new JSONArray();
		
		for (IPOI poi : pathNode.getPOIs()) {
			JSONObject poiObj = JSONEncoder.encodePOI(poi, geocenterId, imgURLBase);
			jsonPOIs.put(poiObj);
		}
		
		obj.put("pois", jsonPOIs);

		return obj;
	}
	
	/**
	 * Encodes the POICategory as a JSONObject in the long format
	 * @param category - POICategory to encode
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject encodeCategory(POICategory category) throws JSONException{
		return JSONEncoder.encodeCategory(category, false);
	}
	
	/**
	 * Both formats carry the name, an optional display name, the subcategories and availability;
	 * the long format adds id, group, timing, prices, POI ids and tags. Subcategories use the
	 * format asked for, and subCategory is left out when there are none.
	 */
	public static JSONObject encodeCategory(POICategory category, boolean shortFormat) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("name", category.getName());
		if (category.getDisplayName() != null){
			obj.put("displayName_s", category.getDisplayName());
		}
		Iterator<POISubCategory> subsIter = category.getSubCategoriesIterator();
		JSONArray jsonSubs = new JSONArray();
		
		while (subsIter.hasNext()){
			POISubCategory sub = subsIter.next();
			
			// Sets the default flag on the model object itself when the name is among the
			// category's default names; it is never cleared here, so it persists into later
			// encodings.
			if (category.getDefaultSubs().contains(sub.getName())){
				sub.setDefault(true);
			}
			
			JSONObject jsonSub = JSONEncoder.encodeSubCategory(sub, shortFormat);
			jsonSubs.put(jsonSub);
		}
		
		if (jsonSubs.length() > 0){
			obj.put("subCategory", jsonSubs);
		}
		
		if (!shortFormat){
			obj.put("objectType","category");
			if (category.getId() != null){
				obj.put("id", category.getId());
			}
			obj.put("cgroup", category.getCgroup());
			
			obj.put("duration_ti", category.getDuration());
			obj.put("startTime_ti", category.getStartTime());
			obj.put("endTime_ti",category.getEndTime());
			// Prices are sent only when positive, while duration and times above are always sent.
			if (category.getHighPrice() > 0){
				obj.put("highPrice", category.getHighPrice());
			}
			if (category.getLowPrice() > 0){
				obj.put("lowPrice", category.getLowPrice());
			}
			
			obj.put("goodForRandom_b", category.isUseGoodForRandom());
						
			JSONArray jsonPOIs = new JSONArray();
			// Only POI ids are listed; each element is cast to POI, so another IPOI implementation
			// in the list throws ClassCastException.
			Iterator iter = category.getPOIs().iterator();
			while (iter.hasNext()){
				IPOI poi = (POI) iter.next();
				jsonPOIs.put(poi.getId());
			}
			
			if (jsonPOIs.length() > 0){
				obj.put("pois", jsonPOIs);
			}
			
			// Tags go under attr_tag, which is omitted when the category has none.
			JSONArray jsonTags = new JSONArray();
			iter = category.getTags().iterator();
			while (iter.hasNext()){
				String tag = (String) iter.next();
				jsonTags.put(tag);
			}
			
			if (jsonTags.length() > 0){
				obj.put("attr_tag", jsonTags);
			}
		}
		
		obj.put("available", category.isAvailable());
	
		return obj;
	}
	
	public static JSONObject encodeSubCategory(POISubCategory subCategory) throws JSONException{
		return JSONEncoder.encodeSubCategory(subCategory, false);
	}
	
	/**
	 * Encodes the POISubCategory as a JSONObject
	 * @param subCategory - POISubCategory to encode
	 * @param shortFormat - boolean whether to encode in short format
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject encodeSubCategory(POISubCategory subCategory, boolean shortFormat) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("name", subCategory.getName());
		// Short format sends only the name; the long format adds the id, a type marker, the
		// default flag, prices and the POI count as numPOIs.
		if(!shortFormat) {
			obj.put("id", subCategory.getId());
			obj.put("objectType", "subCategory");
			obj.put("default", subCategory.isDefault());
			obj.put("highPrice", subCategory.getHighPrice());
			obj.put("lowPrice", subCategory.getLowPrice());
			obj.put("numPOIs", subCategory.getCount());
		}
		
		return obj;
	}

	/**
	 * Encodes the GeoCenter as a JSONObject
	 * @param gc - the GeoCenter to encode
	 * @param imgUrlBase
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject encodeGeoCenter(GeoCenter gc, String imgUrlBase) throws JSONException {
		// Unlike encodePOI, every image key is prefixed with imgUrlBase with no null or length
		// check, so a null base is concatenated as the text null and an empty path yields just the
		// base.
		JSONObject obj = new JSONObject();
		obj.put("objectType", "gc");
		obj.put("displayName_s", gc.getDisplayName());
		obj.put("id", gc.getId());
		obj.put("latlon_0_coordinate", gc.getLat());
		obj.put("latlon_1_coordinate", gc.getLon());
		obj.put("bounds_ne", gc.getBounds_ne());
		obj.put("bounds_sw", gc.getBounds_sw());
		obj.put("pt_b", gc.hasPublicTransport());
		obj.put("ios_link", gc.getIos_link());
		obj.put("android_link", gc.getAndroid_link());
		obj.put("iphone_img_hres", imgUrlBase + gc.getIphone_img_hres());
		obj.put("iphone_img_lres", imgUrlBase + gc.getIphone_img_lres());
		obj.put("android_p_mdpi", imgUrlBase + gc.getAndroid_phone_img_hres());
		obj.put("android_p_xhdpi", imgUrlBase + gc.getAndroid_phone_img_mres());
		obj.put("android_p_hdpi", imgUrlBase + gc.getAndroid_phone_img_lres());
		obj.put("android_l_mdpi", imgUrlBase + gc.getAndroid_tablet_img_hres());
		obj.put("android_l_xhdpi", imgUrlBase + gc.getAndroid_tablet_img_mres());
		obj.put("android_l_hdpi", imgUrlBase + gc.getAndroid_tablet_img_lres());
		
		return obj;
	}
}
