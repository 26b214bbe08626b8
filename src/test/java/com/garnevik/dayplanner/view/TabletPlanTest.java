/*
 * Drives trip planning on a large landscape screen, where a side container holds the itinerary
 * list or a place pager next to the center pane and the map. Helpers either pass the tablet
 * activity to the PhonePlanTest helpers or build on one another. activities walks from home
 * through when and where to the activity categories, and builtTrip then chooses two meal
 * categories and builds. Tests edit the built trip through the menu, the stop pager and its popup
 * menu. Because the work runs asynchronously, they wait on AppState values and on the fragment
 * types in each pane.
 */
package com.garnevik.dayplanner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.Device;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.ui.AvailCategoriesFragment2PaneV2;
import com.garnevik.dayplanner.ui.CustomPOIFragment;
import com.garnevik.dayplanner.ui.PersonalizeFragment;
import com.garnevik.dayplanner.ui.PlaceDetailsFragment;
import com.garnevik.dayplanner.ui.PlaceDetailsPagerFragment;
import com.garnevik.dayplanner.ui.SearchParamsFragment3;
import com.garnevik.dayplanner.ui.TopSightsFragment;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Planning and editing a trip on a tablet (a sw600dp screen), against the replacements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletPlanTest {

    /**
     * Runs before each test. The start latitude asserted in the first test differs from this
     * location, which ties it to the typed address.
     */
    @Before
    public void setUp() {
        Device.install();
        Device.locate(37.7879, -122.4075);
    }

    /**
     * The center pane is whatever fragment PhonePlanTest.shown reports for this activity.
     */
    static Fragment center(MapListFragmentActivityTablet trip) {
        return PhonePlanTest.shown(trip);
    }

    /**
     * Returns the fragment in the side container, or null when there is none. Tests use it to tell
     * whether the place pager is open.
     */
    static Fragment left(MapListFragmentActivityTablet trip) {
        return trip.getSupportFragmentManager().findFragmentById(R.id.itinerary_list_and_details_container);
    }

    /**
     * These thin wrappers let the tablet tests reuse the phone helpers unchanged, so a change to
     * those helpers affects both screen sizes.
     */
    static ListView centerList(MapListFragmentActivityTablet trip) {
        return PhonePlanTest.list(trip);
    }

    static void choose(MapListFragmentActivityTablet trip, String displayName) {
        PhonePlanTest.choose(trip, displayName);
    }

    static void build(MapListFragmentActivityTablet trip) throws Exception {
        PhonePlanTest.build(trip);
    }

    /** A new custom trip from the home screen, through when and where to the activities. */
    static MapListFragmentActivityTablet activities() throws Exception {
        return activities(10);
    }

    /**
     * Only the start hour varies; the minutes are always 0.
     */
    static MapListFragmentActivityTablet activities(int startHour) throws Exception {
        HomeActivity home = HomeActivityTest.launch();
        // Waits for both a location and a loaded profile before clicking the first preset on the
        // home screen.
        Device.waitFor("the location", () -> AppState.getInstance().getLocation() != null && AppState.getInstance().isProfileLoaded());
        home.findViewById(R.id.preset_1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Under these screen qualifiers the preset must open the tablet trip activity, and this
        // assertion fails early if it does not.
        assertEquals(MapListFragmentActivityTablet.class.getName(), intent.getComponent().getClassName());
        MapListFragmentActivityTablet trip = Robolectric.buildActivity(MapListFragmentActivityTablet.class, intent).setup().get();
        // Fragments swap asynchronously, so each step waits until the center pane holds the
        // expected fragment type.
        Device.waitFor("when and where", () -> center(trip) instanceof SearchParamsFragment3);
        ((EditText) trip.findViewById(R.id.editFromLoc)).setText("450 Post St");
        Device.pickTime(trip, R.id.btnStartTime, startHour, 0);
        trip.findViewById(R.id.btnNext).performClick();
        Device.waitFor("the activities", () -> center(trip) instanceof AvailCategoriesFragment2PaneV2);
        return trip;
    }

    /**
     * Two meal categories built into a trip. Tests using it expect a place pager of two pages.
     */
    static MapListFragmentActivityTablet builtTrip() throws Exception {
        MapListFragmentActivityTablet trip = activities();
        choose(trip, "Breakfast & Brunch");
        choose(trip, "Lunch");
        build(trip);
        return trip;
    }

    @Test
    public void newTripIsBuiltBesideTheMap() throws Exception {
        MapListFragmentActivityTablet trip = activities();
        // The start latitude is 37.7893, not the 37.7879 set in setUp, so the trip starts from the
        // typed address rather than the device location.
        assertEquals(37.7893, AppState.getInstance().getSearchParams().getLatFrom(), 1e-6);
        choose(trip, "Breakfast & Brunch");
        choose(trip, "Coffee");
        build(trip);
        assertEquals(View.VISIBLE, trip.findViewById(R.id.itinerary_list_and_details_container).getVisibility());
        ListView list = (ListView) trip.findViewById(R.id.itinerary_vertical_list);
        // Two chosen categories give four rows in the itinerary list. Node 0 is the start, so
        // index 1 is the first stop after it.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Union Square Bakery", AppState.getInstance().getItinerary().getRouteNodes().get(1).getSelectedPOI().getName());
    }

    @Test
    public void selectingAStopOpensThePlacePager() throws Exception {
        MapListFragmentActivityTablet trip = builtTrip();
        ListView list = (ListView) trip.findViewById(R.id.itinerary_vertical_list);
        // Clicking row 1 opens the pager. After settling, the side container must hold it with two
        // pages and a title indicator.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Device.settle(300);
        assertTrue(left(trip) instanceof PlaceDetailsPagerFragment);
        View pagerView = left(trip).getView();
        ViewPager pager = (ViewPager) pagerView.findViewById(R.id.place_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(pagerView.findViewById(R.id.place_page_indicator));
        // Compares the exact class, so a subclass of TitlePageIndicator would fail.
        assertEquals(((TitlePageIndicator) pagerView.findViewById(R.id.place_page_indicator)).getClass(), TitlePageIndicator.class);

        // Paging to position 1 selects place index 2, so the page at position p maps to index p +
        // 1. The map's info window numbers stops from one, so index 2 shows as "3. " plus its
        // name.
        pager.setCurrentItem(1);
        Device.waitFor("the paged stop", () -> AppState.getInstance().getSelectedPlaceIdx() == 2);
        ViewGroup map = (ViewGroup) ((ViewGroup) trip.getSupportFragmentManager().findFragmentById(R.id.itinerary_map_fragment).getView()).getChildAt(0);
        String stop = AppState.getInstance().getItinerary().getRouteNodes().get(2).getSelectedPOI().getName();
        assertEquals("3. " + stop, PhonePlanTest.infoWindow(map));

        // Tapping the start marker must close the pager in the side container.
        tapStart(trip);
        assertFalse(left(trip) instanceof PlaceDetailsPagerFragment);
    }

    /**
     * Clicks every map child whose content description starts with "1. ", which is the start
     * marker, then settles the UI.
     */
    static void tapStart(MapListFragmentActivityTablet trip) throws Exception {
        ViewGroup map = (ViewGroup) ((ViewGroup) trip.getSupportFragmentManager().findFragmentById(R.id.itinerary_map_fragment).getView()).getChildAt(0);
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getContentDescription() != null && map.getChildAt(i).getContentDescription().toString().startsWith("1. ")) {
                map.getChildAt(i).performClick();
            }
        }
        Device.settle(300);
    }

    @Test
    public void menuEditsRebuildAndAddPlaces() throws Exception {
        MapListFragmentActivityTablet trip = builtTrip();
        Device.tapMenu(trip, R.id.menu_when_where);
        Device.waitFor("when and where", () -> center(trip) instanceof SearchParamsFragment3);
        // Picking the start keeps the edit screen; a stop opens its details beside it.
        tapStart(trip);
        assertTrue(center(trip) instanceof SearchParamsFragment3);
        ListView list = (ListView) trip.findViewById(R.id.itinerary_vertical_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Device.settle(300);
        assertTrue(left(trip) instanceof PlaceDetailsPagerFragment);
        tapStart(trip);
        assertTrue(center(trip) instanceof SearchParamsFragment3);
        Device.pickTime(trip, R.id.btnStartTime, 8, 0);
        build(trip);
        // A start at 8:00 shows on the start node as 8 * 3600 = 28800 seconds from midnight.
        assertEquals(8 * 3600, AppState.getInstance().getItinerary().getRouteNodes().get(0).getSelectedPOI().getTimeFrom());
        assertTrue(Device.menu(trip).findItem(R.id.menu_edit_itinerary).isVisible());

        Device.tapMenu(trip, R.id.menu_personalize);
        Device.waitFor("personalize", () -> center(trip) instanceof PersonalizeFragment);
        trip.findViewById(R.id.chkKids).performClick();
        build(trip);
        // Checking the kids box and rebuilding must set the kids-friendly search flag.
        assertTrue(AppState.getInstance().getSearchParams().isKidsFriendly());

        Device.tapMenu(trip, R.id.menu_activities);
        Device.waitFor("the activities", () -> center(trip) instanceof AvailCategoriesFragment2PaneV2);
        // When reached from the menu, the categories screen uses the apply string for its next
        // button.
        assertEquals(trip.getString(R.string.apply), ((Button) trip.findViewById(R.id.btnNext)).getText().toString());
        // Row 1 of the categories list opens the top sights and row 0 opens the search, as used
        // further down.
        centerList(trip).getChildAt(1).performClick();
        Device.waitFor("the top sights", () -> center(trip) instanceof TopSightsFragment);
        ListView sights = centerList(trip);
        sights.performItemClick(sights.getChildAt(1), 1, 1);
        Device.waitFor("the sight", () -> center(trip) instanceof PlaceDetailsFragment);
        center(trip).getView().findViewById(R.id.btnAction).performClick();
        Device.waitFor("the activities", () -> center(trip) instanceof AvailCategoriesFragment2PaneV2);
        String sight = AppState.getInstance().getTopSights().get(1).getName();
        // Adding the second top sight puts it first among the selected categories, under the
        // sight's name.
        assertEquals(sight, AppState.getInstance().getItinerary().getSelectedCategories().get(0).getDisplayName());

        centerList(trip).getChildAt(0).performClick();
        Device.waitFor("the search", () -> center(trip) instanceof CustomPOIFragment);
        ((EditText) trip.findViewById(R.id.textSearchTerm)).setText("chocolate");
        trip.findViewById(R.id.btnSearch).performClick();
        // Exactly one result is expected for "chocolate", so the wait checks the count rather than
        // just a non-empty list.
        Device.waitFor("the results", () -> centerList(trip).getAdapter() != null && centerList(trip).getAdapter().getCount() == 1);
        centerList(trip).performItemClick(centerList(trip).getChildAt(0), 0, 0);
        Device.waitFor("the place", () -> center(trip) instanceof PlaceDetailsFragment);
        center(trip).getView().findViewById(R.id.btnAction).performClick();
        Device.waitFor("the activities", () -> center(trip) instanceof AvailCategoriesFragment2PaneV2);
        // The searched place then takes position 0. The sight stays selected too, since both
        // appear among the stops after the build.
        assertEquals("Chocolate Square", AppState.getInstance().getItinerary().getSelectedCategories().get(0).getDisplayName());
        build(trip);
        List<String> stops = PhonePlanTest.stops();
        assertTrue(stops.contains(sight));
        assertTrue(stops.contains("Chocolate Square"));
    }

    /**
     * Finds the current page's fragment. Once any of the first child fragments, up to the pager's
     * child count, has a view, it takes the fragment at the current item; otherwise it keeps the
     * pager's first child view. Clicking that page's context button opens the popup, which
     * Robolectric records as the latest.
     */
    static PopupMenu popup(MapListFragmentActivityTablet trip) {
        PlaceDetailsPagerFragment pager = (PlaceDetailsPagerFragment) left(trip);
        ViewPager pages = (ViewPager) pager.getView().findViewById(R.id.place_pager);
        View page = pages.getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pager.getChildFragmentManager().getFragments().get(i) != null
                    && ((PlaceDetailsFragment) pager.getChildFragmentManager().getFragments().get(i)).getView() != null) {
                page = pager.getChildFragmentManager().getFragments().get(pages.getCurrentItem()).getView();
                break;
            }
        }
        page.findViewById(R.id.btn_place_context_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static void tapPopup(PopupMenu popup, int itemId) {
        // Robolectric does not draw popups, so the item click goes straight to the listener
        // registered on the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void stopMenuSwapsAndDeletes() throws Exception {
        // Three categories are chosen so one stop can be swapped and another deleted while two
        // remain.
        MapListFragmentActivityTablet trip = activities();
        choose(trip, "Coffee");
        choose(trip, "Lunch");
        choose(trip, "Dinner");
        build(trip);
        ListView list = (ListView) trip.findViewById(R.id.itinerary_vertical_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Device.settle(500);

        // Showing alternatives enables a spinner. Selecting entry 1 must make the node's second
        // place its selected one.
        tapPopup(popup(trip), R.id.menu_alternatives);
        Spinner alternatives = (Spinner) ((ViewGroup) trip.findViewById(R.id.place_pager)).findViewById(R.id.spinner_place_alternatives);
        assertTrue(alternatives.isEnabled());
        alternatives.setSelection(1);
        Place swapped = AppState.getInstance().getItinerary().getRouteNodes().get(1).getPOIs().get(1);
        Device.waitFor("the swap", () -> AppState.getInstance().getItinerary().getRouteNodes().get(1).getSelectedPOI() == swapped);
        Place start = AppState.getInstance().getItinerary().getRouteNodes().get(0).getSelectedPOI();
        // The transit time from the start to the new place is unknown at first: null right after
        // the swap, then filled in asynchronously, and over 300 seconds here.
        assertNull(start.getPtTimeTo(swapped.getId()));
        Device.waitFor("the transit time", () -> start.getPtTimeTo(swapped.getId()) != null);
        assertTrue(start.getPtTimeTo(swapped.getId()) > 300);

        // The other stop goes; the swapped one stays swapped.
        ((ViewPager) trip.findViewById(R.id.place_pager)).setCurrentItem(1);
        Device.waitFor("the paged stop", () -> AppState.getInstance().getSelectedPlaceIdx() == 2);
        // The wait compares references, not contents, so an in-place edit of the old list would
        // not end it.
        final Object before = AppState.getInstance().getItinerary().getRouteNodes();
        tapPopup(popup(trip), R.id.menu_delete);
        // The server re-times the rest (recalc), which gives a new list of nodes.
        Device.waitFor("the recalculated trip", () -> AppState.getInstance().getItinerary().getRouteNodes() != before);
        Device.settle(300);
        List<RouteNode> nodes = AppState.getInstance().getItinerary().getRouteNodes();
        // Two categories gave four rows earlier, so three categories minus the deleted stop also
        // give four nodes, and the list adapter must match that count.
        assertEquals(4, nodes.size());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(swapped.getId(), nodes.get(1).getSelectedPOI().getId());
        // Each stop is timed as the category it stands for: coffee for half an hour, dinner from 17:00.
        assertEquals(30 * 60, nodes.get(1).getSelectedPOI().getAllowTime());
        assertEquals(17 * 3600, nodes.get(2).getSelectedPOI().getTimeFrom());
    }

    @Test
    public void buildErrorOffersToReportIt() throws Exception {
        MapListFragmentActivityTablet trip = builtTrip();
        // Breakfast and lunch cannot fit an evening.
        Device.tapMenu(trip, R.id.menu_when_where);
        Device.waitFor("when and where", () -> center(trip) instanceof SearchParamsFragment3);
        Device.pickTime(trip, R.id.btnStartTime, 21, 0);
        trip.findViewById(R.id.btnNext).performClick();
        // Waits until the latest dialog is an AlertDialog whose negative button exists and reads
        // "Report a problem". Checking for the button first keeps getText from being called on
        // null.
        Device.waitFor("the error", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE) != null
                && "Report a problem".equals(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()));
        assertEquals("Could not request itinerary: No place of the chosen activities fits this day",
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Pressing the negative button must start a mailto intent whose URI mentions the itinerary
        // problem.
        Device.confirm(DialogInterface.BUTTON_NEGATIVE);
        Intent mail = shadowOf(trip).getNextStartedActivity();
        assertTrue(mail.getDataString().startsWith("mailto:"));
        assertTrue(mail.getDataString().contains("Problem with an itinerary"));
    }
}
