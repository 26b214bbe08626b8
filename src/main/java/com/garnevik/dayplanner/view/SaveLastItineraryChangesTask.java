/*
 * Background task that rebuilds the itinerary's route response text from its current route nodes
 * and stores it back on the itinerary. It then writes the route request and the new response to
 * the default shared preferences under two fixed keys. It always returns true.
 */
package com.garnevik.dayplanner.view;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.RouteNode;

import java.util.ArrayList;

public class SaveLastItineraryChangesTask extends AsyncTask<Void, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Void... voids) {
		Itinerary itinerary = AppState.getInstance().getItinerary();
		ArrayList<RouteNode> routeNodesPOIs = itinerary.getRouteNodes();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppState.getInstance().getApplicationContext());
		SharedPreferences.Editor spEditor = sp.edit();
		// update the route response in itinerary
		String updatedRouteResponse = RESTClient.prepareRouteResponse(routeNodesPOIs);
		itinerary.setRouteResponse(updatedRouteResponse);

		// save the state
		spEditor.putString("PREF_LAST_ITIN_ROUTE_REQUEST", itinerary.getRouteRequest());
		spEditor.putString("PREF_LAST_ITIN_ROUTE_RESPONSE", itinerary.getRouteResponse());
		// commit writes synchronously, which is acceptable because this runs off the main thread.
		spEditor.commit();
		if (AppState.getInstance().isDebugBuild()) {
			Log.d("Garnevik", "saved changes to last itinerary");
		}
		return true;
	}
}
