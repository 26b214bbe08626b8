/*
 * Drives HomeActivity under Robolectric and checks the home screen's results through visible
 * views, started intents, default SharedPreferences and the AppState singleton. The home screen
 * loads its data asynchronously, so each check waits on a condition through Device.waitFor instead
 * of assuming the data is already there. launch and waitForPresets treat the preset_2 title as the
 * sign that the preset list has arrived, and buildPreset builds on that. Tests that seed cached
 * responses commit them to preferences before the activity is built, because setup is when the
 * activity reads them.
 */
package com.garnevik.dayplanner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.Device;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.model.GeoCenter;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.ui.FavoritesActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's jobs, against the replacement backend: start, city, presets, the day planner
 * tile, the last itinerary, the menu and login.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * City id handed to cityList in the cache test and used to reset the current geocenter before
     * the second launch of the city test.
     */
    static final String SF = "1cbe971f-7263-40ed-852d-2b8b98dcba95";
    /**
     * Id expected for the spinner's second city, and for the current geocenter after a restart
     * that followed choosing it.
     */
    static final String AUSTIN = "3d1620ba-2ad5-44a7-bb8d-1cd899c4cbce";

    /**
     * Runs before every test, so every activity is built after Device.install and with a location
     * fix at these coordinates.
     */
    @Before
    public void setUp() {
        Device.install();
        Device.locate(37.7879, -122.4075);
    }

    /**
     * Returns only once the second tile shows the default city's first preset, so callers can use
     * the presets at once; tests that seed another city or cache build the activity themselves.
     */
    static HomeActivity launch() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForPresets(home, "Classic San Francisco");
        return home;
    }

    /** A backend answer to gagc holding one city. */
    static String cityList(String id, String name) {
        // The body's gc array holds exactly one city, with fixed coordinates and bounds; stored as
        // PREFS_GEOCENTERS_RESPONSE, it leaves the spinner with that single city.
        return "{\"header\":{},\"body\":{\"gc\":[{\"id\":\"" + id + "\",\"displayName_s\":\"" + name + "\","
                + "\"latlon_0_coordinate\":37.78,\"latlon_1_coordinate\":-122.42,\"bounds_ne\":\"37.8,-122.3\",\"bounds_sw\":\"37.7,-122.5\"}]}}";
    }

    /**
     * Polls preset_2, not preset_1, because preset_1 is the day planner tile (see
     * dayPlannerTileOpensANewTrip) and the first preset sits in the next tile.
     */
    static void waitForPresets(final HomeActivity home, final String firstPreset) throws Exception {
        Device.waitFor("presets", () -> firstPreset.equals(((TextView) home.findViewById(R.id.preset_2_title)).getText().toString()));
    }

    /** Builds the first preset's trip and returns the trip screen's intent. */
    static Intent buildPreset(HomeActivity home) throws Exception {
        home.findViewById(R.id.preset_2).performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume the
        // intent that the next line returns.
        Device.waitFor("the trip screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startFetchesCategoriesAndRegistersInstall() throws Exception {
        // The returned activity is not needed; the test checks only what starting it did.
        launch();
        Device.waitFor("the first-run categories", () -> AppState.getInstance().isProfileLoaded());
        // More than five default categories shows the first-run profile really came from the
        // backend, not an empty list.
        assertTrue(AppState.getInstance().getDefaultCategories().size() > 5);
        Context app = RuntimeEnvironment.getApplication();
        // The empty default keeps the wait going until the install id has been written.
        Device.waitFor("the install id", () -> !PreferenceManager.getDefaultSharedPreferences(app).getString("PREFS_SERVER_INSTALL_ID", "").isEmpty());
        // The request header built for the backend must carry the stored install id as cb_id.
        JSONObject header = new JSONObject(RESTClient.prepareCASMRequest()).getJSONObject("header");
        assertEquals(PreferenceManager.getDefaultSharedPreferences(app).getString("PREFS_SERVER_INSTALL_ID", ""), header.getString("cb_id"));
    }

    @Test
    public void chosenCityLoadsItsPresetsAndIsRemembered() throws Exception {
        // The controller is kept so the first activity can be torn down before the second launch.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        waitForPresets(home, "Classic San Francisco");
        Spinner cities = (Spinner) home.findViewById(R.id.spinnerCityName);
        assertEquals(2, cities.getCount());
        assertEquals(AUSTIN, ((GeoCenter) cities.getItemAtPosition(1)).getId());
        // Selecting the second entry makes the screen load that city's presets; the wait below
        // sees its first preset.
        cities.setSelection(1);
        waitForPresets(home, "Austin in a day");
        assertEquals("Museums and parks", ((TextView) home.findViewById(R.id.preset_4_title)).getText().toString());
        // Runs the full lifecycle to destroy before relaunching, as a user leaving the screen
        // would.
        controller.pause().stop().destroy();

        // Putting the singleton back on SF makes the check meaningful: the new activity must bring
        // back AUSTIN by itself instead of reading the in-memory choice.
        AppState.getInstance().setCurGeocenter(AppState.getInstance().getGeocenterByID(SF));
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForPresets(again, "Austin in a day");
        assertEquals(AUSTIN, AppState.getInstance().getCurGeocenter().getId());
    }

    @Test
    public void offlineShowsNoConnectionUntilReconnected() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be put back later; a null active network is what the app sees
        // as offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Offline at setup, the no-connection layout shows at once, without any wait.
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_connection_layout).getVisibility());

        home.findViewById(R.id.btnConnect).performClick();
        // Retrying while still offline leaves the layout shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_connection_layout).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        home.findViewById(R.id.btnConnect).performClick();
        // With the network back, the retry hides the layout and the presets then load.
        assertEquals(View.GONE, home.findViewById(R.id.no_connection_layout).getVisibility());
        waitForPresets(home, "Classic San Francisco");
    }

    /** A city the backend does not serve has no presets, and the failed request is told. */
    @Test
    public void failedPresetRequestIsShown() throws Exception {
        String cities = cityList("nowhere", "Nowhere");
        // A check time of now makes the cached list count as fresh, so the unknown city is used as
        // cached and not fetched again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("PREFS_GEOCENTERS_RESPONSE", cities).putLong("PREFS_GEOCENTERS_LAST_CHECK", System.currentTimeMillis()).commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        Device.waitFor("the presets error", () -> ShadowToast.getLatestToast() != null);
        // The only cached city becomes current even though its preset request failed.
        assertEquals("nowhere", AppState.getInstance().getCurGeocenter().getId());
    }

    @Test
    public void presetTileBuildsItsTrip() throws Exception {
        HomeActivity home = launch();
        Intent trip = buildPreset(home);
        assertEquals(MapListFragmentActivity.class.getName(), trip.getComponent().getClassName());
        // State 2 marks a trip built from a preset; the day planner tile leaves it at 0.
        assertEquals(2, AppState.getInstance().getState());
        MapListFragmentActivity screen = Robolectric.buildActivity(MapListFragmentActivity.class, trip).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.itinerary_vertical_list);
        // The list must show every route node, one row each.
        assertEquals(AppState.getInstance().getItinerary().getRouteNodes().size(), list.getAdapter().getCount());
        assertTrue(list.getAdapter().getCount() > 3);
        // Row 0 is the start, so row 1 is the first stop.
        assertEquals("Union Square Bakery", ((RouteNode) list.getAdapter().getItem(1)).getSelectedPOI().getName());
        // The start is the backend's summary address.
        assertEquals("1 Dr Carlton B Goodlett Pl, San Francisco", ((RouteNode) list.getAdapter().getItem(0)).getSelectedPOI().getAddress());
    }

    @Test
    public void dayPlannerTileOpensANewTrip() throws Exception {
        HomeActivity home = launch();
        home.findViewById(R.id.preset_1).performClick();
        // The tile starts the trip screen at once, so there is no wait before reading the started
        // intent.
        assertEquals(MapListFragmentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AppState.getInstance().getState());
        assertTrue(AppState.getInstance().getItinerary().getRouteNodes().isEmpty());
    }

    @Test
    public void lastItineraryReopensAfterRestart() throws Exception {
        // Destroying the trip screen is what lets the route end up in preferences, which the next
        // line waits for.
        Robolectric.buildActivity(MapListFragmentActivity.class, buildPreset(launch())).setup().pause().stop().destroy();
        Context app = RuntimeEnvironment.getApplication();
        Device.waitFor("the saved trip", () -> !PreferenceManager.getDefaultSharedPreferences(app).getString("PREF_LAST_ITIN_ROUTE_RESPONSE", "").isEmpty());
        // A new start of the app: the last itinerary is only in the preferences.
        AppState.getInstance().setLastItinerary(null);
        final HomeActivity home = launch();
        // Menu item 4 exists only once a last itinerary is known, so it appears some time after
        // launch.
        Device.waitFor("the last itinerary", () -> Device.menu(home).findItem(4) != null);
        Device.tapMenu(home, 4);
        Intent trip = shadowOf(home).getNextStartedActivity();
        assertEquals(MapListFragmentActivity.class.getName(), trip.getComponent().getClassName());
        // getIntExtra falls back to 0, so the check fails if the Caller extra is missing.
        assertEquals(22, trip.getIntExtra("Caller", 0));
        assertEquals("Union Square Bakery", AppState.getInstance().getItinerary().getRouteNodes().get(1).getSelectedPOI().getName());
    }

    @Test
    public void menuOpensFavoritesFeedbackAboutAndLogin() throws Exception {
        HomeActivity home = launch();
        // Each getNextStartedActivity removes one intent from the queue, so each check reads the
        // intent from the tap just before it.
        Device.tapMenu(home, 3);
        assertEquals(FavoritesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Device.tapMenu(home, 2);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertTrue(mail.getDataString().startsWith("mailto:support@planner.example?subject=Day Planner feedback"));
        Device.tapMenu(home, 5);
        assertEquals(LoginView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Device.tapMenu(home, 1);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), about.getComponent().getClassName());
        Preferences preferences = Robolectric.buildActivity(Preferences.class, about).setup().get();
        assertEquals("v1.0", preferences.getPreferenceScreen().findPreference("PREF_APP_VERSION").getSummary().toString());
    }

    /** The city list is kept a day and the preset list two hours; older ones are fetched again. */
    @Test
    public void cachesAreUsedUntilTheyExpire() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        String cities = cityList(SF, "Cached City");
        String presets = "{\"header\":{},\"body\":{\"presets\":[{\"id\":9,\"name\":\"Cached preset\"}]}}";
        long now = System.currentTimeMillis();
        // Ages 23 h and 1 h are under the one-day and two-hour limits, so both cached answers are
        // used: one city and the cached preset.
        prefs.edit().putString("PREFS_GEOCENTERS_RESPONSE", cities).putLong("PREFS_GEOCENTERS_LAST_CHECK", now - 23 * 3600000L)
                .putString("PREFS_PRESETS_LIST_RESPONSE", presets).putLong("PREFS_PRESETS_LAST_CHECK", now - 3600000L).commit();
        HomeActivity fresh = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForPresets(fresh, "Cached preset");
        assertEquals(1, ((Spinner) fresh.findViewById(R.id.spinnerCityName)).getCount());

        // Ages 25 h and 3 h are past both limits, so both lists are fetched and the backend's two
        // cities and presets replace the cached ones.
        prefs.edit().putString("PREFS_GEOCENTERS_RESPONSE", cities).putLong("PREFS_GEOCENTERS_LAST_CHECK", now - 25 * 3600000L)
                .putString("PREFS_PRESETS_LIST_RESPONSE", presets).putLong("PREFS_PRESETS_LAST_CHECK", now - 3 * 3600000L).commit();
        final HomeActivity expired = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForPresets(expired, "Classic San Francisco");
        // The spinner can fill after the preset title changes, so its count gets its own wait.
        Device.waitFor("the fetched cities", () -> ((Spinner) expired.findViewById(R.id.spinnerCityName)).getCount() == 2);
    }
}
