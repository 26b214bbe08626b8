package stubs.server;

import com.lannenex.math.MathUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement for a reverse geocoder: answers the address of the data file nearest to lat, lon.
 */
public class GeocoderHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = Stubs.query(exchange);
        JSONObject nearest = nearest(Double.parseDouble(params.get("lat").get(0)), Double.parseDouble(params.get("lon").get(0)));
        // Unlike Nominatim's reverse answer, this one has no place_id, display_name or
        // boundingbox, and country_code is always us whatever the point.
        Stubs.replyJSON(exchange, new JSONObject().put("lat", nearest.getDouble("lat")).put("lon", nearest.getDouble("lon"))
                .put("address", new JSONObject()
                        .put("house_number", nearest.getString("house_number"))
                        .put("road", nearest.getString("road"))
                        .put("city", nearest.getString("city"))
                        .put("ISO3166-2-lvl4", "US-" + nearest.getString("state"))
                        .put("country_code", "us")));
    }

    public static JSONObject nearest(double lat, double lon) {
        try {
            JSONArray addresses = Stubs.data().getJSONArray("addresses");
            JSONObject nearest = null;
            double best = Double.MAX_VALUE;
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject address = addresses.getJSONObject(i);
                double miles = MathUtil.arcDistance(lat, lon, address.getDouble("lat"), address.getDouble("lon"));
                if (miles < best) {
                    best = miles;
                    nearest = address;
                }
            }
            return nearest;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "house road, city" of the nearest address. */
    static String nearestAddress(double lat, double lon) {
        JSONObject a = nearest(lat, lon);
        return a.getString("house_number") + " " + a.getString("road") + ", " + a.getString("city");
    }
}
