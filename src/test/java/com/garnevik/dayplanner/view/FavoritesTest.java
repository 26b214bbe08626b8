/*
 * Drives whole screens under Robolectric through the flows for favourites, sharing, feedback,
 * social sign-in and preferences. It checks both the screens and what reaches the database or
 * shared preferences. Trip and place screens come from helpers in other test classes, and taps go
 * through Device. Saving and deleting finish later, so results are polled with Device.waitFor
 * rather than asserted at once. The helpers here count saved trips and find the pager's list
 * fragments, so tests can inspect storage and each tab directly.
 */
package com.garnevik.dayplanner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.Device;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.DatabaseHelper;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.ui.FavoritesActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Favourite trips and places, sharing, login and the preferences screen. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Before
    public void setUp() {
        // Every test starts with a signed package and a known last location.
        Device.install();
        Device.locate(37.7879, -122.4075);
    }

    /**
     * Opens its own helper per call and closes it, so it can be polled from waitFor; a null result
     * counts as zero trips.
     */
    static int savedTrips() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        DatabaseHelper.ItineraryDBWrapper[] trips = db.loadFavoriteItineraries();
        db.close();
        return trips == null ? 0 : trips.length;
    }

    static ListView tab(FavoritesActivity favorites, int position) {
        // The tag is the one a FragmentPagerAdapter gives each page's fragment, built from the
        // pager's view id and the position; position 0 holds trips and 1 holds places.
        ListFragment fragment = (ListFragment) favorites.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return fragment.getListView();
    }

    static ActivityController<FavoritesActivity> favorites() throws Exception {
        ActivityController<FavoritesActivity> favorites = Robolectric.buildActivity(FavoritesActivity.class).setup();
        // Lets the lists load before the test reads their adapters.
        Device.settle(300);
        return favorites;
    }

    @Test
    public void favouriteTripIsSavedListedOpenedAndRemoved() throws Exception {
        MapListFragmentActivity trip = PhonePlanTest.builtTrip();
        Device.tapMenu(trip, R.id.menu_favorite_itinerary);
        // The save finishes later, so the count is polled until it reaches 1.
        Device.waitFor("the saved trip", () -> savedTrips() == 1);
        // Leaving the trip screen saves the favourite again, into the same row.
        PhonePlanTest.tripScreen.pause().stop();
        // Half a second lets the save on stop finish before the count is read.
        Device.settle(500);
        assertEquals(1, savedTrips());

        FavoritesActivity favorites = favorites().get();
        ListView trips = tab(favorites, 0);
        assertEquals(1, trips.getAdapter().getCount());
        View row = trips.getAdapter().getView(0, null, trips);
        // The row shows the trip's city, a start-to-end time range and the names of its places.
        assertTrue(((TextView) row.findViewById(R.id.location)).getText().toString().contains("San Francisco"));
        assertTrue(((TextView) row.findViewById(R.id.date_time)).getText().toString().contains(" - "));
        assertTrue(((TextView) row.findViewById(R.id.places_names)).getText().toString().contains("Union Square Bakery"));
        // Opening a trip row starts the trip screen with the extra "Caller" set to 1.
        trips.performItemClick(row, 0, 0);
        Intent open = shadowOf(favorites).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("Caller", 0));
        // The intent is replayed into a new trip screen, which must show the saved trip's four
        // nodes.
        ActivityController<MapListFragmentActivity> opened = Robolectric.buildActivity(MapListFragmentActivity.class, open).setup();
        assertEquals(4, ((ListView) opened.get().findViewById(R.id.itinerary_vertical_list)).getAdapter().getCount());
        opened.pause().stop();
        Device.settle(500);
        // Stopping a screen opened from favourites also keeps the count at one.
        assertEquals(1, savedTrips());

        opened.start().resume();
        Device.tapMenu(opened.get(), R.id.menu_favorite_itinerary);
        // The star works as a toggle: tapping it on a saved trip deletes the trip.
        Device.waitFor("the unsaved trip", () -> savedTrips() == 0);
        // Saved again it gets a new row, which a later save and unstar still address.
        Device.tapMenu(opened.get(), R.id.menu_favorite_itinerary);
        Device.waitFor("the trip saved again", () -> savedTrips() == 1);
        // This stop saves again into the new row, so the count stays at 1.
        opened.pause().stop();
        Device.settle(500);
        opened.start().resume();
        Device.tapMenu(opened.get(), R.id.menu_favorite_itinerary);
        // The table reaching 0 shows the screen kept the new row id through the save on stop.
        Device.waitFor("the unsaved trip", () -> savedTrips() == 0);
        Device.tapMenu(opened.get(), R.id.menu_favorite_itinerary);
        Device.waitFor("the trip saved again", () -> savedTrips() == 1);

        FavoritesActivity again = favorites().get();
        // Group 100, item 0, on the first trips row is the remove action of the trips list's
        // context menu.
        Device.tapContextMenu(again, tab(again, 0), 0, 100, 0);
        // Both the table and the list already on screen must drop the trip.
        Device.waitFor("the removed trip", () -> savedTrips() == 0 && tab(again, 0).getAdapter().getCount() == 0);
    }

    @Test
    public void favouritePlaceIsSavedListedOpenedAndRemoved() throws Exception {
        PlaceDetailsView details = PlaceDetailsTest.details("coit tower");
        // Saving a place is confirmed only by a toast, so the test waits for its text.
        Device.tapMenu(details, R.id.menu_favorite_place);
        Device.waitFor("the saved place", () -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));

        FavoritesActivity favorites = favorites().get();
        ListView places = tab(favorites, 1);
        assertEquals(1, places.getAdapter().getCount());
        View row = places.getAdapter().getView(0, null, places);
        assertEquals("Coit Tower", ((TextView) row.findViewById(R.id.itineraryRow_labelPlaceName)).getText().toString());
        places.performItemClick(row, 0, 0);
        Intent open = shadowOf(favorites).getNextStartedActivity();
        // Opening a place row starts the place details screen with "Caller" set to 18.
        assertEquals(18, open.getIntExtra("Caller", 0));
        PlaceDetailsView reopened = Robolectric.buildActivity(PlaceDetailsView.class, open).setup().get();
        // The details screen shows the name followed by " ($)".
        assertEquals("Coit Tower ($)", PlaceDetailsTest.text(reopened, R.id.placeDetails_PlaceName));

        // Group 101 targets the places list's context menu.
        Device.tapContextMenu(favorites, places, 0, 101, 0);
        Device.waitFor("the removed place", () -> places.getAdapter().getCount() == 0);
        // A freshly created favourites screen confirms the place is gone from storage.
        assertEquals(0, tab(favorites().get(), 1).getAdapter().getCount());
    }

    @Test
    public void shareTheTripAndSendFeedback() throws Exception {
        MapListFragmentActivity trip = PhonePlanTest.builtTrip();
        Device.tapMenu(trip, R.id.menu_share_itinerary);
        // Sharing sends ACTION_SEND; its text ends with the planner link carrying the current trip
        // id, and its subject names the trip's city.
        Intent share = shadowOf(trip).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://planner.example/itinerary?pid=" + AppState.getInstance().getItinerary().getTripId()));
        assertEquals("I created an itinerary for San Francisco, CA", share.getStringExtra(Intent.EXTRA_SUBJECT));

        PlaceDetailsView details = Robolectric.buildActivity(PlaceDetailsView.class, new Intent(trip, PlaceDetailsView.class)).setup().get();
        Device.tapMenu(details, R.id.menu_send_feedback);
        // Feedback opens a mailto URI with a fixed subject and an empty body.
        assertEquals("mailto:support@planner.example?subject=Day Planner feedback&body=", shadowOf(details).getNextStartedActivity().getDataString());
    }

    /** The browser's part: follows the sign-in page's redirect and returns where it leads. */
    static String followRedirect(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read; any
        // other status fails the test.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    @Test
    public void logInAndOutWithFacebookAndTwitter() throws Exception {
        HomeActivityTest.launch();
        // This screen is created and destroyed before signing in; its label must stay unchanged
        // afterwards, so a destroyed screen gets no login update.
        LoginView closed = Robolectric.buildActivity(LoginView.class).setup().pause().stop().destroy().get();
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        assertEquals("Facebook:", ((TextView) login.findViewById(R.id.txt_fbConnect)).getText().toString());
        assertEquals("Twitter:", ((TextView) login.findViewById(R.id.txt_twitterConnect)).getText().toString());
        login.findViewById(R.id.btn_fbConnect).performClick();
        // The Facebook sign-in completes later, and the label then names the user.
        Device.waitFor("the Facebook name", () -> ((TextView) login.findViewById(R.id.txt_fbConnect)).getText().toString().startsWith("Logged in to Facebook (Facebook user "));
        String token = AppState.getInstance().getFacebook().getAccessToken();
        assertEquals("Facebook:", ((TextView) closed.findViewById(R.id.txt_fbConnect)).getText().toString());

        login.findViewById(R.id.btn_twitterConnect).performClick();
        // The Twitter button starts the TwitterAuth activity instead of signing in directly.
        Intent auth = shadowOf(login).getNextStartedActivity();
        TwitterAuth twitter = Robolectric.buildActivity(TwitterAuth.class, auth).setup().get();
        // TwitterAuth's content is a single WebView, the first child of the content frame.
        WebView page = (WebView) ((android.view.ViewGroup) twitter.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://localhost:8088/"));
        // Plays the browser's part: the sign-in page answers with a redirect, and its target is
        // what the WebView would load next.
        String signedIn = followRedirect(shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Passing the redirect target to onPageStarted is how the app's WebViewClient sees the
        // signed-in callback; the activity then finishes.
        client.onPageStarted(page, signedIn, null);
        Device.waitFor("the Twitter session", () -> twitter.isFinishing());
        LoginView back = Robolectric.buildActivity(LoginView.class).setup().get();
        // A new LoginView reads the saved session and shows the handle.
        assertTrue(((TextView) back.findViewById(R.id.txt_twitterConnect)).getText().toString().startsWith("Logged in to Twitter (traveler_"));

        // Both sessions now travel in the header of a CASM request: the Facebook token, and the
        // Twitter token and secret.
        JSONObject header = new JSONObject(RESTClient.prepareCASMRequest()).getJSONObject("header");
        assertEquals(token, header.getString("fbAuthToken"));
        assertTrue(header.getString("twitter_access_token").startsWith("access-"));
        assertTrue(header.getString("twitter_secret").startsWith("secret-"));

        // A second tap on the connect button logs out, and both the session and the stored
        // "fb_session" preferences must be cleared.
        back.findViewById(R.id.btn_fbConnect).performClick();
        Device.waitFor("the Facebook logout", () -> !AppState.getInstance().getFacebook().isSessionValid()
                && RuntimeEnvironment.getApplication().getSharedPreferences("fb_session", 0).getAll().isEmpty());
        back.findViewById(R.id.btn_twitterConnect).performClick();
        // The Twitter logout takes effect at once, so it is checked right away.
        assertFalse(AppState.getInstance().restoreTwitterSession());
        assertEquals("Twitter:", ((TextView) back.findViewById(R.id.txt_twitterConnect)).getText().toString());
    }

    @Test
    public void preferencesShowTheVersionAndReachTheApp() throws Exception {
        HomeActivityTest.launch();
        Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
        assertEquals("v1.0", preferences.getPreferenceScreen().findPreference("PREF_APP_VERSION").getSummary().toString());
        // The multi-pane category layout is expected to be on by default.
        assertTrue(AppState.getInstance().isUseMultiPaneCategories());
        ListView list = preferences.getListView();
        // Clicking row 1 of the preference list switches the multi-pane setting.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // With true as the getBoolean default, this passes only if false was actually stored.
        assertFalse(prefs.getBoolean("PREF_USE_MULTI_PANE_CATS_LAYOUT", true));
        // AppState follows the stored preference at once.
        assertFalse(AppState.getInstance().isUseMultiPaneCategories());
    }
}
