/*
 * Feeds RESTClient's static parsers hand-written backend replies and checks what they fill in and
 * the RequestStatus they return. It also checks the JSON that PrepareRouteRequest builds from the
 * shared SearchParams. The codes pinned here are 0 for success, the server's own code and message
 * when the header carries an error entry, -2 for JSON of the wrong shape and -3 for text that is
 * not JSON. The route-request test also sends a request through parseJSON_ROUTE_Request with the
 * default time zone changed, then restores the zone.
 */
package com.garnevik.dayplanner.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.android.Facebook;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.SearchParams;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RESTClient's request encoding and its parsing of the backend's answers, errors included. */
@RunWith(RobolectricTestRunner.class)
public class RESTClientTest {

    /**
     * A CASM reply whose body holds one category entry and one entry of another object type; only
     * the category is expected to be collected.
     */
    private static final String CASM = "{\"header\":{},\"body\":{\"cat\":[{\"objectType\":\"category\",\"name\":\"coffee\",\"displayName_s\":\"Coffee\",\"available\":false},"
            + "{\"objectType\":\"poi\",\"name\":\"skipped\"}]}}";

    @Test
    public void casmAnswersAndItsErrors() {
        ArrayList<Category> categories = new ArrayList<Category>();
        assertEquals(0, RESTClient.parseJSON_CASM(CASM, categories).getErrorCode());
        assertEquals(1, categories.size());
        // The category keeps the "available" flag of false from the reply.
        assertFalse(categories.get(0).isAvailable());

        // Text that does not parse as JSON gives -3.
        assertEquals(-3, RESTClient.parseJSON_CASM("<html>", new ArrayList<Category>()).getErrorCode());
        // Valid JSON whose entry lacks the other fields of the first reply gives -2.
        assertEquals(-2, RESTClient.parseJSON_CASM("{\"header\":{},\"body\":{\"cat\":[{\"name\":\"coffee\"}]}}", new ArrayList<Category>()).getErrorCode());
        // An error entry in the header takes precedence: its errorCode and errorMessage come back
        // in the status.
        RequestStatus error = RESTClient.parseJSON_CASM("{\"header\":{\"error\":[{\"errorCode\":5,\"errorMessage\":\"Area not supported\",\"severity\":1}]},\"body\":{}}", new ArrayList<Category>());
        assertEquals(5, error.getErrorCode());
        assertEquals("Area not supported", error.getServerErrorMsg());
    }

