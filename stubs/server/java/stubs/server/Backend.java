/*
 * Answers the app's backend actions from the stub data file, and the only state this class keeps
 * between requests is the map of Twitter request tokens. handle decodes each POST and answer picks
 * the action by name. Any LannenexException or RuntimeException becomes a header.error entry with
 * an empty body, so a failing action still gets a JSON reply. The GET branch replaces Twitter's
 * sign-in page, and register replaces the checks Facebook and Twitter would make, so any Facebook
 * token, and any verifier issued by this class, is accepted.
 */
package stubs.server;

import com.lannenex.exception.LannenexException;
import com.lannenex.math.MathUtil;
import com.lannenex.model.GeoCenter;
import com.lannenex.model.POI;
import com.lannenex.model.POICategory;
import com.lannenex.model.POISubCategory;
import com.lannenex.prototol.json.JSONRequest;
import com.lannenex.util.JSONDecoder;
import com.lannenex.util.JSONEncoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement for the app's backend, http://&lt;server_ip&gt;:&lt;server_port&gt;/LannenexWeb/LannenexRESTful:
 * one POST endpoint taking {"header", "body":{"action"}} and answering {"header", "body"}, errors
 * in header.error. Every answer is computed from the request and the cities, places and presets
 * of stubs/data.json, through the com.lannenex model and codec. GET ?action=twitterauth stands in
 * for Twitter's sign-in page.
 */
