package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacements for the outside web services the app names, computed from their requests and
 * stubs/data.json: Google Directions (transit duration; legs through waypoints), Instagram's
 * recent media of a location, Yext's tracking pixel and lists page, and the images the data names
 * (plain placeholder PNGs, a colour per path).
 */
class WebServices {
    /** Waiting for transit, on top of the ride. */
    private static final int TRANSIT_WAIT = 300;

    static final HttpHandler DIRECTIONS = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, List<String>> q = Stubs.query(exchange);
            StringBuilder points = new StringBuilder(q.get("origin").get(0));
            if (q.containsKey("waypoints")) {
                for (String waypoint : q.get("waypoints").get(0).split("\\|")) {
                    if (!waypoint.isEmpty()) {
                        points.append('|').append(waypoint);
                    }
                }
            }
            points.append('|').append(q.get("destination").get(0));
            boolean transit = q.containsKey("mode") && "transit".equals(q.get("mode").get(0));
            // Every mode but transit, walking and bicycling too, gets the car speed here, while
            // Google Directions answers each mode at its own pace.
            double speed = Stubs.data().getJSONObject("speed_kmh").getDouble(transit ? "pt" : "car") / 3.6;
            String[] stops = points.toString().split("\\|");
            JSONArray legs = new JSONArray();
            for (int i = 1; i < stops.length; i++) {
                // Each point must be "lat,lng" here; Google Directions also takes place names and
                // addresses, which fail in parseDouble here.
                String[] a = stops[i - 1].split(","), b = stops[i].split(",");
                JSONObject start = location(a), end = location(b);
                double meters = OsrmHandler.gridMeters(start.getDouble("lat"), start.getDouble("lng"), end.getDouble("lat"), end.getDouble("lng"));
                int seconds = (int) Math.round(meters / speed) + (transit ? TRANSIT_WAIT : 0);
                // One step along the street grid: first north or south, then east or west.
                JSONObject corner = location(new String[] {b[0], a[1]});
                legs.put(new JSONObject().put("duration", new JSONObject().put("value", seconds).put("text", seconds / 60 + " mins"))
                        .put("distance", new JSONObject().put("value", Math.round(meters)))
                        .put("steps", new JSONArray().put(new JSONObject().put("start_location", start).put("end_location", corner))
                                .put(new JSONObject().put("start_location", corner).put("end_location", end))));
            }
            Stubs.replyJSON(exchange, new JSONObject().put("status", "OK").put("routes", new JSONArray().put(new JSONObject().put("legs", legs))));
        }
    };

    private static JSONObject location(String[] latLon) {
        return new JSONObject().put("lat", Double.parseDouble(latLon[0])).put("lng", Double.parseDouble(latLon[1]));
    }

    /** /v1/locations/{id}/media/recent: the photos of the place with that Instagram id. */
    static final HttpHandler INSTAGRAM = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String id = exchange.getRequestURI().getPath().split("/")[3];
            JSONArray media = new JSONArray();
            JSONObject place = place("instagramid_i", id);
            for (int i = 1; place != null && i <= place.optInt("instagram_photos"); i++) {
                String image = Stubs.data().getString("images") + "instagram/" + id + "-" + i;
                media.put(new JSONObject().put("images", new JSONObject()
                        .put("standard_resolution", new JSONObject().put("url", image + ".png"))
                        .put("thumbnail", new JSONObject().put("url", image + "-thumb.png"))));
            }
            // No access_token is asked for and each item has only image URLs, unlike Instagram's
            // API, whose answer also held meta and pagination.
            Stubs.replyJSON(exchange, new JSONObject().put("data", media));
        }
    };

    /** The tracking pixel: counted nowhere, answered with an empty page. */
    static final HttpHandler YEXT_PIXEL = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Stubs.reply(exchange, 204, "image/gif", new byte[0]);
        }
    };

    /** /lists?yextId=…&template=mobile-{type}: the place's list of that type as HTML. */
    static final HttpHandler YEXT_LISTS = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, List<String>> q = Stubs.query(exchange);
            JSONObject place = place("yxt_id_s", q.get("yextId").get(0));
            String type = q.get("template").get(0).replace("mobile-", "");
            if (place == null || !place.getJSONObject("yxt_lists").has(type)) {
                Stubs.reply(exchange, 404, "text/html", "<html><body>No such list</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StringBuilder html = new StringBuilder("<html><body><h1>" + place.getString("name") + "</h1><ul>");
            for (Object item : place.getJSONObject("yxt_lists").getJSONArray(type)) {
                html.append("<li>").append(item).append("</li>");
            }
            html.append("</ul><img src=\"//images.example/yext/logo.png\"></body></html>");
            Stubs.reply(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        }
    };

    /** Any image path: a plain PNG in a colour made from the path. */
    static final HttpHandler IMAGES = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            boolean thumb = path.contains("thumb");
            BufferedImage image = new BufferedImage(thumb ? 96 : 480, thumb ? 72 : 320, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.7f));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            Stubs.reply(exchange, 200, "image/png", png.toByteArray());
        }
    };

    private static JSONObject place(String key, String value) throws IOException {
        JSONArray cities = Stubs.data().getJSONArray("geocenters");
        for (int i = 0; i < cities.length(); i++) {
            JSONArray places = cities.getJSONObject(i).getJSONArray("places");
            for (int j = 0; j < places.length(); j++) {
                if (places.getJSONObject(j).has(key) && value.equals(places.getJSONObject(j).get(key).toString())) {
                    return places.getJSONObject(j);
                }
            }
        }
        return null;
    }
}