    /**
     * Builds one route node's JSON of the given type with one POI per name, using the name also as
     * the id. Only the last POI gets "main" true, so node("poi", "other", "chosen") marks
     * "chosen". Every POI gets a walk time of 600 under the key "next" and one category.
     */
    private static String node(String type, String... pois) {
        StringBuilder json = new StringBuilder("{\"nt\":\"" + type + "\",\"pois\":[");
        for (int i = 0; i < pois.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"name\":\"").append(pois[i]).append("\",\"latlon_0_coordinate\":37.78,\"latlon_1_coordinate\":-122.41,\"id\":\"")
                    .append(pois[i]).append("\",\"main\":").append(i == pois.length - 1).append(",\"walkTimeMap\":{\"next\":600},\"c\":[{\"name\":\"coffee\"}]}");
        }
        return json.append("]}").toString();
    }

    @Test
    public void routeAnswersAndItsErrors() {
        Itinerary itinerary = new Itinerary();
        String route = "{\"header\":{},\"body\":{\"route\":[{\"trip_id\":\"t1\",\"nodes\":[" + node("str", "start") + "," + node("poi", "other", "chosen") + "," + node("end", "end") + "]}]}}";
        // Three nodes: a start with one POI, a middle node with two, and an end with one.
        assertEquals(0, RESTClient.parseJSON_ROUTE(route, itinerary).getErrorCode());
        assertEquals("t1", itinerary.getTripId());
        assertEquals(3, itinerary.getRouteNodes().size());
        assertEquals(2, itinerary.getRouteNodes().get(1).getPOIs().size());
        // The selected POI is the one flagged main, here the second of the two, not the first in
        // the list.
        assertEquals("chosen", itinerary.getRouteNodes().get(1).getSelectedPOI().getName());
        // The walk time comes back as a double and is compared with a tolerance of 0.
        assertEquals(600, itinerary.getRouteNodes().get(0).getSelectedPOI().getWalkTimeTo("next"), 0);

        Itinerary failed = new Itinerary();
        RequestStatus error = RESTClient.parseJSON_ROUTE("{\"header\":{\"error\":[{\"errorCode\":13,\"errorMessage\":\"Nothing fits\",\"severity\":1}]},\"body\":{}}", failed);
        assertEquals(13, error.getErrorCode());
        // An error reply leaves the passed itinerary without nodes.
        assertTrue(failed.getRouteNodes().isEmpty());
        // A body without a route array gives -2.
        assertEquals(-2, RESTClient.parseJSON_ROUTE("{\"header\":{},\"body\":{}}", new Itinerary()).getErrorCode());
    }

    @Test
    public void routeRequestCarriesPlacesModeAndEnd() throws Exception {
        // AppState gets a Facebook object with no token before the request is built.
        AppState.getInstance().setFacebook(new Facebook("app"));
        SearchParams sp = AppState.getInstance().getSearchParams();
        sp.setTransportMode(SearchParams.TransportMode.TRANSPORT_CAR);
        sp.setStartTimeDate("2027-01-15T10:00:00");
        sp.setEndTimeDate("2027-01-15T18:00:00");
        // With the end time not specified, the request body must leave out endDate entirely.
        sp.setEndTimeSpecified(false);
        Category place = new Category("dinner", "Taqueria Valencia");
        // A category of type 1 with an id is expected to send that id in its line's pois array.
        place.setCategoryType(1);
        place.setId("sf-taqueria");
        ArrayList<Category> cats = new ArrayList<Category>();
        cats.add(place);
        cats.add(new Category("coffee", "Coffee"));

        JSONObject body = new JSONObject(RESTClient.PrepareRouteRequest(cats, false)).getJSONObject("body");
        assertEquals("car", body.getJSONArray("trm").getString(0));
        assertFalse(body.has("endDate"));
        JSONArray lines = body.getJSONArray("cat");
        // The order of lines in "cat" is not relied on, so the dinner line is picked by name.
        JSONObject dinner = lines.getJSONObject(0).getString("name").equals("dinner") ? lines.getJSONObject(0) : lines.getJSONObject(1);
        assertEquals("sf-taqueria", dinner.getJSONArray("pois").getString(0));

        sp.setEndTimeSpecified(true);
        // Turning the flag on adds endDate, as the same text that setEndTimeDate received.
        assertEquals("2027-01-15T18:00:00", new JSONObject(RESTClient.PrepareRouteRequest(cats, false)).getJSONObject("body").getString("endDate"));

        // A saved summer request reads back the times it was written with.
        TimeZone zone = TimeZone.getDefault();
        // The summer times fall in daylight saving time in this zone, so an offset slip when
        // writing or reading would shift the hours by one; the finally block restores the old
        // default for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            sp.setStartTimeDate("2027-07-15T10:00:00");
            sp.setEndTimeDate("2027-07-15T18:00:00");
            SearchParams read = new SearchParams();
            assertTrue(RESTClient.parseJSON_ROUTE_Request(RESTClient.PrepareRouteRequest(cats, false), read, new Itinerary()));
            // 10 * 3600 is 36000 and 18 * 3600 is 64800 seconds after midnight, the same clock
            // times that were written.
            assertEquals(10 * 3600, read.getStartTime());
            assertEquals(18 * 3600, read.getEndTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void presetsListErrorsGiveNoList() throws Exception {
        // A header error makes the presets parser return null rather than an empty list.
        assertNull(RESTClient.parseJSON_GetPresets("{\"header\":{\"error\":[{\"errorCode\":2,\"errorMessage\":\"down\",\"severity\":1}]},\"body\":{}}"));
        assertEquals(1, RESTClient.parseJSON_GetPresets("{\"header\":{},\"body\":{\"presets\":[{\"id\":1,\"name\":\"A day\"}]}}").size());
    }
}
