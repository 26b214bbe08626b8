/*
 * Exercises DatabaseHelper's favourite trips and places and AppState's saving, restoring and
 * clearing of the two sign-in sessions. After a delete, each database test reads back through a
 * newly constructed helper, so the check goes through a second instance rather than the one that
 * wrote.
 */
package com.garnevik.dayplanner.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.android.Facebook;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites database and the kept sign-in sessions. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Only the request and response strings are filled in; the response text also serves as a
     * label the assertions use to tell trips apart.
     */
    private static Itinerary trip(String response) {
        Itinerary itinerary = new Itinerary();
        itinerary.setRouteRequest("{}");
        itinerary.setRouteResponse(response);
        return itinerary;
    }

    @Test
    public void tripsAreSavedUpdatedListedNewestFirstAndDeleted() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Itinerary first = trip("first");
        // A new itinerary has no row id yet, so this save inserts and returns the new row's id.
        long firstRow = db.saveOrUpdateItineraryInFavorites(first);
        long secondRow = db.saveOrUpdateItineraryInFavorites(trip("second"));
        assertTrue(secondRow > firstRow);

        first.setRowID(firstRow);
        first.setRouteResponse("first, edited");
        // With the row id set, the save updates that row, and the returned value is expected to be
        // 1, not a row id.
        assertEquals(1, db.saveOrUpdateItineraryInFavorites(first));
        // The expected order is second, then first, even though first was edited last: an update
        // does not move a trip to the front.
        DatabaseHelper.ItineraryDBWrapper[] trips = db.loadFavoriteItineraries();
        assertEquals(2, trips.length);
        assertEquals("second", trips[0].route_response);
        assertEquals("first, edited", trips[1].route_response);

        assertTrue(db.deleteFavoriteItin(secondRow));
        // A new helper instance shows the delete reached the database; one of the two trips
        // remains.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(1, db.loadFavoriteItineraries().length);
        db.close();
    }

    @Test
    public void placesAreSavedListedAndDeleted() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // AppState gets an empty itinerary before the place is saved.
        AppState.getInstance().setItinerary(new Itinerary());
        long row = db.savePlaceToFavorites(new Place("Coit Tower", "1 Telegraph Hill Blvd", "", "", 37.8024, -122.4058));
        assertEquals("Coit Tower", db.loadFavoritePlaces().get(0).getName());
        assertTrue(db.deleteFavoritePlace(row));
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.loadFavoritePlaces().isEmpty());
        db.close();
    }

    @Test
    public void sessionsAreKeptAndCleared() {
        AppState state = AppState.getInstance();
        Facebook facebook = new Facebook("app");
        facebook.setAccessToken("token");
        // The expiry is 3600000 ms, one hour, ahead, so the session has not expired when it is
        // restored.
        facebook.setAccessExpires(System.currentTimeMillis() + 3600000L);
        state.setFacebook(facebook);
        state.saveFBSession();
        state.setFacebook(new Facebook("app"));
        // restoreFBSession must put the stored token onto a blank Facebook object and report true.
        assertTrue(state.restoreFBSession());
        assertEquals("token", state.getFacebook().getAccessToken());
        state.clearFBSession();
        state.setFacebook(new Facebook("app"));
        // After clearFBSession nothing is left to restore, so the call reports false.
        assertFalse(state.restoreFBSession());

        // No Twitter session is expected before saveTwitterSession, so restore reports false.
        assertFalse(state.restoreTwitterSession());
        state.saveTwitterSession("t", "s", "handle");
        assertTrue(state.restoreTwitterSession());
        // The handle is the third argument that was given to saveTwitterSession.
        assertEquals("handle", state.getTwitterHandle());
        state.clearTwitterSession();
        assertFalse(state.restoreTwitterSession());
    }
}
