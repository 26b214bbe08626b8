/*
 * Converts the planner's model objects into org.json objects: a route node becomes a "pathNode"
 * object whose "pois" array holds one encoded place per candidate, and each place in turn embeds
 * its categories, their subcategories and its travel-time maps. Optional text fields are written
 * only when non-empty, so readers must treat a missing key as an absent value. Place encoding also
 * reads shared app state: the current itinerary's selected categories decide the "added_by_user"
 * flag, and the debug-build flag controls logging. All methods are static and keep no state of
 * their own.
 */
package com.garnevik.dayplanner.io;

import android.text.TextUtils;
import android.util.Log;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.GeoCenter;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.model.SubCategory;
import com.garnevik.dayplanner.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONEncoder
{
    /**
     * Builds one place's JSON in a fixed order: the caller-supplied "main" flag, optional text
     * fields, always-written core fields, categories, time maps, then tour and product extras.
     */
    public static JSONObject encodePOI(Place poi, boolean isMainPOI) throws JSONException
    {
        JSONObject obj = new JSONObject();        
        obj.put("main", isMainPOI);
        if (poi.getLocality() != null) obj.put("locality", poi.getLocality());
        if (poi.getInstagramId() != null) obj.put("instagramid_i", poi.getInstagramId());
        // Region and the fields below it are skipped when null or empty, so an empty string
        // produces no key at all rather than an empty value.
        if ((poi.getRegion() != null) && (poi.getRegion().length() > 0)) obj.put("region", poi.getRegion());        
        // The HTML apostrophe entity "&#39;" is turned back into a plain apostrophe before
        // storing.
        if ((poi.getAddress() != null) && (poi.getAddress().length() > 0)) obj.put("address", poi.getAddress().replace("&#39;", "'"));        
        if ((poi.getReviewsURL() != null) && (poi.getReviewsURL().length() > 0)) obj.put("reviews_url", poi.getReviewsURL());        
        if ((poi.getRatingImgUrl() != null) && (poi.getRatingImgUrl().length() > 0)) obj.put("rating_img_url", poi.getRatingImgUrl());        
        if ((poi.getImgUrl() != null) && (poi.getImgUrl().length() > 0)) obj.put("img_url", poi.getImgUrl());        
        if ((poi.getWebsite() != null) && (poi.getWebsite().length() > 0)) obj.put("website", poi.getWebsite());        
        if ((poi.getYid() != null) && (poi.getYid().length() > 0)) obj.put("yid", poi.getYid());        
        if ((poi.getPhone() != null) && (poi.getPhone().length() > 0)) obj.put("phone", poi.getPhone());        
        if ((poi.getDescription() != null) && (poi.getDescription().length() > 0)) obj.put("description", poi.getDescription());
        if ((poi.getYelpReviewExcerpt() != null) && (poi.getYelpReviewExcerpt().length() > 0)) obj.put("y_review_excerpt", poi.getYelpReviewExcerpt());        
        if ((poi.getYelpReviewExcerptImgLink() != null) && (!TextUtils.isEmpty(poi.getYelpReviewExcerptImgLink()))) obj.put("y_reviewer_image",poi.getYelpReviewExcerptImgLink());
        
        if ((poi.getLpUrl() != null) && (!TextUtils.isEmpty(poi.getLpUrl()))) obj.put("lp_url", poi.getLpUrl());
        if ((poi.getLpUrlText() != null) && (!TextUtils.isEmpty(poi.getLpUrlText()))) obj.put("lp_url_text", poi.getLpUrlText());
        if ((poi.getLpUrlText() != null) && (!TextUtils.isEmpty(poi.getLpUrlText()))) obj.put("lp_url_text", poi.getLpUrlText());
        
        if ((poi.getFrUrl() != null) && (!TextUtils.isEmpty(poi.getFrUrl()))) obj.put("fr_url", poi.getFrUrl());
        if ((poi.getFrUrlText() != null) && (!TextUtils.isEmpty(poi.getFrUrlText()))) obj.put("fr_url_text", poi.getFrUrlText());
        // Ratings are written only when strictly positive, so a rating of zero leaves no key.
        if (poi.getFrRating() > 0) obj.put("fr_rating", poi.getFrRating());

        if ((poi.getOwlUrl() != null) && (!TextUtils.isEmpty(poi.getOwlUrl()))) obj.put("owl_url", poi.getOwlUrl());
        if ((poi.getOwlUrlText() != null) && (!TextUtils.isEmpty(poi.getOwlUrlText()))) obj.put("owl_url_text", poi.getOwlUrlText());
        if (poi.getOwlRating() > 0) obj.put("owl_rating", poi.getOwlRating());

        if ((poi.getTOutUrl() != null) && (!TextUtils.isEmpty(poi.getTOutUrl()))) obj.put("tout_url", poi.getTOutUrl());
        if ((poi.getTOutUrlText() != null) && (!TextUtils.isEmpty(poi.getTOutUrlText()))) obj.put("tout_url_text", poi.getTOutUrlText());
        
        obj.put("name", poi.getName());
        obj.put("priceRange_ti", poi.getPriceRange());        
        obj.put("latlon_0_coordinate", poi.getLat());
        obj.put("latlon_1_coordinate", poi.getLon());        
        obj.put("id", poi.getId());        
        // The rating is stored scaled by ten, so a place rated 4.5 is written as 45.0.
        obj.put("rating", poi.getRating()*10.0);
        obj.put("reviewcount", poi.getReviewcount());
        //save all categories
        if (poi.getCategories() != null)
        {
	        ArrayList<Category> poiCategories = poi.getCategories();
	        JSONArray jsonCategories = new JSONArray();//I want an array of JSONObjects
	        JSONObject jsonCategory;
	        
	        for (Category category: poiCategories)
	        {
	        	jsonCategory = encodeCategory(category);
	        	jsonCategories.put(jsonCategory);
	        }
	        	
                // The "c" array holds one encoded category per list entry in list order; a null
                // list omits the key, while an empty list writes an empty array.
                obj.put("c", jsonCategories);
        }
        // Each map becomes a nested object keyed by destination id, and a null map omits its key
        // entirely.
        encodeTimeMap(obj, "driveTimeMap", poi.getDriveTimeMap());
        encodeTimeMap(obj, "walkTimeMap", poi.getWalkTimeMap());
        encodeTimeMap(obj, "ptTimeMap", poi.getPtTimeMap());
        encodeRequestPtTimeMap(obj, "requestPtTimeMap", poi.getPtRequestTimeMap());
        
        // The flag is written only when true, so places not picked directly as a category have no
        // "added_by_user" key.
        if (isPoiSelectedInCategories(poi))
        {
        	obj.put("added_by_user", true);//indicates that this poi was selected as a category of its own
        }
        
        // poi type 1: tour
        if (poi.getPoiType() == Constants.POI_TOUR)
        {
            // Tour fields are written only for tour places; other place types never get
            // "objectType", "price" or "booking_url" here.
            obj.put("objectType", "tour");
            obj.put("booking_label", poi.getBookingLabel());
            obj.put("price", poi.getPrice());
            obj.put("booking_url", poi.getBookingURL());

            if (poi.getOpenTimes() !=  null)
            {            	
            	// Open times are copied in list order as plain array elements.
            	JSONArray openTimes = new JSONArray();

	            for (int i = 0; i < poi.getOpenTimes().size(); i++)
	            {
	            	openTimes.put(poi.getOpenTimes().get(i));	            	
	            }
	            obj.put("open_times", openTimes);
            }
        }

        // Photos become an array of objects with "hi_res" and "thumb" keys, written only for tours
        // that have at least one photo.
        if ((poi.getPoiType() == Constants.POI_TOUR) && (poi.getPhotoURLs() != null) && (poi.getPhotoURLs().size() > 0))
        {
        	JSONArray photoURLsJson = new JSONArray();
        	JSONObject photoPair = null;
            
            for (int i = 0; i < poi.getPhotoURLs().size(); i++)
            {
                photoPair = new JSONObject();            
                photoPair.put("hi_res", poi.getPhotoURLs().get(i).mImageURL);
                photoPair.put("thumb", poi.getPhotoURLs().get(i).mThumbURL);            
                photoURLsJson.put(photoPair);
            }

            obj.put("photos", photoURLsJson);
        }

        //check if this poi also has an available product
        if ((!TextUtils.isEmpty(poi.getProductName())) && (!TextUtils.isEmpty(poi.getProductURL())))
        {
            JSONArray jsonProducts = new JSONArray();
            JSONObject jsonProduct = new JSONObject();
            jsonProduct.put("name", poi.getProductName());
            jsonProduct.put("booking_url", poi.getProductURL());
            jsonProduct.put("booking_label", poi.getProductBookingLabel());
            jsonProduct.put("price", poi.getProductPrice());
            jsonProduct.put("objectType", "product");
            jsonProducts.put(jsonProduct);
            obj.put("products", jsonProducts); 
            
            if (AppState.getInstance().isDebugBuild() == true) Log.v("TripPlanner", "encodePOI: " + poi.getName() + ": " + obj.toString());
        }
        if (poi.getPoiType() == Constants.POI_TOUR)
        {
        	if (AppState.getInstance().isDebugBuild() == true) Log.v("TripPlanner", "encodePOI: " + poi.getName() + ": " + obj.toString());
        }
        return obj;
    }
    
    //check if this poi was selected initially as a category of type POI (category type 1)
    private static boolean isPoiSelectedInCategories(Place poi)
    {
    	boolean isPoiSelected = false;
    	
    	Itinerary itinerary = AppState.getInstance().getItinerary();
        if (itinerary != null)
        {
        	ArrayList<Category> categories = itinerary.getSelectedCategories();
        	if ((categories != null) && (categories.size() != 0))
        	{        	
        		for (Category category: categories)
        		{
        			if (category.getCategoryType() == Constants.CATEGORY_POI)
        			{
	        			if (category.getId().equals(poi.getId()))
	        			{
	        				isPoiSelected = true;
	        				break;
	        			}
        			}
        		}
        	}
        }    	
    	return isPoiSelected;
    }
    
    /**
     * Copies a destination-id to time map into a nested object under jsonField; for example a
     * drive map holding "a" to 12.0 is written as "driveTimeMap": {"a": 12.0}. A null map writes
     * nothing.
     */
    private static void encodeTimeMap(JSONObject obj, String jsonField,  HashMap<String,Double> timeMap) throws JSONException
    {        
        if (timeMap != null)
        {
            JSONObject matrixField = new JSONObject();
            for (String destID : timeMap.keySet()) {
               Double time = timeMap.get(destID);
                matrixField.put(destID,time);
            }
            obj.put(jsonField, matrixField);
        }
    }

    /**
     * Same shape as encodeTimeMap, but the values are per-destination booleans.
     */
    private static void encodeRequestPtTimeMap(JSONObject obj, String jsonField,  HashMap<String,Boolean> timeMap) throws JSONException
    {
        if (timeMap != null)
        {
            JSONObject matrixField = new JSONObject();
            for (String destID : timeMap.keySet()) {
               Boolean requestTime = timeMap.get(destID);
                matrixField.put(destID,requestTime);
            }
            obj.put(jsonField, matrixField);
        }
    }

    /**
     * Requires a non-empty place list: the start time and node type come from the first place,
     * while the end time comes from the search params. Each place is encoded with "main" true only
     * at the node's selected index, so an index outside the list marks no place as main.
     */
    public static JSONObject encodePathNode(RouteNode node, SearchParams params, String geocenterId) throws JSONException
    {
        JSONObject obj = new JSONObject();
        ArrayList<Place> places = node.getPOIs();
        
        obj.put("objectType", "pathNode");
                    
        obj.put("startTime_ti", places.get(0).getTimeFrom());
        obj.put("endTime_ti", params.getEndTime());
        obj.put("nt", places.get(0).getNodeType());

        JSONArray jsonPOIs = new JSONArray();
        JSONObject poiObj;
        boolean isMainPOI = false;
        
        for (int i=0; i<places.size(); i++)
        {
        	if (i == node.getSelectedPOIIdx())
        	{
        		isMainPOI = true;

                    if (AppState.getInstance().isDebugBuild() == true) Log.v("TripPlanner", "encodePathNode. main POI for this node = " + places.get(i).getName());
        	}
        	else isMainPOI = false;
            
            poiObj = encodePOI(places.get(i), isMainPOI);
            jsonPOIs.put(poiObj);
        }

	        obj.put("pois", jsonPOIs);
            
        return obj;
    }
    
    /**
     * Always writes name and display name, writes id only when non-null, and adds a "subCategory"
     * array only when the subcategory map has at least one value; array order follows the map's
     * value iteration order.
     */
    public static JSONObject encodeCategory(Category category) throws JSONException
    {
    	JSONObject obj = new JSONObject();
    	obj.put("name", category.getName());
    	obj.put("displayName_s", category.getDisplayName());
        
    	if (category.getId() != null) obj.put("id", category.getId());
	            
        category.getSubCategories();
        Iterator<SubCategory> subsIter = category.getSubCategories().values().iterator();
        JSONArray jsonSubs = new JSONArray();
        JSONObject jsonSub;
	            
        while (subsIter.hasNext())
        {
        	jsonSub = encodeSubCategory(subsIter.next());
        	jsonSubs.put(jsonSub);
        }

        if (jsonSubs.length() > 0)
        {
                obj.put("subCategory", jsonSubs);
        }
	return obj;
    }
    
    /**
     * Writes a fixed objectType tag plus the subcategory's name and id.
     */
    public static JSONObject encodeSubCategory(SubCategory subCategory)throws JSONException
    {        
    	JSONObject obj = new JSONObject();
        obj.put("objectType", "subCategory");
        obj.put("name", subCategory.getName());
        obj.put("id", subCategory.getId());
        return obj;
    }
    
    /**
     * Uses the same coordinate key names as encodePOI, under objectType "gc".
     */
    public static JSONObject encodeGeoCenter(GeoCenter gc) throws JSONException
    {
    	JSONObject obj = new JSONObject();
    	obj.put("objectType", "gc");    	
        obj.put("displayName_s", gc.getDisplayName());
        obj.put("id", gc.getId());
        obj.put("latlon_0_coordinate", gc.getLat());
    	obj.put("latlon_1_coordinate", gc.getLon());
        
        return obj;
    }
}
