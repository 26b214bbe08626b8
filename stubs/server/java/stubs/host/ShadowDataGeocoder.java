/*
 * Answers Geocoder lookups only from the stub data file, not from a geocoding service, so results
 * depend on that file and the given bounds alone.
 */
package stubs.host;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.server.GeocoderHandler;
import stubs.server.Stubs;

/**
 * The host's geocoder, which Robolectric does not answer: a Robolectric shadow of
 * android.location.Geocoder (registered in src/test/resources/robolectric.properties) over the
 * addresses and places of stubs/data.json. Forward, the part of the name before " near " is
 * matched against "house road" and against place names and addresses, ignoring case and with or
 * without the city after a comma, within the given bounds; reverse, the nearest address answers.
 */
@Implements(Geocoder.class)
public class ShadowDataGeocoder {

    /**
     * Unlike Geocoder, which throws IllegalArgumentException for a null name or for bounds outside
     * ±90 and ±180 degrees, nothing is checked here; a null name fails at the split.
     */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) throws IOException {
        String name = locationName.split(" near ")[0].trim().toLowerCase(Locale.US);
        List<Address> found = new ArrayList<Address>();
        try {
            JSONObject data = Stubs.data();
            JSONArray addresses = data.getJSONArray("addresses");
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject a = addresses.getJSONObject(i);
                add(found, a.getString("house_number") + " " + a.getString("road"), a.getString("city") + ", " + a.getString("state"), a, name);
            }
            JSONArray cities = data.getJSONArray("geocenters");
            for (int i = 0; i < cities.length(); i++) {
                JSONArray places = cities.getJSONObject(i).getJSONArray("places");
                for (int j = 0; j < places.length(); j++) {
                    JSONObject p = places.getJSONObject(j);
                    add(found, p.getString("name"), cities.getJSONObject(i).getString("displayName"), p, name);
                    add(found, p.optString("address"), cities.getJSONObject(i).getString("displayName"), p, name);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        List<Address> inBounds = new ArrayList<Address>();
        for (Address a : found) {
            if (inBounds.size() < maxResults && a.getLatitude() >= lowerLeftLatitude && a.getLatitude() <= upperRightLatitude
                    && a.getLongitude() >= lowerLeftLongitude && a.getLongitude() <= upperRightLongitude) {
                inBounds.add(a);
            }
        }
        return inBounds;
    }

    @Implementation
    protected static boolean isPresent() {
        // Always true here, while the platform's isPresent depends on a geocoding service being
        // present on the device.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // maxResults is ignored here: exactly one address, the nearest, comes back even when zero
        // are asked for.
        List<Address> nearest = new ArrayList<Address>();
        try {
            JSONObject best = GeocoderHandler.nearest(latitude, longitude);
            add(nearest, best.getString("house_number") + " " + best.getString("road"), best.getString("city") + ", " + best.getString("state"), best, null);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return nearest;
    }

    /**
     * Adds the point as an address, with the lines a device gives (the street, then "City, ST"),
     * when the name looked for (any for null) is its street, alone or followed by ", " and its city.
     */
    private static void add(List<Address> found, String line, String cityLine, JSONObject point, String name) throws JSONException {
        String street = line.toLowerCase(Locale.US), city = cityLine.split(",")[0];
        if (!line.isEmpty() && (name == null || name.equals(street) || name.equals(street + ", " + city.toLowerCase(Locale.US))
                || name.equals(street + ", " + cityLine.toLowerCase(Locale.US)))) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, line);
            address.setAddressLine(1, cityLine);
            address.setLocality(city);
            address.setLatitude(point.getDouble("lat"));
            address.setLongitude(point.getDouble("lon"));
            found.add(address);
        }
    }
}