class Backend implements HttpHandler {
    private static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final List<String> SIGHTS = List.of("attractions", "museums", "outdoors");
    /** Twitter request tokens issued by twitterauth, with their verifiers. */
    private static final Map<String, String> twitterTokens = new HashMap<String, String>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            handleGet(exchange);
            return;
        }
        JSONObject answer = new JSONObject().put("header", new JSONObject());
        try {
            JSONRequest request = new JSONRequest(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            answer.put("body", answer(request.getAction(), request.getBody()));
        } catch (LannenexException e) {
            answer.getJSONObject("header").put("error", new JSONArray().put(new JSONObject()
                    .put("errorCode", e.getErrorCode()).put("errorMessage", e.getMessage()).put("severity", e.getSeverity())));
            answer.put("body", new JSONObject());
        } catch (RuntimeException e) {
            answer.getJSONObject("header").put("error", new JSONArray().put(new JSONObject()
                    .put("errorCode", LannenexException.ERRC_BAD_REQUEST).put("errorMessage", String.valueOf(e.getMessage())).put("severity", 1)));
            answer.put("body", new JSONObject());
        }
        Stubs.replyJSON(exchange, answer);
    }

    JSONObject answer(String action, JSONObject body) throws LannenexException {
        switch (action) {
            case "gagc": return geocenters();
            case "presets": return presets(body);
            case "preset_route": return presetRoute(body);
            case "new_install": return new JSONObject().put("cb_id", UUID.randomUUID().toString());
            case "casm": return casm(body);
            case "route": return route(body, false);
            case "recalc": return route(body, true);
            case "search": return search(body);
            case "topsights": return topSights(body);
            case "register": return register(body);
            default: throw LannenexException.NOT_IMPLEMENTED("Unknown action " + action);
        }
    }

    /** Twitter's sign-in: the page redirects to the server's URL with a new token and verifier. */
    private void handleGet(HttpExchange exchange) throws IOException {
        Map<String, List<String>> query = Stubs.query(exchange);
        if (query.containsKey("action") && "twitterauth".equals(query.get("action").get(0))) {
            // Unlike Twitter's sign-in, there is no user consent and no earlier request-token
            // step: each visit mints a new token and an 8-character verifier, which are kept until
            // register consumes them.
            String token = UUID.randomUUID().toString(), verifier = UUID.randomUUID().toString().substring(0, 8);
            synchronized (twitterTokens) {
                twitterTokens.put(token, verifier);
            }
            // The redirect goes back to this server's own path over https, taking the host from
            // the request's Host header, rather than to a callback URL named by the app as Twitter
            // would use.
            exchange.getResponseHeaders().set("Location", "https://" + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI().getPath() + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
            Stubs.reply(exchange, 302, "text/html", new byte[0]);
        } else {
            Stubs.reply(exchange, 200, "text/html; charset=utf-8", "<html><body>Signed in. You can close this page.</body></html>".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ----- the data

    private static JSONArray cities() throws LannenexException {
        return data().getJSONArray("geocenters");
    }

    private static JSONObject data() throws LannenexException {
        try {
            return Stubs.data();
        } catch (IOException e) {
            throw LannenexException.SERVER_FAILURE("No data file", e);
        }
    }

    private static JSONObject city(JSONObject body) throws LannenexException {
        String id = JSONDecoder.getOptionalParameter(body, "geocenterId");
        JSONArray cities = cities();
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getString("id").equals(id)) {
                return cities.getJSONObject(i);
            }
        }
        throw LannenexException.AREA_NOT_SUPPORTED("Unknown geocenter " + id);
    }

    private static List<JSONObject> places(JSONObject city) {
        List<JSONObject> places = new ArrayList<JSONObject>();
        for (int i = 0; i < city.getJSONArray("places").length(); i++) {
            places.add(city.getJSONArray("places").getJSONObject(i));
        }
        return places;
    }

    private static JSONObject category(String name) throws LannenexException {
        JSONArray categories = data().getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("name").equalsIgnoreCase(name)) {
                return categories.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean inCategory(JSONObject place, String name) {
        return place.getJSONArray("c").toList().contains(name);
    }

    /** Whether the place is open on the day (0 = Sunday) from `from` to `to`, seconds from midnight. */
    static boolean isOpen(JSONObject place, int day, int from, int to) {
        if (place.has("closed") && place.getJSONArray("closed").toList().contains(DAYS[day])) {
            return false;
        }
        JSONArray hours = place.getJSONArray("hours");
        for (int i = 0; i < hours.length(); i++) {
            if (hours.getJSONArray(i).getInt(0) <= from && to <= hours.getJSONArray(i).getInt(1)) {
                return true;
            }
        }
        return false;
    }

    /** The earliest start from `arrival` at which a visit of `duration` fits the hours, or -1. */
    static int visitStart(JSONObject place, int day, int arrival, int duration) {
        JSONArray hours = place.getJSONArray("hours");
        for (int i = 0; i < hours.length(); i++) {
            int start = Math.max(arrival, hours.getJSONArray(i).getInt(0));
            if (isOpen(place, day, start, start + duration)) {
                return start;
            }
        }
        return -1;
    }

    /**
     * The start of a visit to the place from `arrival`, within the category's hours (a meal at
     * meal times) and the request's window, or -1 when none fits.
     */
    static int visit(JSONObject place, JSONObject category, int[] window, int arrival) {
        int duration = category == null ? 3600 : category.getInt("duration_ti");
        int start = visitStart(place, window[2], category == null ? arrival : Math.max(arrival, category.getInt("startTime_ti")), duration);
        boolean fits = start >= 0 && start + duration <= window[1] && (category == null || start + duration <= category.getInt("endTime_ti"));
        return fits ? start : -1;
    }

    static double meters(double lat1, double lon1, double lat2, double lon2) {
        return OsrmHandler.gridMeters(lat1, lon1, lat2, lon2);
    }

    private static int seconds(double meters, String mode) throws LannenexException {
        return (int) Math.round(meters / (data().getJSONObject("speed_kmh").getDouble(mode) / 3.6));
    }

    /** "walk", "car" or "pt" from the request's trm; walking when none is given. */
    private static String mode(JSONObject body) {
        JSONArray trm = body.optJSONArray("trm");
        return trm == null || trm.isEmpty() ? "walk" : trm.getString(0);
    }

    // ----- POIs as the app reads them, through com.lannenex's POI and JSONEncoder

    /** The place as a POI; the category it stands for in a trip (if any) is first in its "c". */
    private static POI poi(JSONObject place, String standsFor) throws LannenexException {
        POI poi = new POI(place.getString("name"), place.getDouble("lat"), place.getDouble("lon"));
        poi.setId(place.getString("id"));
        // The place's keys that are POI fields: text and numbers as they are.
        for (String key : place.keySet()) {
            if (List.of(POI.stringFields).contains(key) || List.of(POI.labelFields).contains(key)) {
                poi.setFieldValue(key, place.getString(key));
            } else if (List.of(POI.intFields).contains(key)) {
                poi.setFieldValue(key, place.getInt(key));
            }
        }
        poi.setPriceRange(place.getInt("price"));
        if (place.has("fb_likes")) {
            poi.setFieldValue("fb_likes_cache", place.getInt("fb_likes"));
        }
        String image = data().getString("images") + "places/" + place.getString("id") + ".png";
        for (String key : new String[] {"img_mdpi", "img_hdpi", "img_xhdpi"}) {
            poi.setFieldValue(key, image);
        }
        ArrayList<POICategory> categories = new ArrayList<POICategory>();
        ArrayList<String> names = new ArrayList<String>();
        List<Object> ordered = place.getJSONArray("c").toList();
        if (ordered.remove(standsFor)) {
            ordered.add(0, standsFor);
        }
        for (Object name : ordered) {
            categories.add(new POICategory((String) name, category((String) name).getString("displayName_s")));
            names.add((String) name);
        }
        poi.setFieldValue("c", categories);
        poi.setCategories(names);
        ArrayList<String> subs = new ArrayList<String>();
        for (Object sub : place.getJSONArray("sub")) {
            subs.add((String) sub);
        }
        poi.setSubCategories(subs);
        for (int day = 0; day < 7; day++) {
            ArrayList<Integer> open = new ArrayList<Integer>(), close = new ArrayList<Integer>();
            if (!place.has("closed") || !place.getJSONArray("closed").toList().contains(DAYS[day])) {
                for (int i = 0; i < place.getJSONArray("hours").length(); i++) {
                    open.add(place.getJSONArray("hours").getJSONArray(i).getInt(0));
                    close.add(place.getJSONArray("hours").getJSONArray(i).getInt(1));
                }
            }
            poi.setFieldValue(DAYS[day] + "_open", open);
            poi.setFieldValue(DAYS[day] + "_close", close);
        }
        return poi;
    }

    /** The POI's JSON, with the parts of the place (if any) that POI has no field for. */
    private static JSONObject encode(POI poi, JSONObject place) throws LannenexException {
        JSONObject json = JSONEncoder.encodePOI(poi).put("requestPtTimeMap", poi.getFieldValue("requestPtTimeMap"));
        if (place == null) {
            return json;
        }
        for (String key : place.keySet()) {
            if (key.equals("photos") || key.equals("products") || key.equals("open_times") || key.startsWith("yxt_")) {
                json.put(key, place.get(key));
            }
        }
        if (place.has("tour_price")) {
            json.put("price", place.getString("tour_price"));
        }
        return json;
    }

    // ----- actions

    private JSONObject geocenters() throws LannenexException {
        JSONArray gcs = new JSONArray();
        for (int i = 0; i < cities().length(); i++) {
            JSONObject city = cities().getJSONObject(i);
            GeoCenter gc = new GeoCenter(city.getDouble("lat"), city.getDouble("lon"), 30);
            gc.setId(city.getString("id"));
            gc.setDisplayName(city.getString("displayName"));
            gc.setBounds_ne(city.getString("bounds_ne"));
            gc.setBounds_sw(city.getString("bounds_sw"));
            gc.setPublicTransport(city.getBoolean("pt"));
            gc.setAndroid_p_mdpi(city.getString("image"));
            gc.setAndroid_p_hdpi(city.getString("image"));
            gc.setAndroid_p_xhdpi(city.getString("image"));
            gc.setAndroid_l_mdpi(city.getString("image"));
            gc.setAndroid_l_hdpi(city.getString("image"));
            gc.setAndroid_l_xhdpi(city.getString("image"));
            gc.setIphone_img_lres(city.getString("image"));
            gc.setIphone_img_hres(city.getString("image"));
            gcs.put(JSONEncoder.encodeGeoCenter(gc, data().getString("images")));
        }
        return new JSONObject().put("gc", gcs);
    }

    private JSONObject presets(JSONObject body) throws LannenexException {
        JSONArray presets = new JSONArray();
        JSONArray cityPresets = city(body).getJSONArray("presets");
        for (int i = 0; i < cityPresets.length(); i++) {
            JSONObject preset = cityPresets.getJSONObject(i);
            String image = data().getString("images") + preset.getString("image");
            presets.put(new JSONObject().put("id", preset.getInt("id")).put("name", preset.getString("name"))
                    .put("img_mdpi", image).put("img_hdpi", image).put("img_xhdpi", image).put("ipad_img_hres", image));
        }
        return new JSONObject().put("presets", presets);
    }

    /** The preset's route request, for today at the preset's start time, and its route. */
    private JSONObject presetRoute(JSONObject body) throws LannenexException {
        JSONObject city = city(body);
        int id = body.getInt("id");
        JSONArray presets = city.getJSONArray("presets");
        for (int i = 0; i < presets.length(); i++) {
            JSONObject preset = presets.getJSONObject(i);
            if (preset.getInt("id") == id) {
                int start = preset.getInt("start");
                JSONArray cats = new JSONArray();
                for (Object name : preset.getJSONArray("cat")) {
                    cats.put(new JSONObject().put("name", name).put("attr_tag", new JSONArray().put("bo")));
                }
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                JSONObject routeBody = new JSONObject().put("action", "route").put("geocenterId", city.getString("id"))
                        .put("startDate", String.format("%sT%02d:%02d:00", day, start / 3600, start % 3600 / 60))
                        .put("trm", new JSONArray().put(preset.getString("trm"))).put("distanceLevel", 2).put("cat", cats);
                JSONObject answer = route(routeBody, false);
                String address = GeocoderHandler.nearestAddress(city.getDouble("lat"), city.getDouble("lon"));
                answer.getJSONArray("route").getJSONObject(0).put("summary", new JSONObject().put("start_addr", address).put("end_addr", address));
                return answer.put("route_request", new JSONObject().put("header", new JSONObject()).put("body", routeBody).toString());
            }
        }
        throw LannenexException.DOCUMENT_NOT_FOUND("No preset " + id);
    }

    /** The window of the request: start and end in seconds from midnight, and the weekday. */
    private static int[] window(JSONObject body) throws LannenexException {
        int start = JSONDecoder.getStartSeconds(body);
        int end = body.has("endDate") && !body.getString("endDate").isEmpty() ? JSONDecoder.getEndSeconds(body, TimeZone.getDefault()) : start + 12 * 3600;
        if (end <= start) {
            end += 24 * 3600;
        }
        return new int[] {start, end, JSONDecoder.getStartDay(body)};
    }

    private static double walkLimit(JSONObject body) throws LannenexException {
        JSONArray limits = data().getJSONArray("walk_meters_by_level");
        if (body.has("maxWalkingDistance")) {
            return body.getInt("maxWalkingDistance") * 0.3048;
        }
        int level = Math.max(1, Math.min(limits.length(), body.optInt("distanceLevel", 2)));
        return limits.getDouble(level - 1);
    }

    /** Categories of the city's data, each available when one of its places can be visited in the window. */
    private JSONObject casm(JSONObject body) throws LannenexException {
        JSONObject city = city(body);
        boolean forTrip = body.has("startDate");
        int[] window = forTrip ? window(body) : null;
        double[] from = start(body, city);
        double reach = forTrip && "walk".equals(mode(body)) ? walkLimit(body) : Double.MAX_VALUE;
        Map<String, com.lannenex.math.Pair<Integer, Integer>> prices = JSONDecoder.getPriceRangesParameter(body);
        JSONArray cats = new JSONArray();
        JSONArray categories = data().getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            POICategory category = new POICategory(c.getString("name"), c.getString("displayName_s"), c.getString("name"));
            category.setStartTime(c.getInt("startTime_ti"));
            category.setEndTime(c.getInt("endTime_ti"));
            category.setDuration(c.getInt("duration_ti"));
            for (Object sub : c.getJSONArray("subCategory")) {
                POISubCategory subCategory = new POISubCategory((String) sub);
                subCategory.setId(((String) sub).toLowerCase(Locale.US));
                category.addSubCategory(subCategory);
            }
            boolean available = false;
            for (JSONObject place : places(city)) {
                if (!inCategory(place, category.getName())) {
                    continue;
                }
                com.lannenex.math.Pair<Integer, Integer> range = prices == null ? null : prices.get(category.getName());
                boolean priced = range == null || (place.getInt("price") >= range.first && place.getInt("price") <= range.second);
                boolean open = !forTrip || visit(place, c, window, window[0]) >= 0;
                subCountUp(category, place);
                available |= priced && open && meters(from[0], from[1], place.getDouble("lat"), place.getDouble("lon")) <= reach;
            }
            category.setAvailable(available);
            cats.put(JSONEncoder.encodeCategory(category));
        }
        return new JSONObject().put("cat", cats);
    }

    private static void subCountUp(POICategory category, JSONObject place) {
        for (POISubCategory sub : category.getSubCategories()) {
            if (place.getJSONArray("sub").toList().contains(sub.getName())) {
                sub.setCount(sub.getCount() + 1);
            }
        }
    }

    /** The start point: slt/sln when given, else the city's centre. */
    private static double[] start(JSONObject body, JSONObject city) {
        return body.has("slt") ? new double[] {body.getDouble("slt"), body.getDouble("sln")} : new double[] {city.getDouble("lat"), city.getDouble("lon")};
    }

    private static final class Stop {
        JSONObject place;
        /** The category the place stands for in the trip, first in its POI's "c". */
        String category;
        int start;
        int duration;
        List<JSONObject> alternatives = new ArrayList<JSONObject>();
    }

    /**
     * A route: for each requested category one place, filtered by its sub-categories and price
     * range, open when it is reached and fitted in the window, in cat_order or nearest first. A
     * recalc keeps the given nodes' places and order and re-times them, each within the hours of
     * the category it stands for.
     */
    private JSONObject route(JSONObject body, boolean recalc) throws LannenexException {
        String mode = mode(body);
        int[] window = window(body);
        JSONObject city = null;
        List<Stop> stops = new ArrayList<Stop>();
        double[] from, to;
        String tripId;
        if (recalc) {
            JSONObject trip = body.getJSONArray("route").getJSONObject(0);
            tripId = trip.optString("trip_id", UUID.randomUUID().toString());
            JSONArray nodes = trip.getJSONArray("nodes");
            from = mainPoint(nodes.getJSONObject(0));
            to = mainPoint(nodes.getJSONObject(nodes.length() - 1));
            double[] at = from;
            int t = window[0];
            for (int i = 1; i < nodes.length() - 1; i++) {
                JSONArray pois = nodes.getJSONObject(i).getJSONArray("pois");
                Stop stop = new Stop();
                JSONObject main = pois.getJSONObject(0);
                for (int j = 0; j < pois.length(); j++) {
                    JSONObject place = findPlace(pois.getJSONObject(j).getString("id"));
                    if (pois.getJSONObject(j).optBoolean("main") && stop.place == null) {
                        stop.place = place;
                        main = pois.getJSONObject(j);
                    } else {
                        stop.alternatives.add(place);
                    }
                }
                if (stop.place == null) {
                    stop.place = stop.alternatives.remove(0);
                }
                JSONArray c = main.optJSONArray("c");
                stop.category = c != null && !c.isEmpty() ? c.getJSONObject(0).getString("name") : stop.place.getJSONArray("c").getString(0);
                JSONObject definition = category(stop.category);
                stop.duration = definition == null ? 3600 : definition.getInt("duration_ti");
                int arrival = t + seconds(meters(at[0], at[1], stop.place.getDouble("lat"), stop.place.getDouble("lon")), mode);
                stop.start = Math.max(arrival, visit(stop.place, definition, window, arrival));
                t = stop.start + stop.duration;
                at = new double[] {stop.place.getDouble("lat"), stop.place.getDouble("lon")};
                stops.add(stop);
            }
        } else {
            city = city(body);
            tripId = UUID.randomUUID().toString();
            from = start(body, city);
            to = body.has("elt") ? new double[] {body.getDouble("elt"), body.getDouble("eln")} : from;
            plan(body, city, mode, window, from, stops);
            if (stops.isEmpty()) {
                throw new LannenexException("No place of the chosen activities fits this day", LannenexException.ERRC_NO_ACTIVITIES_FOUND, !LannenexException.RECEIVERS_FAULT, null);
            }
        }
        List<List<POI>> nodePois = new ArrayList<List<POI>>();
        POI startPoint = endPoint("str", "Start", from);
        startPoint.setFieldValue("startTime_ti", window[0]);
        nodePois.add(List.of(startPoint));
        int t = window[0];
        double[] at = from;
        for (Stop stop : stops) {
            List<POI> pois = new ArrayList<POI>();
            List<JSONObject> places = new ArrayList<JSONObject>();
            places.add(stop.place);
            places.addAll(stop.alternatives);
            for (JSONObject place : places) {
                POI poi = poi(place, stop.category);
                poi.setFieldValue("main", place == stop.place);
                int arrival = t + seconds(meters(at[0], at[1], place.getDouble("lat"), place.getDouble("lon")), mode);
                int visit = visitStart(place, window[2], arrival, stop.duration);
                poi.setFieldValue("startTime_ti", place == stop.place ? stop.start : Math.max(arrival, visit));
                poi.setFieldValue("duration_ti", stop.duration);
                poi.setOpen(place == stop.place || visit >= 0);
                pois.add(poi);
            }
            nodePois.add(pois);
            t = stop.start + stop.duration;
            at = new double[] {stop.place.getDouble("lat"), stop.place.getDouble("lon")};
        }
        POI end = endPoint("end", "End", to);
        end.setFieldValue("startTime_ti", t + seconds(meters(at[0], at[1], to[0], to[1]), mode));
        nodePois.add(List.of(end));
        JSONArray nodes = new JSONArray();
        for (int i = 0; i < nodePois.size(); i++) {
            if (i + 1 < nodePois.size()) {
                timeMaps(nodePois.get(i), nodePois.get(i + 1));
            }
            nodes.put(node(i == 0 ? "str" : i == nodePois.size() - 1 ? "end" : "poi", nodePois.get(i)));
        }
        return new JSONObject().put("route", new JSONArray().put(new JSONObject().put("trip_id", tripId).put("nodes", nodes)));
    }

    private void plan(JSONObject body, JSONObject city, String mode, int[] window, double[] from, List<Stop> stops) throws LannenexException {
        ArrayList<POICategory> requested = JSONDecoder.getCategoriesParameter(body);
        if (body.has("cat_order")) {
            List<POICategory> ordered = new ArrayList<POICategory>();
            JSONArray order = body.getJSONArray("cat_order");
            for (int i = 0; i < order.length(); i++) {
                JSONObject item = order.getJSONObject(i);
                for (POICategory c : requested) {
                    boolean match = "poi".equals(item.optString("objectType")) ? !c.getPOIs().isEmpty() && c.getPOIs().get(0).getId().equals(item.optString("id"))
                            : c.getName().equalsIgnoreCase(item.optString("name"));
                    if (match && !ordered.contains(c)) {
                        ordered.add(c);
                    }
                }
            }
            for (POICategory c : requested) {
                if (!ordered.contains(c)) {
                    ordered.add(c);
                }
            }
            requested = new ArrayList<POICategory>(ordered);
        }
        double reach = "walk".equals(mode) ? walkLimit(body) : Double.MAX_VALUE;
        double[] at = from;
        int t = window[0];
        List<String> used = new ArrayList<String>();
        while (!requested.isEmpty()) {
            POICategory bestCategory = null;
            List<Stop> bestStops = null;
            for (POICategory c : requested) {
                List<Stop> fits = fits(c, city, mode, window, at, t, reach, used);
                if (!fits.isEmpty() && (bestStops == null || fits.get(0).start + fits.get(0).duration < bestStops.get(0).start + bestStops.get(0).duration)) {
                    bestCategory = c;
                    bestStops = fits;
                }
                // In the user's order the first category that fits is taken; one that fits
                // nowhere is passed over.
                if (body.has("cat_order") && bestCategory != null) {
                    break;
                }
            }
            if (bestCategory == null) {
                break;
            }
            requested.remove(bestCategory);
            Stop stop = bestStops.get(0);
            for (Stop alternative : bestStops.subList(1, Math.min(bestStops.size(), 4))) {
                stop.alternatives.add(alternative.place);
            }
            stops.add(stop);
            used.add(stop.place.getString("id"));
            t = stop.start + stop.duration;
            at = new double[] {stop.place.getDouble("lat"), stop.place.getDouble("lon")};
        }
    }

    /** The category's places that fit after t from `at`, the earliest finish first. */
    private List<Stop> fits(POICategory c, JSONObject city, String mode, int[] window, double[] at, int t, double reach, List<String> used) throws LannenexException {
        JSONObject definition = category(c.getName());
        int duration = definition == null ? 3600 : definition.getInt("duration_ti");
        boolean topPicks = c.getTags().contains("bo") || c.getSubCategories().isEmpty();
        List<Stop> fits = new ArrayList<Stop>();
        for (JSONObject place : places(city)) {
            boolean pinned = !c.getPOIs().isEmpty();
            if (used.contains(place.getString("id"))
                    || (pinned ? !c.getPOIs().contains(new POI(place.getString("id"))) : !inCategory(place, c.getName()))) {
                continue;
            }
            if (!pinned && !topPicks) {
                boolean sub = false;
                for (POISubCategory s : c.getSubCategories()) {
                    sub |= place.getJSONArray("sub").toList().contains(s.getName());
                }
                if (!sub) {
                    continue;
                }
            }
            if (!pinned && definition != null && definition.optBoolean("price") && (c.getLowPrice() > 0 || c.getHighPrice() < 5)
                    && (place.getInt("price") < c.getLowPrice() || place.getInt("price") > c.getHighPrice())) {
                continue;
            }
            double distance = meters(at[0], at[1], place.getDouble("lat"), place.getDouble("lon"));
            int start = visit(place, definition, window, t + seconds(distance, mode));
            if ((pinned || distance <= reach) && start >= 0) {
                Stop stop = new Stop();
                stop.place = place;
                stop.category = c.getName();
                stop.start = start;
                stop.duration = duration;
                fits.add(stop);
            }
        }
        fits.sort(Comparator.comparingInt((Stop s) -> s.start + s.duration).thenComparing(s -> -s.place.getInt("rating")));
        return fits;
    }

    private static double[] mainPoint(JSONObject node) {
        JSONObject poi = node.getJSONArray("pois").getJSONObject(0);
        return new double[] {poi.getDouble("latlon_0_coordinate"), poi.getDouble("latlon_1_coordinate")};
    }

    private static JSONObject findPlace(String id) throws LannenexException {
        for (int i = 0; i < cities().length(); i++) {
            for (JSONObject place : places(cities().getJSONObject(i))) {
                if (place.getString("id").equals(id)) {
                    return place;
                }
            }
        }
        throw LannenexException.DOCUMENT_NOT_FOUND("No place " + id);
    }

    private static POI endPoint(String type, String name, double[] point) {
        POI poi = new POI(name, point[0], point[1]);
        poi.setId(type);
        poi.setAddress(GeocoderHandler.nearestAddress(point[0], point[1]));
        poi.setFieldValue("main", true);
        return poi;
    }

    /**
     * Every POI gets its walking and driving time to every POI of the next node; the transit time
     * between the chosen places too, while for an alternative the app is asked to fetch it
     * (requestPtTimeMap).
     */
    private static void timeMaps(List<POI> from, List<POI> to) throws LannenexException {
        for (POI a : from) {
            HashMap<String, Boolean> requestPt = new HashMap<String, Boolean>();
            for (POI b : to) {
                double m = meters(a.getLat(), a.getLon(), b.getLat(), b.getLon());
                a.setWalkTimeTo(b.getId(), seconds(m, "walk"));
                a.setDriveTimeTo(b.getId(), seconds(m, "car"));
                if (Boolean.TRUE.equals(a.getFieldValue("main")) && Boolean.TRUE.equals(b.getFieldValue("main"))) {
                    a.setPtTimeTo(b.getId(), seconds(m, "pt"));
                } else {
                    requestPt.put(b.getId(), true);
                }
            }
            a.setFieldValue("requestPtTimeMap", requestPt);
        }
    }

    private static JSONObject node(String type, List<POI> pois) throws LannenexException {
        JSONArray json = new JSONArray();
        for (POI poi : pois) {
            JSONObject place = type.equals("poi") ? findPlace(poi.getId()) : null;
            json.put(encode(poi, place));
        }
        return new JSONObject().put("nt", type).put("pois", json);
    }

    /** Places whose name or category holds the term, open at some time of the request's day window. */
    private JSONObject search(JSONObject body) throws LannenexException {
        String term = JSONDecoder.getRequiredParameter(body, "term").toLowerCase(Locale.US);
        JSONObject city = city(body);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject place : places(city)) {
            boolean match = place.getString("name").toLowerCase(Locale.US).contains(term);
            for (Object c : place.getJSONArray("c")) {
                match |= ((String) c).contains(term) || category((String) c).getString("displayName_s").toLowerCase(Locale.US).contains(term);
            }
            if (match) {
                found.add(place);
            }
        }
        int offset = body.optInt("offset", 0), limit = body.optInt("limit", 50);
        return results(body, found.subList(Math.min(offset, found.size()), Math.min(found.size(), offset + limit)));
    }

    /** The city's best-rated sights. */
    private JSONObject topSights(JSONObject body) throws LannenexException {
        List<JSONObject> sights = new ArrayList<JSONObject>();
        for (JSONObject place : places(city(body))) {
            for (Object c : place.getJSONArray("c")) {
                if (SIGHTS.contains(c) && !sights.contains(place)) {
                    sights.add(place);
                }
            }
        }
        sights.sort(Comparator.comparingInt((JSONObject p) -> -p.getInt("rating")));
        return results(body, sights.subList(0, Math.min(10, sights.size())));
    }

    private JSONObject results(JSONObject body, List<JSONObject> places) throws LannenexException {
        int[] window = window(body);
        JSONArray nodes = new JSONArray();
        for (JSONObject place : places) {
            POI poi = poi(place, null);
            int duration = category(place.getJSONArray("c").getString(0)).getInt("duration_ti");
            int start = visitStart(place, window[2], window[0], duration);
            poi.setOpen(start >= 0 && start + duration <= window[1]);
            poi.setFieldValue("duration_ti", duration);
            nodes.put(new JSONObject().put("nt", "poi").put("pois", new JSONArray().put(encode(poi, place))));
        }
        return new JSONObject().put("route", new JSONArray().put(new JSONObject().put("nodes", nodes)));
    }

    /** Sign-in: a Facebook token gets a user name; a Twitter token and verifier that twitterauth issued get an access token. */
    private JSONObject register(JSONObject body) throws LannenexException {
        JSONObject user = new JSONObject();
        if (body.has("fbAuthToken")) {
            // No call to Facebook checks the token here: any fbAuthToken is accepted and named
            // from the low 12 bits of its hashCode, so a hash of 0x12345 gives "Facebook user
            // 345".
            user.put("fb_name", "Facebook user " + Integer.toHexString(body.getString("fbAuthToken").hashCode() & 0xfff));
        }
        if (body.has("twitter_request_token")) {
            String token = body.getString("twitter_request_token");
            String verifier;
            synchronized (twitterTokens) {
                // Removing the token makes each request token good for one register call; a second
                // try with it fails as unknown.
                verifier = twitterTokens.remove(token);
            }
            if (verifier == null || !verifier.equals(body.optString("twitter_token_verifier"))) {
                throw LannenexException.TW_SESSION_INVALID("Unknown Twitter request token", null);
            }
            // Instead of tokens issued by Twitter, the access token, secret and handle are built
            // from the request token and verifier, so the same sign-in always yields the same
            // user.
            user.put("twitter_access_token", "access-" + token).put("twitter_secret", "secret-" + verifier)
                    .put("twitter_handle", "traveler_" + verifier.substring(0, 4));
        }
        return user;
    }
}
