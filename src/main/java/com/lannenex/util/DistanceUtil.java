/*
 * Fetches JSON over HTTP and pulls one answer out of each reply: a formatted street address from a
 * reverse-geocoding reply, and a route's total time from an OSRM viaroute reply. Both public
 * methods format their URL and hand it to getJSON. They turn any JSON reading error into the same
 * EXTERNAL_REQUEST_FAILED kind that getJSON uses for network failures, so callers handle a single
 * exception type.
 */
package com.lannenex.util;

import com.lannenex.exception.LannenexException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks outside services about places and distances: a reverse geocoder for street addresses and
 * OSRM routing servers for travel times.
 */
public class DistanceUtil {
	public static final String REVERSE_GEOCODE_URL = "http://geocoder.example/reverse?format=json&lat=%s&lon=%s";

	/**
	 * Returns the street address at the point as "house road, city, state", e.g.
	 * "702 N Broadway NE, Knoxville, TN".
	 */
	public static String reverseGeoCode(String lat, String lon) throws LannenexException {
		try {
			JSONObject address = getJSON(String.format(REVERSE_GEOCODE_URL, lat, lon)).getJSONObject("address");
			// The subdivision code has the form country-region, e.g. "US-TN"; the substring after
			// the first '-' gives "TN". A code without '-' is kept whole, because indexOf returns
			// -1 and -1 + 1 is 0.
			String state = address.getString("ISO3166-2-lvl4");
			// If the reply lacks any of the address fields read here, getString throws
			// JSONException, which the catch below turns into EXTERNAL_REQUEST_FAILED.
			return String.format("%s %s, %s, %s", address.getString("house_number"), address.getString("road"),
					address.getString("city"), state.substring(state.indexOf('-') + 1));
		} catch (JSONException e) {
			throw LannenexException.EXTERNAL_REQUEST_FAILED("reverseGeoCode could not read the geocoder's answer: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns the travel time in seconds between the two points, from the OSRM viaroute server
	 * whose URL format takes lat1, lon1, lat2 and lon2 in that order.
	 */
	public static double getOSRMTravelTime(String urlFormat, String lat1, String lon1, String lat2, String lon2) throws LannenexException {
		try {
			JSONObject route = getJSON(String.format(urlFormat, lat1, lon1, lat2, lon2));
			// A nonzero status means no usable route. The LannenexException thrown here is not a
			// JSONException, so it passes through the catch below unchanged.
			if (route.getInt("status") != 0) {
				throw LannenexException.EXTERNAL_REQUEST_FAILED("OSRM found no route: " + route.optString("status_message"), null);
			}
			return route.getJSONObject("route_summary").getDouble("total_time");
		} catch (JSONException e) {
			throw LannenexException.EXTERNAL_REQUEST_FAILED("getOSRMTravelTime could not read the server's answer: " + e.getMessage(), e);
		}
	}

	private static JSONObject getJSON(String url) throws LannenexException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// getInputStream throws IOException for HTTP error statuses as well as for connection
			// failures, so both end up as EXTERNAL_REQUEST_FAILED carrying the URL.
			try (InputStream in = connection.getInputStream()) {
				// A body that is not a JSON object makes this constructor throw JSONException,
				// which is not caught here and reaches the caller's catch.
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} finally {
				// Runs after the stream is closed, and also when reading or parsing fails.
				connection.disconnect();
			}
		} catch (IOException e) {
			throw LannenexException.EXTERNAL_REQUEST_FAILED("Request failed: " + url, e);
		}
	}
}
