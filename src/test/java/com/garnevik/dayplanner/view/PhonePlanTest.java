/*
 * Plans a day on a phone end to end: launch the home screen, tap the day planner tile, then drive
 * the trip screen's editing container from when-and-where through the activities list to a built
 * itinerary. The static helpers share tripScreen, which newTrip sets, so newTrip must run first in
 * each test before anything pauses, stops or resumes the trip screen. Child screens (place
 * details, search) are built as separate activities, and their results are handed back to the
 * opener by hand through receiveResult, with the opener paused and stopped meanwhile. Outcomes are
 * read from the AppState singleton, the list adapters and the map view's children.
 */
package com.garnevik.dayplanner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.Device;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.map.MarkersOverlay2;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.ui.AvailCategoriesFragment2PaneV2;
import com.garnevik.dayplanner.ui.PersonalizeFragment;
import com.garnevik.dayplanner.ui.SearchParamsFragment2;
import com.garnevik.dayplanner.ui.TopSightsFragment;
import com.garnevik.dayplanner.ui.phone.CustomPOISinglePaneActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Planning a day on a phone, from the home screen's "Day planner" tile, against the replacements.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonePlanTest {

    /**
     * Same environment as the home screen tests, so HomeActivityTest.launch finds the default
     * city's presets.
     */
    @Before
    public void setUp() {
        Device.install();
        Device.locate(37.7879, -122.4075);
    }

    /**
     * Controller of the most recent trip screen; every newTrip call overwrites it, and
     * addToItinerary and the search test pause and resume it.
     */
    static ActivityController<MapListFragmentActivity> tripScreen;

    /** The trip screen of a new custom trip, opened from the home screen with a location fix. */
    static MapListFragmentActivity newTrip() throws Exception {
        HomeActivity home = HomeActivityTest.launch();
        // Waiting for both the location and the profile before tapping the tile means the trip
        // screen starts with them already in place.
        Device.waitFor("the location", () -> AppState.getInstance().getLocation() != null && AppState.getInstance().isProfileLoaded());
        home.findViewById(R.id.preset_1).performClick();
        // The started intent is only recorded, so the trip screen is built from it here.
        tripScreen = Robolectric.buildActivity(MapListFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MapListFragmentActivity trip = tripScreen.get();
        Device.waitFor("when and where", () -> shown(trip) instanceof SearchParamsFragment2);
        return trip;
    }

    /**
     * Returns null once no editing step is shown, which build waits for.
     */
    static Fragment shown(FragmentActivity trip) {
        return trip.getSupportFragmentManager().findFragmentById(R.id.edit_itinerary_fragments_container);
    }

    /**
     * The label for the wait is the simple name of the screen class that is expected next.
     */
    static void next(FragmentActivity trip, Class<?> screen) throws Exception {
        trip.findViewById(R.id.btnNext).performClick();
        Device.waitFor(screen.getSimpleName(), () -> screen.isInstance(shown(trip)));
    }

    static ListView list(FragmentActivity trip) {
        // Looks up the standard list id inside whichever fragment the container shows at the
        // moment.
        return (ListView) shown(trip).getView().findViewById(android.R.id.list);
    }

    /** Taps the activities list row of the category or place with that display name. */
    static void choose(FragmentActivity trip, String displayName) {
        ListView list = list(trip);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Category && displayName.equals(((Category) item).getDisplayName())) {
                // getChildAt indexes laid-out rows, so adapter position i matches row i only while
                // the list is scrolled to its top; rows that are not laid out get a null view.
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Items that are not Category, or whose display names do not match, are passed over; no
        // match at all fails the test.
        throw new AssertionError("no activity " + displayName);
    }

    /** Builds the chosen activities and waits for the new itinerary. */
    static void build(FragmentActivity trip) throws Exception {
        // Holds the old list object itself: the wait compares by identity, so only a new list
        // counts as rebuilt.
        final Object before = AppState.getInstance().getItinerary().getRouteNodes();
        trip.findViewById(R.id.btnNext).performClick();
        // More than two nodes means stops beyond the start and end, and an empty container means
        // the editing steps have closed.
        Device.waitFor("the itinerary", () -> AppState.getInstance().getItinerary().getRouteNodes() != before
                && AppState.getInstance().getItinerary().getRouteNodes().size() > 2 && shown(trip) == null);
        // Device.settle runs only after the itinerary exists, before any check on the list or the
        // map.
        Device.settle(500);
    }

    /**
     * Collects names in route order, the start and end included.
     */
    static List<String> stops() {
        List<String> names = new ArrayList<String>();
        for (RouteNode node : AppState.getInstance().getItinerary().getRouteNodes()) {
            names.add(node.getSelectedPOI().getName());
        }
        return names;
    }

    /**
     * Two activities give four stops: start, two places, end.
     */
    static MapListFragmentActivity builtTrip() throws Exception {
        MapListFragmentActivity trip = newTrip();
        next(trip, AvailCategoriesFragment2PaneV2.class);
        choose(trip, "Breakfast & Brunch");
        choose(trip, "Coffee");
        build(trip);
        return trip;
    }

    @Test
    public void whenAndWhereFromThePickers() throws Exception {
        MapListFragmentActivity trip = newTrip();
        trip.findViewById(R.id.btnDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 0 is January and the button shows 1-15-2027.
        date.updateDate(2027, 0, 15);
        Device.confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1-15-2027", ((TextView) trip.findViewById(R.id.btnDate)).getText().toString());

        Device.pickTime(trip, R.id.btnStartTime, 10, 30);
        assertEquals("10:30 am", ((TextView) trip.findViewById(R.id.btnStartTime)).getText().toString());
        // The end time reads Whenever until one is picked.
        assertEquals("Whenever", ((TextView) trip.findViewById(R.id.btnEndTime)).getText().toString());
        Device.pickTime(trip, R.id.btnEndTime, 18, 0);
        assertEquals("6:00 pm", ((TextView) trip.findViewById(R.id.btnEndTime)).getText().toString());
        // The reset button appears only once an end time is set.
        assertEquals(View.VISIBLE, trip.findViewById(R.id.btnResetEndTime).getVisibility());

        trip.findViewById(R.id.btnFromMyLocation).performClick();
        // Choice 2 makes the start a typed address; without text the next step asks for one (see
        // the next test).
        Device.pick(2);
        ((EditText) trip.findViewById(R.id.editFromLoc)).setText("450 Post St, San Francisco");
        trip.findViewById(R.id.btnToMyLocation).performClick();
        // Choice 1 ends at the current location, as the latTo check below shows.
        Device.pick(1);
        assertEquals(View.VISIBLE, trip.findViewById(R.id.btnTransportTransit).getVisibility());
        trip.findViewById(R.id.btnTransportDrive).performClick();
        assertTrue(trip.findViewById(R.id.btnTransportDrive).isSelected());
        // The transport buttons exclude each other: picking drive clears walk.
        assertFalse(trip.findViewById(R.id.btnTransportWalk).isSelected());

        next(trip, AvailCategoriesFragment2PaneV2.class);
        SearchParams sp = AppState.getInstance().getSearchParams();
        // After Next the typed address is geocoded: the start type is 1 and its latitude is
        // 37.7893.
        assertEquals(1, sp.getStartLocationType());
        assertEquals(37.7893, sp.getLatFrom(), 1e-6);
        assertEquals(AppState.getInstance().getLocation().getLatitude(), sp.getLatTo(), 1e-6);
        assertEquals("333 Post St, San Francisco, CA", sp.getAddrTo());
        assertEquals(SearchParams.TransportMode.TRANSPORT_CAR, sp.getTransportMode());
        // Date and start time are joined into one local date-time string.
        assertEquals("2027-01-15T10:30:00", sp.getStartTimeDate());
        // End time is in seconds since midnight: 18 × 3600 = 64800.
        assertEquals(18 * 3600, sp.getEndTime());
        assertTrue(list(trip).getAdapter().getCount() > 5);
    }

    @Test
    public void whenAndWhereRefusesAMissingStartAndAnEarlyEnd() throws Exception {
        MapListFragmentActivity trip = newTrip();
        trip.findViewById(R.id.btnFromMyLocation).performClick();
        Device.pick(2);
        trip.findViewById(R.id.btnNext).performClick();
        // A typed-address start with an empty field stops at a toast, before any geocoding.
        assertEquals("Please enter a start address", ShadowToast.getTextOfLatestToast());

        ((EditText) trip.findViewById(R.id.editFromLoc)).setText("Nowhere Lane");
        trip.findViewById(R.id.btnNext).performClick();
        // An address that cannot be geocoded opens a dialog, which is dismissed so the next step
        // can go on.
        Device.waitFor("the geocoding error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        Device.pickTime(trip, R.id.btnStartTime, 15, 0);
        Device.pickTime(trip, R.id.btnEndTime, 9, 0);
        ((EditText) trip.findViewById(R.id.editFromLoc)).setText("450 Post St");
        trip.findViewById(R.id.btnNext).performClick();
        // 9:00 ends before 15:00, so Next is refused and the when-and-where step stays shown.
        assertEquals("The end time must be later than the start time", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(trip) instanceof SearchParamsFragment2);
    }

    @Test
    public void buildShowsTheItineraryInTheListAndOnTheMap() throws Exception {
        MapListFragmentActivity trip = builtTrip();
        List<String> stops = stops();
        assertEquals(4, stops.size());

        ListView list = (ListView) trip.findViewById(R.id.itinerary_vertical_list);
        assertEquals(4, list.getAdapter().getCount());
        // Builds a fresh row from the adapter rather than relying on the list having laid one out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(stops.get(1), ((TextView) row.findViewById(R.id.place_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.start_time)).getText().length() > 0);
        assertTrue(((TextView) row.findViewById(R.id.getting_here)).getText().toString().length() > 0);
        assertNotNull(((ImageView) row.findViewById(R.id.place_icon)).getDrawable());

        // The map's view, inside the support library's frame around a fragment's view.
        ViewGroup map = (ViewGroup) ((ViewGroup) trip.getSupportFragmentManager().findFragmentById(R.id.itinerary_map_fragment).getView()).getChildAt(0);
        List<View> markers = new ArrayList<View>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Marker images are told apart from other map children by having a content
            // description.
            if (map.getChildAt(i) instanceof ImageView && map.getChildAt(i).getContentDescription() != null) {
                markers.add(map.getChildAt(i));
            }
        }
        // A round trip: the end is the start, so the markers are the start and the two stops.
        assertEquals(3, markers.size());

        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(2, AppState.getInstance().getSelectedPlaceIdx());
        // Labels number the places from 1, so index 2 reads "3." before the name.
        assertEquals("3. " + stops.get(2), infoWindow(map));
        // Tapping a row both selects the place and opens its details screen.
        assertEquals(PlaceDetailsView.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());

        for (View m : markers) {
            // Finds the marker for index 1 by its label and taps it, which moves the selection
            // there.
            if (m.getContentDescription().toString().equals("2. " + stops.get(1))) {
                m.performClick();
            }
        }
        assertEquals(1, AppState.getInstance().getSelectedPlaceIdx());
        assertEquals("2. " + stops.get(1), infoWindow(map));

        // Caller 20 shows the whole selected route on the place map.
        PlaceDetailsMapView routeMap = Robolectric.buildActivity(PlaceDetailsMapView.class, new Intent().putExtra("Caller", 20)).setup().get();
        int marked = 0;
        for (Overlay overlay : ((MapView) routeMap.findViewById(R.id.map_view)).getOverlays()) {
            // Counts the items of every MarkersOverlay2 and skips other overlays.
            marked += overlay instanceof MarkersOverlay2 ? ((MarkersOverlay2) overlay).size() : 0;
        }
        assertEquals(3, marked);
    }

    static String infoWindow(ViewGroup map) {
        View last = map.getChildAt(map.getChildCount() - 1);
        // An image as the last child means no info window is open, so null is returned; otherwise
        // the last child is read as the label text.
        return last instanceof ImageView ? null : ((TextView) last).getText().toString();
    }

    /**
     * Adds the place its details screen (opened for a result) shows, and hands the result back to
     * the opener, which was in the background meanwhile.
     */
    static void addToItinerary(ActivityController<? extends Activity> openerScreen, int foodCategory) throws Exception {
        Activity opener = openerScreen.get();
        // The opener is paused and stopped before the details screen exists, as it would be while
        // that screen is in front.
        openerScreen.pause().stop();
        Intent details = shadowOf(opener).getNextStartedActivityForResult().intent;
        // The details screen is opened for a result with Caller 15.
        assertEquals(15, details.getIntExtra("Caller", 0));
        PlaceDetailsView view = Robolectric.buildActivity(PlaceDetailsView.class, details).setup().get();
        view.findViewById(R.id.btnAction).performClick();
        // A negative category skips the dialog; otherwise that choice is picked from the one the
        // action button opens.
        if (foodCategory >= 0) {
            Device.pick(foodCategory);
        }
        // The action must have finished the details screen before its result can be handed back.
        assertTrue(view.isFinishing());
        shadowOf(opener).receiveResult(details, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
        // The opener comes back to the front after it has received the result.
        openerScreen.restart().start().resume();
    }

    @Test
    public void topSightIsAddedToTheTrip() throws Exception {
        MapListFragmentActivity trip = newTrip();
        next(trip, AvailCategoriesFragment2PaneV2.class);
        // Row 1 of the activities list opens the top sights; row 0 opens the place search.
        list(trip).getChildAt(1).performClick();
        Device.waitFor("the top sights", () -> shown(trip) instanceof TopSightsFragment);
        ListView sights = list(trip);
        assertEquals("Golden Gate Park", AppState.getInstance().getTopSights().get(0).getName());
        View sight = sights.getChildAt(0);
        // A loaded picture keeps to the icon's size and leaves the row to the name.
        assertTrue(sight.findViewById(R.id.text1).getWidth() > sight.findViewById(R.id.icon).getWidth());
        sights.performItemClick(sights.getChildAt(0), 0, 0);
        addToItinerary(tripScreen, -1);
        Device.waitFor("the activities", () -> shown(trip) instanceof AvailCategoriesFragment2PaneV2);
        // The added place becomes the first selected category, named after the place.
        assertEquals("Golden Gate Park", AppState.getInstance().getItinerary().getSelectedCategories().get(0).getDisplayName());
        Device.waitFor("the added place's row", () -> list(trip).getChildCount() > 2);
        // Rows 0 and 1 are the search and top-sights entries, so the added place is row 2.
        View added = list(trip).getChildAt(2);
        assertTrue(added.findViewById(R.id.text1).getWidth() > added.findViewById(R.id.icon).getWidth());
        build(trip);
        assertTrue(stops().contains("Golden Gate Park"));
    }

    @Test
    public void foundPlaceIsAddedToTheTrip() throws Exception {
        MapListFragmentActivity trip = newTrip();
        next(trip, AvailCategoriesFragment2PaneV2.class);
        list(trip).getChildAt(0).performClick();
        Intent search = shadowOf(trip).getNextStartedActivityForResult().intent;
        assertEquals(CustomPOISinglePaneActivity.class.getName(), search.getComponent().getClassName());
        // The trip screen is stopped while the search screen is in front.
        tripScreen.pause().stop();
        // A search that finds nothing after its screen was closed tells nothing.
        ActivityController<CustomPOISinglePaneActivity> closed = Robolectric.buildActivity(CustomPOISinglePaneActivity.class, search).setup();
        ((EditText) closed.get().findViewById(R.id.textSearchTerm)).setText("no such place");
        closed.get().findViewById(R.id.btnSearch).performClick();
        // The screen is destroyed before its search can answer.
        closed.pause().stop().destroy();
        // Gives the late answer time to arrive while no screen is left; the test goes on only if
        // nothing fails in that time.
        Device.settle(1500);
        // A second search screen from the same intent, as a user opening search again.
        ActivityController<CustomPOISinglePaneActivity> searchScreen = Robolectric.buildActivity(CustomPOISinglePaneActivity.class, search).setup();
        CustomPOISinglePaneActivity searching = searchScreen.get();
        ((EditText) searching.findViewById(R.id.textSearchTerm)).setText("taqueria");
        searching.findViewById(R.id.btnSearch).performClick();
        final ListView results = (ListView) searching.findViewById(android.R.id.list);
        // Waits for exactly one result, as the adapter may be missing or empty at first.
        Device.waitFor("the results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        results.performItemClick(results.getChildAt(0), 0, 0);
        // Lunch or dinner: the place goes in as dinner.
        addToItinerary(searchScreen, 1);
        // The search screen finishes after taking back the details result, and then its own result
        // goes back to the trip screen.
        assertTrue(searching.isFinishing());
        shadowOf(trip).receiveResult(search, shadowOf(searching).getResultCode(), shadowOf(searching).getResultIntent());
        tripScreen.restart().start().resume();
        Device.waitFor("the activities", () -> shown(trip) instanceof AvailCategoriesFragment2PaneV2);
        Category added = AppState.getInstance().getItinerary().getSelectedCategories().get(0);
        assertEquals("Taqueria Valencia", added.getDisplayName());
        // Choice 1 in the lunch-or-dinner dialog gives the category name dinner.
        assertEquals("dinner", added.getName());
        build(trip);
        assertTrue(stops().contains("Taqueria Valencia"));
    }

    /** The network drops while a trip is built: the transit times wait for it, and the user is told. */
    @Test
    public void transitTimesWaitForTheNetwork() throws Exception {
        MapListFragmentActivity trip = newTrip();
        next(trip, AvailCategoriesFragment2PaneV2.class);
        choose(trip, "Coffee");
        // Next starts the build, and the network is dropped while the build is running.
        trip.findViewById(R.id.btnNext).performClick();
        ConnectivityManager cm = (ConnectivityManager) trip.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // String.valueOf turns a missing toast into the text "null", so the check is false rather
        // than throwing until the notice shows.
        Device.waitFor("the notice", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No data connection"));
    }

    @Test
    public void tripMenuEditsAndRebuilds() throws Exception {
        MapListFragmentActivity trip = builtTrip();
        Device.tapMenu(trip, R.id.menu_when_where);
        Device.waitFor("when and where", () -> shown(trip) instanceof SearchParamsFragment2);
        // Opened from the menu on a built trip, the step's button reads Apply instead of moving
        // on.
        assertEquals("Apply", ((TextView) trip.findViewById(R.id.btnNext)).getText().toString());
        Device.pickTime(trip, R.id.btnStartTime, 8, 0);
        build(trip);
        // The first node starts at the new start time in seconds: 8 × 3600 = 28800.
        assertEquals(8 * 3600, AppState.getInstance().getItinerary().getRouteNodes().get(0).getSelectedPOI().getTimeFrom());

        Device.tapMenu(trip, R.id.menu_activities);
        Device.waitFor("the activities", () -> shown(trip) instanceof AvailCategoriesFragment2PaneV2);
        choose(trip, "Lunch");
        build(trip);
        // Lunch added to the two activities gives five stops: start, three places, end.
        assertEquals(5, stops().size());

        Device.tapMenu(trip, R.id.menu_personalize);
        Device.waitFor("personalize", () -> shown(trip) instanceof PersonalizeFragment);
        trip.findViewById(R.id.chkKids).performClick();
        trip.findViewById(R.id.btnRestPrice3).performClick();
        build(trip);
        // The kids option ends up in the search params once the trip is rebuilt.
        assertTrue(AppState.getInstance().getSearchParams().isKidsFriendly());
    }
}
