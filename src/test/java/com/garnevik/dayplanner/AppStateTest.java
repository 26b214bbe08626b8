/*
 * Checks that AppState's edits to the current itinerary update its route nodes and notify the
 * registered listeners. Each test gets a fresh four-stop itinerary installed in the shared
 * AppState. It also gets listeners that append one text per event to heard, so the assertions can
 * compare the exact sequence of notifications.
 */
package com.garnevik.dayplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.RouteNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppState's edits of the current itinerary and the listeners they tell. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    /**
     * One entry per listener call, in call order, e.g. "itinerary false" or "alternative 1 1".
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        Itinerary itinerary = new Itinerary();
        ArrayList<RouteNode> nodes = new ArrayList<RouteNode>();
        // Each node gets a place named after the slot plus a second place with " alternative"
        // appended, so index 1 of every node has a predictable name.
        for (String name : new String[] {"start", "breakfast", "lunch", "end"}) {
            RouteNode node = new RouteNode();
            node.addPOI(new Place(name, "", "", "", 37.78, -122.41));
            node.addPOI(new Place(name + " alternative", "", "", "", 37.79, -122.42));
            nodes.add(node);
        }
        itinerary.setRouteNodes(nodes);
        AppState.getInstance().setItinerary(itinerary);
        AppState.getInstance().addOnItineraryChangedListener(server -> heard.add("itinerary " + server));
        AppState.getInstance().addOnAlternativePlaceChangedListener((place, alternative) -> heard.add("alternative " + place + " " + alternative));
    }

    @Test
    public void removingAPlaceSelectsThePreviousAndAsksForARebuild() {
        AppState.getInstance().setSelectedPlaceIdx(2);
        // Removing index 2 ("lunch") from four nodes leaves three, moves "end" from index 3 to 2
        // and moves the selection from 2 back to 1.
        AppState.getInstance().removePlaceFromItinerary(2);
        assertEquals(1, AppState.getInstance().getSelectedPlaceIdx());
        assertEquals(3, AppState.getInstance().getItinerary().getRouteNodes().size());
        assertEquals("end", AppState.getInstance().getItinerary().getRouteNodes().get(2).getSelectedPOI().getName());
        assertEquals(List.of("itinerary false"), heard);
    }

    @Test
    public void choosingAnAlternativeSwapsItIn() {
        AppState.getInstance().setAlternativePlace(1, 1);
        assertEquals("breakfast alternative", AppState.getInstance().getItinerary().getRouteNodes().get(1).getSelectedPOI().getName());
        assertEquals(List.of("alternative 1 1"), heard);
        // Index 9 is past the four nodes; the call must neither throw nor notify, so heard still
        // holds only the first event.
        AppState.getInstance().setAlternativePlace(9, 1);
        assertTrue(heard.size() == 1);
    }
}
