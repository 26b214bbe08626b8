/*
 * Feeds hand-built place JSON through JSONDecoder.decodePOI, checks the decoded Place and the
 * Itinerary passed in with it, and maps numeric ratings to drawables with
 * Helper.GetYelpRatingImage. Robolectric supplies the Android resources, and its shadows show
 * which resource id a drawable came from. BASE holds the name, coordinates and id that both
 * decoding tests splice into their objects.
 */
package com.garnevik.dayplanner.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.util.Helper;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's place decoding with its optional parts, and the rating images it leads to. */
@RunWith(RobolectricTestRunner.class)
public class JSONDecoderTest {

    /**
     * The name holds an HTML entity, and the asserts expect the decoded name to carry a plain
     * ampersand instead.
     */
    private static final String BASE = "\"name\":\"Fish &amp; Chips\",\"latlon_0_coordinate\":37.8,\"latlon_1_coordinate\":-122.4,\"id\":\"p1\"";

    @Test
    public void optionalPartsOfAPlace() throws Exception {
        Itinerary itinerary = new Itinerary();
        // The rating goes in as 45 and is expected back as 4.5. Two Mon_open and two Mon_close
        // values give two Monday open times, while Tuesday has no keys and its slot stays null.
        Place place = JSONDecoder.decodePOI(new JSONObject("{" + BASE + ",\"rating\":45,\"Mon_open\":[36000,64800],\"Mon_close\":[50400,79200],"
                + "\"fbid\":\"fish\",\"fb_likes\":12,\"c\":[{\"name\":\"lunch\",\"displayName_s\":\"Lunch\"}],\"added_by_user\":true}"), itinerary);
        assertEquals("Fish & Chips", place.getName());
        assertEquals(4.5, place.getRating(), 0);
        assertEquals(2, place.getHours().get(Calendar.MONDAY).getOpenTimes().size());
        assertNull(place.getHours().get(Calendar.TUESDAY));
        assertEquals(12, place.getFbLikes());
        // With added_by_user set, the first selected category is expected to carry the place's own
        // name with type 1, not the "Lunch" display name from "c".
        assertEquals("Fish & Chips", itinerary.getSelectedCategories().get(0).getDisplayName());
        assertEquals(1, itinerary.getSelectedCategories().get(0).getCategoryType());

        // The same itinerary is reused here, and fb_likes without fbid must decode as 0.
        Place likesWithoutId = JSONDecoder.decodePOI(new JSONObject("{" + BASE + ",\"fb_likes\":12}"), itinerary);
        assertEquals(0, likesWithoutId.getFbLikes());
    }

    @Test
    public void aTourWithoutCategoriesIsAnAttraction() throws Exception {
        Place tour = JSONDecoder.decodePOI(new JSONObject("{\"objectType\":\"tour\"," + BASE + ",\"booking_url\":\"http://tours.example/t\",\"price\":\"39.00\",\"open_times\":[36000,46800]}"), new Itinerary());
        // With no category list, the tour gets an "attractions" category, and the price stays the
        // string "39.00".
        assertEquals("attractions", tour.getCategories().get(0).getName());
        assertEquals(2, tour.getOpenTimes().size());
        assertEquals("39.00", tour.getPrice());
    }

    @Test
    public void ratingImagesFollowTheHalfStars() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Drawable image = Helper.GetYelpRatingImage(4.5, res);
        assertEquals(R.drawable.rating_yelp_45, shadowOf(image).getCreatedFromResId());
        assertEquals(R.drawable.rating_yelp_10, shadowOf(Helper.GetYelpRatingImage(1.0, res)).getCreatedFromResId());
        // 3.7 falls between half steps and gives null, while 0.0 still yields an image.
        assertNull(Helper.GetYelpRatingImage(3.7, res));
        assertTrue(Helper.GetYelpRatingImage(0.0, res) != null);
    }
}
