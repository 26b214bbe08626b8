/*
 * Drives the place-details screens end to end under Robolectric. Each test reaches a place through
 * the trip's search flow with the details helper, then clicks buttons and checks both the text
 * shown and the intents the screen starts. Robolectric never launches a started activity by
 * itself. The tests therefore pull each intent from the shadow activity and build the next screen
 * from it, as with the web page, photo viewer and map screens. Every test starts from the device
 * state set in setUp, whose location is also where the map's my-location button recenters.
 */
package com.garnevik.dayplanner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.Device;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.map.MarkersOverlay2;
import com.garnevik.dayplanner.ui.AvailCategoriesFragment2PaneV2;
import com.garnevik.dayplanner.ui.phone.CustomPOISinglePaneActivity;
import com.garnevik.dayplanner.ui.phone.PhotoViewerSinglePaneActivity;
import com.garnevik.dayplanner.util.Constants;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A place's details, photos, web pages and map, reached from a search result. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsTest {

    /**
     * Runs before each test, so every search and map check starts from the same installed device
     * and location. The map test later expects my-location to center at latitude 37787900, which
     * is 37.7879 in microdegrees.
     */
    @Before
    public void setUp() {
        Device.install();
        Device.locate(37.7879, -122.4075);
    }

    /** Finds the place by name with "find a specific place" of a new trip, and opens its details. */
    static PlaceDetailsView details(String term) throws Exception {
        // Reuses the phone plan helpers to open a new trip and move to the activity categories
        // screen, where clicking the first row starts the place search as an activity for a
        // result.
        MapListFragmentActivity trip = PhonePlanTest.newTrip();
        PhonePlanTest.next(trip, AvailCategoriesFragment2PaneV2.class);
        PhonePlanTest.list(trip).getChildAt(0).performClick();
        // The search screen is built by hand from the intent the trip asked to start for a result,
        // since Robolectric only records that intent.
        Intent find = shadowOf(trip).getNextStartedActivityForResult().intent;
        CustomPOISinglePaneActivity search = Robolectric.buildActivity(CustomPOISinglePaneActivity.class, find).setup().get();
        ((EditText) search.findViewById(R.id.textSearchTerm)).setText(term);
        search.findViewById(R.id.btnSearch).performClick();
        final ListView results = (ListView) search.findViewById(android.R.id.list);
        // The search answers asynchronously, so this waits for an adapter with at least one row.
        // Without the wait, getChildAt(0) below could be null.
        Device.waitFor("the results", () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        results.performItemClick(results.getChildAt(0), 0, 0);
        // The details screen is built the same way from the intent the search started. Settling
        // afterwards lets layout and loading finish before tests measure widths or read text.
        PlaceDetailsView view = Robolectric.buildActivity(PlaceDetailsView.class, shadowOf(search).getNextStartedActivityForResult().intent).setup().get();
        Device.settle(300);
        return view;
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails with a
     * ClassCastException rather than returning text.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowThePlace() throws Exception {
        PlaceDetailsView view = details("modern art");
        // The name carries the price level in parentheses. The width check below ensures the
        // header icon does not take more room than the name.
        assertEquals("Yerba Modern Art Museum ($$$)", text(view, R.id.placeDetails_PlaceName));
        assertTrue(view.findViewById(R.id.placeDetails_PlaceName).getWidth() > view.findViewById(R.id.placeDetails_HeaderIcon).getWidth());
        assertEquals("151 Third St", text(view, R.id.placeDetails_Address));
        assertEquals(View.VISIBLE, view.findViewById(R.id.placeDetails_HeaderRatingImage).getVisibility());
        assertEquals("1200 reviews", text(view, R.id.placeDetails_ReviewsCount));
        TextView description = (TextView) view.findViewById(R.id.placeDetails_placeDescription);
        // The description starts clamped to five lines and a click expands it, so after the click
        // the test only asks for more than five.
        assertEquals(5, description.getMaxLines());
        description.performClick();
        assertTrue(description.getMaxLines() > 5);
        assertTrue(text(view, R.id.lblWedHours).startsWith("Wed"));
        assertEquals("A must for art lovers", text(view, R.id.txtLPLink));
        assertEquals("1500 likes on Facebook", text(view, R.id.txtFBLink));
        assertEquals("Free entry on the first Tuesday", text(view, R.id.btnYxtOffer));
        assertEquals("Visa, Mastercard, Cash", text(view, R.id.placeDetails_PaymentOptions));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnECL2).getVisibility());
        assertEquals("Add to itinerary", text(view, R.id.btnAction));
    }

    @Test
    public void toursAndProductsHaveABuyButton() throws Exception {
        PlaceDetailsView tour = details("cruise");
        // The buy button passes the purchase page under the same extra key the reviews page intent
        // uses. The test checks this for both a tour and a bookable product.
        assertEquals(View.VISIBLE, tour.findViewById(R.id.placeDetails_btnBuyTour).getVisibility());
        tour.findViewById(R.id.placeDetails_btnBuyTour).performClick();
        assertEquals("http://tours.example/bay-cruise", shadowOf(tour).getNextStartedActivity().getStringExtra(Constants.PLACE_DETAILS_REVIEWS_URL));
        // A second details screen from a fresh trip. It is its own activity, so its started
        // intents are read from its own shadow.
        PlaceDetailsView product = details("trattoria");
        product.findViewById(R.id.placeDetails_btnBuyTour).performClick();
        assertEquals("http://booking.example/trattoria", shadowOf(product).getNextStartedActivity().getStringExtra(Constants.PLACE_DETAILS_REVIEWS_URL));
    }

    @Test
    public void callDirectionsAndReportAProblem() throws Exception {
        PlaceDetailsView view = details("modern art");
        view.findViewById(R.id.btnPhone).performClick();
        Intent call = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in, so the test checks the tel:
        // URI without anything being called.
        assertEquals("tel:(415) 555-0107", call.getDataString());
        view.findViewById(R.id.placeDetails_btnDirections).performClick();
        // Only the end of the directions URI is checked: the destination coordinates after the at
        // sign, not the start point.
        assertTrue(shadowOf(view).getNextStartedActivity().getDataString().endsWith("@37.7857,-122.4011"));
        Device.tapMenu(view, R.id.menu_report_problem);
        Intent mail = shadowOf(view).getNextStartedActivity();
        assertTrue(mail.getDataString().startsWith("mailto:"));
        // The mailto URI is percent-encoded, so it is decoded before searching for the subject
        // with the place name and the start of the body.
        assertTrue(Uri.decode(mail.getDataString()).contains("subject=Problem with a place: Yerba Modern Art Museum&body="));
    }

    @Test
    public void webPagesOpenInsideTheApp() throws Exception {
        PlaceDetailsView view = details("modern art");
        view.findViewById(R.id.layout_Reviews).performClick();
        Intent reviews = shadowOf(view).getNextStartedActivity();
        // Reviews, website and the social link all start the same in-app web screen, told apart
        // only by the URL in the extra.
        assertEquals(WebViewWrapper.class.getName(), reviews.getComponent().getClassName());
        assertEquals("http://reviews.example/modern-art", reviews.getStringExtra(Constants.PLACE_DETAILS_REVIEWS_URL));
        view.findViewById(R.id.txtWebsite).performClick();
        assertEquals("http://museum.example/", shadowOf(view).getNextStartedActivity().getStringExtra(Constants.PLACE_DETAILS_REVIEWS_URL));
        view.findViewById(R.id.txtTwitter).performClick();
        assertEquals("https://twitter.com/modernartsf", shadowOf(view).getNextStartedActivity().getStringExtra(Constants.PLACE_DETAILS_REVIEWS_URL));

        // The reviews intent is reused to build the web screen, which must have loaded exactly
        // that URL.
        WebViewWrapper page = Robolectric.buildActivity(WebViewWrapper.class, reviews).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("http://reviews.example/modern-art", shadowOf(web).getLastLoadedUrl());
        // A link followed in the page (the browser's part, which Robolectric does not play), then Back.
        shadowOf(web).setCanGoBack(true);
        // With canGoBack set, the page's menu item with id 1 must call goBack once instead of
        // closing. The Up action afterwards finishes the page.
        Device.tapMenu(page, 1);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        Device.tapUp(page);
        assertTrue(page.isFinishing());

        // Drains the intents queued by the earlier clicks, so the wait below only sees what
        // btnECL1 starts.
        while (shadowOf(view).getNextStartedActivity() != null) {
            // the screens started before
        }
        view.findViewById(R.id.btnECL1).performClick();
        // The screen for btnECL1 starts only after a delay. The wait peeks so the intent stays
        // queued and getNextStartedActivity can take it next.
        Device.waitFor("the list", () -> shadowOf(view).peekNextStartedActivity() != null);
        Intent list = shadowOf(view).getNextStartedActivity();
        WebViewWrapper listPage = Robolectric.buildActivity(WebViewWrapper.class, list).setup().get();
        // This page is shown from HTML data rather than a URL, so the check reads the last loaded
        // data for the list item and the logo image.
        String html = shadowOf((WebView) listPage.findViewById(R.id.webview)).getLastLoadData().data;
        assertTrue(html.contains("<li>Color and Light, until May</li>"));
        assertTrue(html.contains("src=\"http://images.example/yext/logo.png\""));
    }

    @Test
    public void photosOpenFullScreen() throws Exception {
        PlaceDetailsView view = details("union square bakery");
        Gallery thumbs = (Gallery) view.findViewById(R.id.thumbs);
        // Two thumbnails. Clicking the second, at position 1, must open the viewer on that same
        // photo, which currentItem 1 confirms below.
        assertEquals(2, thumbs.getAdapter().getCount());
        thumbs.performItemClick(thumbs.getChildAt(1), 1, 1);
        Intent photos = shadowOf(view).getNextStartedActivity();
        assertEquals(PhotoViewerSinglePaneActivity.class.getName(), photos.getComponent().getClassName());
        PhotoViewerSinglePaneActivity viewer = Robolectric.buildActivity(PhotoViewerSinglePaneActivity.class, photos).setup().get();
        assertEquals("Union Square Bakery", viewer.getSupportActionBar().getTitle());
        ViewPager pager = (ViewPager) viewer.findViewById(android.R.id.list);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(photos.getBooleanExtra(Constants.PHOTOS_SHOW_LEGAL_LABEL, false));

        // For this place the gallery fills in after the screen opens, so the test polls until it
        // holds three photos before checking that the holder is visible.
        PlaceDetailsView instagram = details("ferry plaza cafe");
        final Gallery instagramThumbs = (Gallery) instagram.findViewById(R.id.thumbs);
        Device.waitFor("the Instagram photos", () -> instagramThumbs.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, instagram.findViewById(R.id.galleryHolderView).getVisibility());
    }

    @Test
    public void mapShowsTheSearchedPlaceOrGoesBackToTheTrip() throws Exception {
        PlaceDetailsView view = details("modern art");
        view.findViewById(R.id.btnMap).performClick();
        Intent mapIntent = shadowOf(view).getNextStartedActivity();
        // Opened from the details screen, the map intent carries Caller 16. The map opens at zoom
        // 16, centered on the place: 37.7857 becomes 37785700 in microdegrees.
        assertEquals(16, mapIntent.getIntExtra("Caller", 0));
        PlaceDetailsMapView map = Robolectric.buildActivity(PlaceDetailsMapView.class, mapIntent).setup().get();
        MapView mapView = (MapView) map.findViewById(R.id.map_view);
        assertEquals(16, mapView.getZoomLevel());
        // Scans every overlay and keeps the last MarkersOverlay2 found, whose first marker must be
        // the place.
        MarkersOverlay2 markers = null;
        for (Overlay overlay : mapView.getOverlays()) {
            if (overlay instanceof MarkersOverlay2) {
                markers = (MarkersOverlay2) overlay;
            }
        }
        assertNotNull(markers);
        assertEquals("Yerba Modern Art Museum", markers.getItem(0).getTitle());
        assertEquals(37785700, mapView.getMapCenter().getLatitudeE6());
        // A balloon is any TextView child of the map that shows the place name. The |= keeps the
        // flag true once a match is found.
        boolean balloon = false;
        for (int i = 0; i < mapView.getChildCount(); i++) {
            balloon |= mapView.getChildAt(i) instanceof TextView && "Yerba Modern Art Museum".equals(((TextView) mapView.getChildAt(i)).getText().toString());
        }
        assertTrue(balloon);
        map.findViewById(R.id.btn_MapView_MyLoc).performClick();
        // My-location recenters on the position set in setUp: 37.7879 becomes 37787900.
        assertEquals(37787900, mapView.getMapCenter().getLatitudeE6());

        // A details screen opened with Caller 20 must finish when the map button is clicked,
        // instead of starting a map screen.
        Intent fromTrip = new Intent().putExtra("Caller", 20);
        PlaceDetailsView stop = Robolectric.buildActivity(PlaceDetailsView.class, fromTrip.setClass(view, PlaceDetailsView.class)).setup().get();
        stop.findViewById(R.id.btnMap).performClick();
        assertTrue(stop.isFinishing());
    }
}
