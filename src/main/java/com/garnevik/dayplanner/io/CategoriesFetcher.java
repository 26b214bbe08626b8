/*
 * Fetches the list of available categories from the server and records the outcome in the shared
 * AppState. It builds the request first and reuses a stored response when the same request string
 * is already in AppState's history; otherwise it POSTs it. The response is parsed into a fresh
 * list, and the request and response are attached to the current itinerary, which is created if
 * absent. Only a successful parse persists the response in default shared preferences and
 * publishes the categories.
 */
package com.garnevik.dayplanner.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Log;

import java.util.ArrayList;

public class CategoriesFetcher {
	
	public static RequestStatus fetchCategories() {
		
		ArrayList<Category> cats = null;
		cats = new ArrayList<Category>();
		RequestStatus requestStatus = new RequestStatus();
		requestStatus.setErrorCode(Constants.ERROR_SUCCESS);
		
		Context appContext = AppState.getInstance().getApplicationContext();
		String response = null;
		
		String request = RESTClient.prepareCASMRequest();
		Log.d(request);

		// The history lookup is keyed by the exact request text, so any change in the prepared
		// request forces a new network call.
		if (!AppState.getInstance().isRequestInHistory(request)) {
			try {
				response = RESTClient.doPostRequest(
						AppState.getInstance().getServerURL(),
						request,
						appContext.getResources().getBoolean(R.bool.trust_self_cert),
						"application/json");
				Log.d(response);
			}
			catch (Exception e) {
				Log.e("Request categories/activities failed", e);
				requestStatus.setErrorCode(Constants.ERROR_UNKNOWN);
				// A network failure returns here, so AppState's request status and the itinerary
				// are left untouched.
				return requestStatus;
			}
		}
		else {
			Log.d("Skipping csam POST request - retrieved from history");
			response = AppState.getInstance().getResponseFromHistory(request);
			Log.d(response);
		}
		
		// The parse result replaces the success status set above, so from here the returned status
		// reflects the parse.
		requestStatus = RESTClient.parseJSON_CASM(response, cats);
		
		// The status is published even when parsing failed, while the categories below are
		// published only on success.
		AppState.getInstance().setRequestStatus(requestStatus);
		
		// store the request and response on the singleton Itinerary
		Itinerary itinerary = AppState.getInstance().getItinerary();
		if (itinerary == null) {
			itinerary = new Itinerary();
		}
		itinerary.setCsamRequest(request);
		itinerary.setCsamResponse(response);
		itinerary.GenerateTitle();
		AppState.getInstance().setItinerary(itinerary);
		
		if (requestStatus.getErrorCode() == Constants.ERROR_SUCCESS) {
			
			// store this itinerary's CSAM response in shared preferences so that we can access later
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("PREF_LAST_ITIN_CSAM_RESPONSE", response);
			editor.commit();	
			
			AppState.getInstance().setAvailCategories(cats);
		}
		
		return requestStatus;
		
	}
}
