package stubs.server;

import com.lannenex.math.MathUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * Replacement for an OSRM routing server's viaroute call: the route between the two loc points
 * follows the street grid (north-south plus east-west distance) at this server's speed.
 */
class OsrmHandler implements HttpHandler {
    private final double metersPerSecond;

    OsrmHandler(double speedKmh) {
        metersPerSecond = speedKmh / 3.6;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        List<String> locs = Stubs.query(exchange).get("loc");
        JSONObject answer = new JSONObject();
        if (locs == null || locs.size() < 2) {
            answer.put("status", 207).put("status_message", "Cannot find route between points");
        } else {
            // Only the first and last loc count here, while OSRM's viaroute routes through every
            // loc in between.
            String[] from = locs.get(0).split(","), to = locs.get(locs.size() - 1).split(",");
            double meters = gridMeters(Double.parseDouble(from[0]), Double.parseDouble(from[1]),
                    Double.parseDouble(to[0]), Double.parseDouble(to[1]));
            // OSRM also sends route_geometry and via_points; here only the summary's distance and
            // time come back.
            answer.put("status", 0).put("route_summary", new JSONObject()
                    .put("total_distance", Math.round(meters))
                    .put("total_time", Math.round(meters / metersPerSecond)));
        }
        Stubs.replyJSON(exchange, answer);
    }

    static double gridMeters(double lat1, double lon1, double lat2, double lon2) {
        double miles = MathUtil.arcDistance(lat1, lon1, lat2, lon1) + MathUtil.arcDistance(lat2, lon1, lat2, lon2);
        return miles * MathUtil.MILES_TO_KM * 1000;
    }
}
