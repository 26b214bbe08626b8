/*
 * Requests an itinerary from the server and installs the result as the current itinerary. There
 * are three request paths: a new build from the selected categories, a recalculation from the
 * current route nodes, or a build from a selected preset. Each path stores its request and
 * response in fields. The shared processResponse then parses the response into the AppState
 * itinerary. On success it records the route strings, bumps a search counter, saves the search
 * params, loads Yelp images and draws straight-line directions. Finally it sets the itinerary as
 * both current and last. Calls block on the network.
 */
package com.garnevik.dayplanner.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.Preset;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.ui.util.RequestResponsePair;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.garnevik.dayplanner.util.Log;

import java.net.MalformedURLException;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class ItineraryBuilder {

	private final Context mContext;
	private String mServerURL;
	private boolean mTrustSelfCert;
	/**
	 * Chooses the recalc path in build() and keeps the original route request in processResponse.
	 */
	private boolean mRecalcMode = false;
	
	/**
	 * Filled by whichever request method ran, then read by processResponse; one builder holds one
	 * request/response at a time.
	 */
	private String mRequest;
	private String mResponse;
	private RequestStatus mRequestStatus;
	
	/**
	 * Construct a new ItineraryBuilder to execute the RouteRequest calls to server from classes that are not activities.
	 * This makes network calls, so it should not be run on the UI thread.
	 * 
	 * Only the application context of the given context is kept.
	 * 
	 * @param context any context; its application context is used
	 */
	public ItineraryBuilder(Context context) {
		mContext = context.getApplicationContext();
		mTrustSelfCert = mContext.getResources().getBoolean(R.bool.trust_self_cert);
		mServerURL = AppState.getInstance().getServerURL();
	}
	
	/**
	 * Returns this for chaining; the mode is never cleared on this instance.
	 */
	public ItineraryBuilder setRecalculateMode() {
		mRecalcMode = true;
		return this;
	}
	
	/**
	 * Build a new Itinerary populating the singleton Itinerary with details from the RESTClient
	 * response. The Itinerary is built for the currently-selected destinations and search params
	 * that are already saved on the singleton Itinerary.
	 * 
	 * This method calls processResponse().
	 * 
	 * @throws BuildItineraryException if the request or the processing of its response fails
	 * 
	 */
	public void build() throws BuildItineraryException {
		// Any exception from the request step is logged and rethrown as a BuildItineraryException
		// with a fixed message, so callers see only that type.
		try {
			if (mRecalcMode) {
				makeRecalcItineraryRequest();
			}
			else {
				makeBuildItineraryRequest();
			}
		}
		catch (Exception e) {
			Log.e("Itinerary request failed ",e);
			throw new BuildItineraryException("Itinerary request failed");
		}
		processResponse();
	}
	
	public void buildFromPresets() throws BuildItineraryException {
		
		try {
			makeBuildFromPresetsRequest();
		}
		catch (Exception e) {
			Log.e("Preset itinerary request failed ",e);
			throw new BuildItineraryException("Preset itinerary request failed");
		}
		processResponse();
	}
	
	/**
	 * Parses mResponse into the singleton itinerary. A failed status throws without updating
	 * AppState's request status, though getRequestStatus still returns it.
	 */
	private void processResponse() throws BuildItineraryException {
		Itinerary itinerary = AppState.getInstance().getItinerary();
		mRequestStatus = RESTClient.parseJSON_ROUTE(mResponse, itinerary);
		if (mRequestStatus.getErrorCode() != Constants.ERROR_SUCCESS) {
			throw new BuildItineraryException("Processing response failed");
		}
		else {
			
			// In recalc mode the stored route request stays the original one, and only the
			// response is replaced.
			if (!mRecalcMode) {
				itinerary.setRouteRequest(mRequest);
			}
			itinerary.setRouteResponse(mResponse);
			
			itinerary.GenerateTitle();
			AppState.getInstance().setRequestStatus(mRequestStatus);
			
			// Side effects run before the itinerary is published, so the images and straight-line
			// directions are already present when it becomes current.
			saveItinerary();
			
			downloadYelpImages(itinerary);
			
			// set this as the current itinerary and the last itinerary ever requested.
			Helper.GetDirectionsAsStraightLines(itinerary);
			AppState.getInstance().setItinerary(itinerary);
			AppState.getInstance().setLastItinerary(itinerary);
			
		}
	}
	
	public RequestStatus getRequestStatus() {
		return mRequestStatus;
	}
	
	private void saveItinerary() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		// save off the total number of searches in preferences.
		int totalNumSearches = prefs.getInt("PREF_TOTAL_NUM_SEARCHES", 0);
		totalNumSearches++;
		editor.putInt("PREF_TOTAL_NUM_SEARCHES", totalNumSearches);
		editor.commit();
		
		SearchParams searchParams = AppState.getInstance().getSearchParams();
		Helper.SerializeSearchParamsToDisk(mContext, searchParams);
	}
	
	/**
	 * Runs only when the provider is exactly "YELP", and fetches images synchronously on the
	 * calling thread. URLs of length zero are skipped.
	 */
	private void downloadYelpImages(Itinerary itinerary) {
		
		// download the yelp images
    	if ( "YELP".equals(itinerary.getReviewsProvider()) ) {
    		ArrayList<Place> route = itinerary.getSelectedRoute();
    		for (Place place : route) {
    			if (place.getImgUrl().length() > 0) {
    				place.setBusinessImage(Helper.LoadImageFromUrl(place.getImgUrl(), true));
    			}
    			if (place.getRatingImgUrl().length() > 0) {
    				place.setRatingImage(Helper.LoadImageFromUrl(place.getRatingImgUrl(), true));
    			}
    		}
    	}
	}
	
	private void makeBuildItineraryRequest() throws MalformedURLException, SocketException, BuildItineraryException {
		
		ArrayList<Category> selectedCategories;
		selectedCategories = AppState.getInstance().getItinerary().getSelectedCategories();
		final Boolean orderSpecified = AppState.getInstance().getItinerary().isOrderSpecified();

		mRequest = RESTClient.PrepareRouteRequest(selectedCategories, orderSpecified);
		// A null prepared request fails here before any network call is made.
		if (mRequest == null) {
			throw new BuildItineraryException("Internal exception. Request is null");
		}
		Log.d("Request: " + mRequest);
		mResponse = RESTClient.doPostROUTE(mServerURL, mRequest, mTrustSelfCert);		
		
		Log.d("Response: " + mResponse);
			
	}
	
	/**
	 * Unlike the build path, recalc posts through the generic doPostRequest with a JSON content
	 * type.
	 */
	private void makeRecalcItineraryRequest() throws MalformedURLException, SocketException {
		
		ArrayList<RouteNode> routeNodesPOIs;
		routeNodesPOIs = AppState.getInstance().getItinerary().getRouteNodes();
			
		mRequest = RESTClient.prepareRecalcItinerary(routeNodesPOIs);
		Log.d("Request: " + mRequest);
			
		String response = RESTClient.doPostRequest(
				mServerURL,
				mRequest,
				mTrustSelfCert, 
				"application/json");
		Log.d("Response: " + response);
		
		mResponse = response;
			
	}
	
	/**
	 * Asks the server for the selected preset by ID. The response is expected to hold a stored
	 * request/response pair. If parsing yields null, mRequest keeps whatever value it already had.
	 */
	private void makeBuildFromPresetsRequest() throws JSONException, MalformedURLException, SocketException {
		
		RequestResponsePair reqRespPair;
		Preset preset = AppState.getInstance().getPresets().get(AppState.getInstance().getSelectedPresedIdx());
		mResponse = RESTClient.doPostGetPreset(
				mServerURL,
				preset.id,
				mTrustSelfCert, 
				"application/json");
		reqRespPair = RESTClient.parseJSON_GetPreset(mResponse);
		if (reqRespPair != null) {
			mRequest = reqRespPair.request;
		}

		SearchParams sp = AppState.getInstance().getSearchParams();
		// Seconds are zeroed, and the start time is formatted in the local default time zone as
		// yyyy-MM-dd'T'HH:mm:ss.
		Calendar startDateTime = Calendar.getInstance();
		startDateTime.set(sp.getDateYear(), sp.getDateMonth(), 
				sp.getDateDay(), sp.getHourStart(), sp.getMinuteStart(), 0);
		SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		sp.setStartLocationType(2);
		sp.setEndLocationType(2);
		sp.setStartTimeDate(sdfOut.format(startDateTime.getTime()));
		sp.setEndTimeSpecified(false);
		AppState.getInstance().setSearchParams(sp);
		
		Itinerary itinerary = AppState.getInstance().getItinerary();
		// Reads the preset's request back into the search params and the itinerary, so that
		// processResponse parses against matching state.
		RESTClient.parseJSON_ROUTE_Request(
				mRequest,
				AppState.getInstance().getSearchParams(),
				itinerary);
		
	}
		
}
