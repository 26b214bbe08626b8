/*
 * Builds POI, movie, path node, category, sub-category and geocenter models by hand, passes each
 * to one static method of the encoder, and checks the JSONObject that comes back against a
 * literal. Each test stands alone. It fills fresh objects through constructors and setters, calls
 * the encoder inside a try block, turns the result into text, and asserts that the text parses to
 * the same content as the literal. Keys may come in any order, but arrays must keep theirs. A
 * JSONException from the encoder or from parsing either string ends in fail with the exception's
 * message. Printed strings and their difference only help when reading a failure. The first test
 * checks POI copying and the equality that hash sets rely on.
 */
package com.lannenex.util.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannenex.model.GeoCenter;
import com.lannenex.model.Movie;
import com.lannenex.model.POI;
import com.lannenex.model.POICategory;
import com.lannenex.model.POISubCategory;
import com.lannenex.model.PathNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Tests for JSONEncoder. Each test compares the encoded JSONObject's content with a literal JSON
 * string. org.json's JSONObject does not promise any key order, so the comparison ignores it. The
 * same POI values are
 * repeated in several tests, so a change to one of them has to be made in every expected string
 * that holds it.
 */
public class JSONEncoderTest {

  /** A copied POI keeps its travel times; equal POIs and categories are one in a set. */
  @Test
  public final void copiesKeepTimesAndEqualsHoldInSets() {
    // Builds a POI with the same name and coordinates as the encoding fixtures below. Only an id
    // and one travel time are set, because this test looks at copying and equality rather than at
    // JSON output.
    POI poi = new POI("Cafe Du Nord", 37.76664, -122.430471, 1);
    poi.setId("cafe");
    // The walk time of 600 is stored against the key next. The copy built on the next line must
    // return the same 600 for that key, so a copy that kept only the name, coordinates and id
    // would fail the assertion.
    poi.setWalkTimeTo("next", 600);
    assertEquals(Integer.valueOf(600), new POI(poi).getWalkTimeTo("next"));
    // A second POI with the same name and coordinates. Its id differs from the first only in
    // letter case, and it carries an extra free field, locationid_i with value 7, that the first
    // one lacks.
    POI other = new POI("Cafe Du Nord", 37.76664, -122.430471, 1);
    other.setId("CAFE");
    other.setFieldValue("locationid_i", 7);
    // The set built from both POIs has size 1, so equals and hashCode treat them as one POI.
    // Neither the case of the id nor the extra free field tells them apart; if either counted, the
    // size would be 2 and this assertion would fail.
    assertEquals(1, new HashSet<POI>(List.of(poi, other)).size());
    // The same check for categories: food and FOOD with the same display name Food collapse to one
    // set element, so category equality does not separate names that differ only in case.
    assertEquals(1, new HashSet<POICategory>(List.of(new POICategory("food", "Food"), new POICategory("FOOD", "Food"))).size());
    // A category is not equal to the String food, even though food matches its first constructor
    // argument, so category equality is not a comparison of name text alone.
    assertFalse(new POICategory("food", "Food").equals("food"));
  }

  /**
   * Encodes a fully populated POI through the three-argument encodePOI with both extra arguments
   * null. The expected string shows the renames the encoder applies. The categories become cat and the
   * sub-categories become subCategory. The price range becomes priceRange_ti, and the second and
   * third constructor arguments become latlon_0_coordinate and latlon_1_coordinate. isOpen:true is
   * present although nothing here sets it.
   */
  @Test
  public final void testEncodePOI() {

    // The name passed here comes out under name. The fourth argument does not appear under any key
    // in the expected string.
    POI poi = new POI("Cafe Du Nord", 37.76664, -122.430471, 1);
    // Address, locality and region come out under address, locality and region with the text
    // unchanged. Only the properties listed in the method comment get new key names.
    poi.setAddress("test address");
    poi.setLocality("San Francisco");
    poi.setRegion("CA");
    // The camel-case setters map to snake-case keys. This URL comes out under reviews_url, the
    // next under rating_img_url and the image URL under img_url, each with the URL text unchanged.
    poi.setReviewsURL("http://www.yelp.com/biz/cafe-du-nord-san-francisco-2");
    poi.setRatingImgUrl(
        "http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png");
    poi.setImgUrl("http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg");
    poi.setWebsite("http://www.cafedunord.com/");
    // The yid value is written under yid exactly as given, hyphens included.
    poi.setYid("cafe-du-nord-san-francisco-2");
    // The phone number keeps its parentheses, space and hyphen in the output; the encoder does not
    // reformat it.
    poi.setPhone("(415) 861-5016");
    // The same description text is repeated word for word in every Cafe Du Nord fixture and in
    // every expected literal that holds it. An edit here has to be copied into each such literal,
    // or the similar check fails.
    poi.setDescription(
        "Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.");
    // These two are stored as free fields and keep their own names in the output, as the app reads
    // them.
    poi.setFieldValue("booking_label", "buy tickets to Cafe du Nord");
    // The &amp; sequences are part of the stored value and appear unchanged in the expected
    // string. The encoder neither decodes nor re-escapes them.
    poi.setFieldValue(
        "booking_url",
        "http://ticketsus.at/dynamic07?CTY=39&amp;DURL=http://www.ticketmaster.com/Cafe-du-Nord-Swedish-American-Hall-tickets-San-Francisco/venue/337859?camefrom=CFC_BUYAT&amp;brand=");
    poi.setPriceRange(2);
    // The id is written unchanged under id, and Cafe Du Nord uses this same id in every test of
    // the class.
    poi.setId("d2baba524994f6a173affe5d3b269b79");
    // Rating and review count are written as plain numbers under rating and reviewcount, with no
    // scaling. For example, 35 stays 35.
    poi.setRating(35);
    // 600 comes out as reviewcount 600, a key in all lower case.
    poi.setReviewcount(600);
    // The list order is kept, so the output array reads nightlife, dinner.
    ArrayList<String> categories = new ArrayList<String>();
    categories.add("nightlife");
    categories.add("dinner");
    poi.setCategories(categories);
    ArrayList<String> subCategories = new ArrayList<String>();
    subCategories.add("Music Venues");
    subCategories.add("Swedish");
    // The subCategory array in the literal lists Music Venues then Swedish. similar compares JSON
    // arrays element by element, so reordering these adds without changing the literal would fail
    // the test, unlike reordering keys.
    poi.setSubCategories(subCategories);

    // A free field whose name carries a type suffix, like _i here, is written under the same name
    // with its value unchanged.
    poi.setFieldValue("instagramid_i", 123456789);
    // Opening and closing values are written through exactly as given under their own names.
    // Sat_close at 93000 appears as 93000, so the encoder does not limit or reorder these values.
    poi.setFieldValue("Sun_open", 39600);
    poi.setFieldValue("Mon_open", 36000);
    poi.setFieldValue("Tue_open", 42200);
    poi.setFieldValue("Wed_open", 28000);
    poi.setFieldValue("Thu_open", 54000);
    poi.setFieldValue("Fri_open", 34000);
    poi.setFieldValue("Sat_open", 32300);
    poi.setFieldValue("Sat_close", 93000);
    poi.setFieldValue("Fri_close", 72000);
    poi.setFieldValue("Thu_close", 68800);
    poi.setFieldValue("Wed_close", 69400);
    poi.setFieldValue("Tue_close", 62200);
    poi.setFieldValue("Mon_close", 58900);
    // Fourteen day values are set, seven open and seven close. All fourteen appear in the expected
    // literal with the same numbers; the encoder adds none and drops none.
    poi.setFieldValue("Sun_close", 67800);
    // visit duration fields
    poi.setFieldValue("duration_ti", 15*60);
    // The products appear in the output as 900, 300 and 1800 under the same three names.
    poi.setFieldValue("min_duration_ti", 5*60);
    poi.setFieldValue("max_duration_ti", 30*60);

    // The encoding call and both parses in the assertion sit inside this try. An exception of any
    // type other than JSONException is not caught here and ends the test by itself.
    try {
      // Both null arguments add nothing. No geocenterId key appears in the expected string.
      JSONObject jsonPOI = com.lannenex.util.JSONEncoder.encodePOI(poi, null, null);
      
      // toString writes the keys in whatever order the JSONObject holds them internally, which is
      // why the check below parses both sides instead of comparing the two strings.
      String jsonString = jsonPOI.toString();
      // The printed output and the difference below are only for diagnosing a mismatch. They never
      // fail the test by themselves.
      System.out.println(jsonString);
      
      // The literal holds every key the encoder must produce for this POI: the renamed properties,
      // each free field under its own name, and isOpen. A key missing on either side, an extra
      // key, or a value of another JSON type makes similar return false.
      String expectedString =  "{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"Wed_open\":28000,\"cat\":[\"nightlife\",\"dinner\"],\"phone\":\"(415) 861-5016\",\"booking_url\":\"http://ticketsus.at/dynamic07?CTY=39&amp;DURL=http://www.ticketmaster.com/Cafe-du-Nord-Swedish-American-Hall-tickets-San-Francisco/venue/337859?camefrom=CFC_BUYAT&amp;brand=\",\"id\":\"d2baba524994f6a173affe5d3b269b79\",\"Tue_close\":62200,\"booking_label\":\"buy tickets to Cafe du Nord\",\"Thu_close\":68800,\"Wed_close\":69400,\"description\":\"Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.\",\"name\":\"Cafe Du Nord\",\"min_duration_ti\":300,\"latlon_1_coordinate\":-122.430471,\"yid\":\"cafe-du-nord-san-francisco-2\",\"latlon_0_coordinate\":37.76664,\"Sat_close\":93000,\"Tue_open\":42200,\"max_duration_ti\":1800,\"Sun_open\":39600,\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"subCategory\":[\"Music Venues\",\"Swedish\"],\"website\":\"http://www.cafedunord.com/\",\"duration_ti\":900,\"priceRange_ti\":2,\"reviews_url\":\"http://www.yelp.com/biz/cafe-du-nord-san-francisco-2\",\"Fri_close\":72000,\"reviewcount\":600,\"Mon_close\":58900,\"Mon_open\":36000,\"isOpen\":true,\"address\":\"test address\",\"Thu_open\":54000,\"Sun_close\":67800,\"instagramid_i\":123456789,\"locality\":\"San Francisco\",\"rating\":35,\"Fri_open\":34000,\"Sat_open\":32300}";
      // StringUtils.difference returns the second string from the first character where the two
      // differ. It only helps to find a mismatch by eye.
      String diff = StringUtils.difference(jsonString, expectedString);
      // The literal's key order need not match toString's, so this difference can be non-empty
      // even when the assertion passes. Printed output here is no sign of a failure by itself.
      System.out.println(diff);
 
      // The comparison ignores key order; keys and values must match.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
      
    } catch (JSONException e) {
      // Turns an encoding exception into a test failure that carries the exception's message.
      e.printStackTrace();
      // The same catch also receives a JSONException from parsing the expected literal. A typo in
      // that string therefore shows up as a failure carrying the parser's message, not as a false
      // assertion.
      fail(e.getMessage());
    }
  }
  
  /**
   * Test the ability to encode poi to json string with 'reservations_b' field.
   */
  @Test
  public final void test_bug_908() {
    
    // Same POI as testEncodePOI, plus one boolean free field.
    POI poi = new POI("Cafe Du Nord", 37.76664, -122.430471, 1);
    // Every call below up to the duration fields matches testEncodePOI. A failure here that
    // testEncodePOI does not show therefore points at how the boolean free field is handled.
    poi.setAddress("test address");
    poi.setLocality("San Francisco");
    poi.setRegion("CA");
    poi.setReviewsURL("http://www.yelp.com/biz/cafe-du-nord-san-francisco-2");
    poi.setRatingImgUrl(
        "http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png");
    poi.setImgUrl("http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg");
    poi.setWebsite("http://www.cafedunord.com/");
    poi.setYid("cafe-du-nord-san-francisco-2");
    poi.setPhone("(415) 861-5016");
    poi.setDescription(
        "Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.");
    poi.setFieldValue("booking_label", "buy tickets to Cafe du Nord");
    poi.setFieldValue(
        "booking_url",
        "http://ticketsus.at/dynamic07?CTY=39&amp;DURL=http://www.ticketmaster.com/Cafe-du-Nord-Swedish-American-Hall-tickets-San-Francisco/venue/337859?camefrom=CFC_BUYAT&amp;brand=");
    poi.setPriceRange(2);
    poi.setId("d2baba524994f6a173affe5d3b269b79");
    poi.setRating(35);
    poi.setReviewcount(600);
    ArrayList<String> categories = new ArrayList<String>();
    categories.add("nightlife");
    categories.add("dinner");
    poi.setCategories(categories);
    ArrayList<String> subCategories = new ArrayList<String>();
    subCategories.add("Music Venues");
    subCategories.add("Swedish");
    poi.setSubCategories(subCategories);
    
    // A boolean free field is written as JSON true under its own name.
    poi.setFieldValue("reservations_b", true);

    // The free fields after reservations_b are the same as in testEncodePOI. Setting distinct free
    // fields in another order would not change whether the test passes, since similar ignores key
    // order.
    poi.setFieldValue("instagramid_i", 123456789);
    poi.setFieldValue("Sun_open", 39600);
    poi.setFieldValue("Mon_open", 36000);
    poi.setFieldValue("Tue_open", 42200);
    poi.setFieldValue("Wed_open", 28000);
    poi.setFieldValue("Thu_open", 54000);
    poi.setFieldValue("Fri_open", 34000);
    poi.setFieldValue("Sat_open", 32300);
    poi.setFieldValue("Sat_close", 93000);
    poi.setFieldValue("Fri_close", 72000);
    poi.setFieldValue("Thu_close", 68800);
    poi.setFieldValue("Wed_close", 69400);
    poi.setFieldValue("Tue_close", 62200);
    poi.setFieldValue("Mon_close", 58900);
    poi.setFieldValue("Sun_close", 67800);
    // visit duration fields
    poi.setFieldValue("duration_ti", 15*60);
    poi.setFieldValue("min_duration_ti", 5*60);
    poi.setFieldValue("max_duration_ti", 30*60);
    

    try {
      // Same three-argument call with nulls as testEncodePOI, so the only expected change is the
      // reservations_b entry.
      JSONObject jsonPOI = com.lannenex.util.JSONEncoder.encodePOI(poi, null, null);
      
      String jsonString = jsonPOI.toString();
      System.out.println(jsonString);
      
      // Identical to the testEncodePOI expectation except for the added reservations_b:true.
      String expectedString =  "{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"Wed_open\":28000,\"cat\":[\"nightlife\",\"dinner\"],\"phone\":\"(415) 861-5016\",\"booking_url\":\"http://ticketsus.at/dynamic07?CTY=39&amp;DURL=http://www.ticketmaster.com/Cafe-du-Nord-Swedish-American-Hall-tickets-San-Francisco/venue/337859?camefrom=CFC_BUYAT&amp;brand=\",\"id\":\"d2baba524994f6a173affe5d3b269b79\",\"Tue_close\":62200,\"booking_label\":\"buy tickets to Cafe du Nord\",\"Thu_close\":68800,\"Wed_close\":69400,\"reservations_b\":true,\"description\":\"Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.\",\"name\":\"Cafe Du Nord\",\"min_duration_ti\":300,\"latlon_1_coordinate\":-122.430471,\"yid\":\"cafe-du-nord-san-francisco-2\",\"latlon_0_coordinate\":37.76664,\"Sat_close\":93000,\"Tue_open\":42200,\"max_duration_ti\":1800,\"Sun_open\":39600,\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"subCategory\":[\"Music Venues\",\"Swedish\"],\"website\":\"http://www.cafedunord.com/\",\"duration_ti\":900,\"priceRange_ti\":2,\"reviews_url\":\"http://www.yelp.com/biz/cafe-du-nord-san-francisco-2\",\"Fri_close\":72000,\"reviewcount\":600,\"Mon_close\":58900,\"Mon_open\":36000,\"isOpen\":true,\"address\":\"test address\",\"Thu_open\":54000,\"Sun_close\":67800,\"instagramid_i\":123456789,\"locality\":\"San Francisco\",\"rating\":35,\"Fri_open\":34000,\"Sat_open\":32300}";
      // The literal places reservations_b between Wed_close and description. That position has no
      // effect, because the comparison below ignores key order.
      String diff = StringUtils.difference(jsonString, expectedString);
      System.out.println(diff);
  
      // reservations_b must come back as the JSON boolean true. similar compares such values with
      // equals, so a string true in the output would not match.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
      
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }
  
  /**
   * Exercises the two-argument encodePOI overload with a non-null string as its second argument.
   * Nothing is printed in this test, so a mismatch shows only as a failed assertion, without the
   * printed difference the earlier tests give.
   */
  @Test
  public final void testEncodePOIWithGeocenterID() {
    // Same POI as testEncodePOI but without instagramid_i and the duration fields. None of those
    // keys appear in this expected string.
    POI poi = new POI("Cafe Du Nord", 37.76664, -122.430471, 1);
    poi.setAddress("test address");
    poi.setLocality("San Francisco");
    poi.setRegion("CA");
    poi.setReviewsURL("http://www.yelp.com/biz/cafe-du-nord-san-francisco-2");
    poi.setRatingImgUrl(
        "http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png");
    poi.setImgUrl("http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg");
    poi.setWebsite("http://www.cafedunord.com/");
    poi.setYid("cafe-du-nord-san-francisco-2");
    poi.setPhone("(415) 861-5016");
    poi.setDescription(
        "Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.");
    poi.setFieldValue("booking_label", "buy tickets to Cafe du Nord");
    poi.setFieldValue(
        "booking_url",
        "http://ticketsus.at/dynamic07?CTY=39&amp;DURL=http://www.ticketmaster.com/Cafe-du-Nord-Swedish-American-Hall-tickets-San-Francisco/venue/337859?camefrom=CFC_BUYAT&amp;brand=");
    poi.setPriceRange(2);
    poi.setId("d2baba524994f6a173affe5d3b269b79");
    poi.setRating(35);
    poi.setReviewcount(600);
    ArrayList<String> categories = new ArrayList<String>();
    categories.add("nightlife");
    categories.add("dinner");
    poi.setCategories(categories);
    ArrayList<String> subCategories = new ArrayList<String>();
    subCategories.add("Music Venues");
    subCategories.add("Swedish");
    poi.setSubCategories(subCategories);
    // The fourteen day values follow right after the sub-categories. No other numeric free field
    // is set, so priceRange_ti is the only key ending in _ti in the expected literal.
    poi.setFieldValue("Sun_open", 39600);
    poi.setFieldValue("Mon_open", 36000);
    poi.setFieldValue("Tue_open", 42200);
    poi.setFieldValue("Wed_open", 28000);
    poi.setFieldValue("Thu_open", 54000);
    poi.setFieldValue("Fri_open", 34000);
    poi.setFieldValue("Sat_open", 32300);
    poi.setFieldValue("Sat_close", 93000);
    poi.setFieldValue("Fri_close", 72000);
    poi.setFieldValue("Thu_close", 68800);
    poi.setFieldValue("Wed_close", 69400);
    poi.setFieldValue("Tue_close", 62200);
    poi.setFieldValue("Mon_close", 58900);
    poi.setFieldValue("Sun_close", 67800);

    try {
      // The two-argument overload writes its second argument as a string under the key
      // geocenterId.
      JSONObject jsonPOI = com.lannenex.util.JSONEncoder.encodePOI(poi, "geocenter_id");
      String jsonString = jsonPOI.toString();
      // The geocenterId entry is the only key added to the POI.
      String expectedString =  "{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"Wed_open\":28000,\"cat\":[\"nightlife\",\"dinner\"],\"phone\":\"(415) 861-5016\",\"booking_url\":\"http://ticketsus.at/dynamic07?CTY=39&amp;DURL=http://www.ticketmaster.com/Cafe-du-Nord-Swedish-American-Hall-tickets-San-Francisco/venue/337859?camefrom=CFC_BUYAT&amp;brand=\",\"id\":\"d2baba524994f6a173affe5d3b269b79\",\"Tue_close\":62200,\"booking_label\":\"buy tickets to Cafe du Nord\",\"Thu_close\":68800,\"Wed_close\":69400,\"description\":\"Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.\",\"name\":\"Cafe Du Nord\",\"latlon_1_coordinate\":-122.430471,\"yid\":\"cafe-du-nord-san-francisco-2\",\"latlon_0_coordinate\":37.76664,\"Sat_close\":93000,\"Tue_open\":42200,\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"Sun_open\":39600,\"subCategory\":[\"Music Venues\",\"Swedish\"],\"website\":\"http://www.cafedunord.com/\",\"priceRange_ti\":2,\"geocenterId\":\"geocenter_id\",\"reviews_url\":\"http://www.yelp.com/biz/cafe-du-nord-san-francisco-2\",\"Fri_close\":72000,\"reviewcount\":600,\"Mon_close\":58900,\"Mon_open\":36000,\"isOpen\":true,\"address\":\"test address\",\"Thu_open\":54000,\"Sun_close\":67800,\"locality\":\"San Francisco\",\"rating\":35,\"Fri_open\":34000,\"Sat_open\":32300}";
      // geocenterId is compared as a JSON string. similar would reject the same text written as
      // any other JSON type, so the overload must store the argument as the string it was given.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }
  
  /**
   * Checks that a List stored through setFieldValue reaches the JSON as an array of strings. If
   * the encoder wrote the list's toString text instead, attr_tag would be a string and similar
   * would return false.
   */
  @Test
  public final void testEncodePOIWithTag() {
    // Same POI as testEncodeCategoryWithGeocenterID's fixture, with a list-valued free field
    // added.
    POI poi = new POI("Cafe Du Nord", 37.76664, -122.430471, 1);
    // The fields up to the day values match testEncodePOIWithGeocenterID call for call. Against
    // that test's literal, this one drops geocenterId and adds attr_tag.
    poi.setAddress("test address");
    poi.setLocality("San Francisco");
    poi.setRegion("CA");
    poi.setReviewsURL("http://www.yelp.com/biz/cafe-du-nord-san-francisco-2");
    poi.setRatingImgUrl(
        "http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png");
    poi.setImgUrl("http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg");
    poi.setWebsite("http://www.cafedunord.com/");
    poi.setYid("cafe-du-nord-san-francisco-2");
    poi.setPhone("(415) 861-5016");
    poi.setDescription(
        "Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.");
    poi.setFieldValue("booking_label", "buy tickets to Cafe du Nord");
    poi.setFieldValue(
        "booking_url",
        "http://ticketsus.at/dynamic07?CTY=39&amp;DURL=http://www.ticketmaster.com/Cafe-du-Nord-Swedish-American-Hall-tickets-San-Francisco/venue/337859?camefrom=CFC_BUYAT&amp;brand=");
    poi.setPriceRange(2);
    poi.setId("d2baba524994f6a173affe5d3b269b79");
    poi.setRating(35);
    poi.setReviewcount(600);
    ArrayList<String> categories = new ArrayList<String>();
    categories.add("nightlife");
    categories.add("dinner");
    poi.setCategories(categories);
    ArrayList<String> subCategories = new ArrayList<String>();
    subCategories.add("Music Venues");
    subCategories.add("Swedish");
    poi.setSubCategories(subCategories);
    poi.setFieldValue("Sun_open", 39600);
    poi.setFieldValue("Mon_open", 36000);
    poi.setFieldValue("Tue_open", 42200);
    poi.setFieldValue("Wed_open", 28000);
    poi.setFieldValue("Thu_open", 54000);
    poi.setFieldValue("Fri_open", 34000);
    poi.setFieldValue("Sat_open", 32300);
    poi.setFieldValue("Sat_close", 93000);
    poi.setFieldValue("Fri_close", 72000);
    poi.setFieldValue("Thu_close", 68800);
    poi.setFieldValue("Wed_close", 69400);
    poi.setFieldValue("Tue_close", 62200);
    poi.setFieldValue("Mon_close", 58900);
    poi.setFieldValue("Sun_close", 67800);
    
    
    // A list stored as a free field is written as a JSON array in list order, here a
    // single-element array under attr_tag.
    ArrayList<String> tags = new ArrayList<String>();
    tags.add("hip");
    poi.setFieldValue("attr_tag", tags);

    try {
      // With a null second argument the two-argument overload writes no geocenterId key.
      JSONObject jsonPOI = com.lannenex.util.JSONEncoder.encodePOI(poi, null);
      String jsonString = jsonPOI.toString();
      String expectedString =  "{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"Wed_open\":28000,\"cat\":[\"nightlife\",\"dinner\"],\"phone\":\"(415) 861-5016\",\"booking_url\":\"http://ticketsus.at/dynamic07?CTY=39&amp;DURL=http://www.ticketmaster.com/Cafe-du-Nord-Swedish-American-Hall-tickets-San-Francisco/venue/337859?camefrom=CFC_BUYAT&amp;brand=\",\"id\":\"d2baba524994f6a173affe5d3b269b79\",\"Tue_close\":62200,\"booking_label\":\"buy tickets to Cafe du Nord\",\"Thu_close\":68800,\"Wed_close\":69400,\"description\":\"Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.\",\"name\":\"Cafe Du Nord\",\"latlon_1_coordinate\":-122.430471,\"yid\":\"cafe-du-nord-san-francisco-2\",\"latlon_0_coordinate\":37.76664,\"Sat_close\":93000,\"attr_tag\":[\"hip\"],\"Tue_open\":42200,\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"Sun_open\":39600,\"subCategory\":[\"Music Venues\",\"Swedish\"],\"website\":\"http://www.cafedunord.com/\",\"priceRange_ti\":2,\"reviews_url\":\"http://www.yelp.com/biz/cafe-du-nord-san-francisco-2\",\"Fri_close\":72000,\"reviewcount\":600,\"Mon_close\":58900,\"Mon_open\":36000,\"isOpen\":true,\"address\":\"test address\",\"Thu_open\":54000,\"Sun_close\":67800,\"locality\":\"San Francisco\",\"rating\":35,\"Fri_open\":34000,\"Sat_open\":32300}";
      // Arrays are compared in order. A second tag added to the list would have to appear in the
      // literal at the same position for this to keep passing.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }

  /**
   * Checks encodeMovie on a movie whose details arrive as JSON text. The expected top level has
   * exactly four keys: movieId, name, numShowTimes and details, with details holding the parsed
   * object.
   */
  @Test
  public final void testEncodeMovie() {
    
    // The first argument comes out as the numeric movieId and the second as name.
    Movie movie = new Movie(12345, "movie12345");
    // Written as numShowTimes with the same value.
    movie.setNumShowTimes(2);
    
    // The details are handed over as JSON text. In the expected string they appear as a nested
    // object under details, not as a quoted string, so the encoder parses this text.
    movie.setMovieDetails( 
        "{\"webSiteURI\":\"http://www.1911movie.com/\",\"movieId\":\"3266262\",\"trailers\":[{\"assetURI\":\"http://www.totaleclips.com/Player/Bounce.aspx?bitrateid=312&vendorid=329&eclipid=e100626&type=.flv\"}],\"genres\":[{\"text\":\"Action\",\"ord\":\"1\",\"language\":\"en\"},{\"text\":\"Historical Drama\",\"ord\":\"2\",\"language\":\"en\"},{\"text\":\"War\",\"ord\":\"3\",\"language\":\"en\"}],\"rootId\":\"8830140\",\"releases\":[{\"type\":\"LIMITED\",\"date\":\"2011-10-07\",\"distributors\":[{\"name\":\"Well Go USA\"},{\"name\":\"Variance Films\"}]}],\"crew\":[{\"name\":{\"last\":\"Chan\",\"first\":\"Jackie\"},\"role\":\"Director\",\"ord\":\"1\"},{\"name\":{\"last\":\"Zhang\",\"first\":\"Li\"},\"role\":\"Director\",\"ord\":\"2\"},{\"name\":{\"last\":\"Chan\",\"first\":\"Jackie\"},\"role\":\"Executive Producer\",\"ord\":\"3\"}],\"runTime\":125,\"photos\":[{\"title\":{\"text\":\"110008_aa.jpg\",\"language\":\"en\",\"type\":\"Poster Art\"},\"description\":{\"text\":\"Poster Art.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/110008/110008_aa_t.jpg?key=YOUR_API_KEY\",\"ord\":\"1\",\"assetURI\":\"http://images.zap2it.com/movies/110008/110008_aa.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"110008_bb.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/110008/110008_bb_t.jpg?key=YOUR_API_KEY\",\"ord\":\"1\",\"assetURI\":\"http://images.zap2it.com/movies/110008/110008_bb.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"110008_bc.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/110008/110008_bc_t.jpg?key=YOUR_API_KEY\",\"ord\":\"2\",\"assetURI\":\"http://images.zap2it.com/movies/110008/110008_bc.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"110008_bd.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/110008/110008_bd_t.jpg?key=YOUR_API_KEY\",\"ord\":\"3\",\"assetURI\":\"http://images.zap2it.com/movies/110008/110008_bd.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"p8830140_p_v5_aa.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v5_aa_t.jpg?key=YOUR_API_KEY\",\"ord\":\"4\",\"assetURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v5_aa.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"p8830140_p_v6_aa.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v6_aa_t.jpg?key=YOUR_API_KEY\",\"ord\":\"5\",\"assetURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v6_aa.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"p8830140_p_v7_aa.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v7_aa_t.jpg?key=YOUR_API_KEY\",\"ord\":\"6\",\"assetURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v7_aa.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"p8830140_p_v8_aa.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v8_aa_t.jpg?key=YOUR_API_KEY\",\"ord\":\"7\",\"assetURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v8_aa.jpg?key=YOUR_API_KEY\"}],\"title\":{\"text\":\"1911\",\"language\":\"en\"},\"cast\":[{\"characterName\":\"Huang Xing\",\"name\":{\"last\":\"Chan\",\"first\":\"Jackie\"},\"role\":\"Actor\",\"ord\":\"1\"},{\"characterName\":\"Xuzong Han\",\"name\":{\"last\":\"Bingbing\",\"first\":\"Li\"},\"role\":\"Actor\",\"ord\":\"2\"},{\"characterName\":\"Sun Yat-Sen\",\"name\":{\"last\":\"Chao\",\"first\":\"Winston\"},\"role\":\"Actor\",\"ord\":\"3\"},{\"characterName\":\"Empress Dowager Longyu\",\"name\":{\"last\":\"Chen\",\"first\":\"Joan\"},\"role\":\"Actor\",\"ord\":\"4\"},{\"characterName\":\"Zhang Zhenwu\",\"name\":{\"last\":\"Chan\",\"first\":\"Jaycee\"},\"role\":\"Actor\",\"ord\":\"5\"},{\"characterName\":\"Xiong Bingkun\",\"name\":{\"last\":\"To\",\"first\":\"Yu-Hang\"},\"role\":\"Actor\",\"ord\":\"6\"},{\"characterName\":\"Li Yuanhong\",\"name\":{\"last\":\"Jiang\",\"first\":\"Wu\"},\"role\":\"Actor\",\"ord\":\"7\"},{\"characterName\":\"Soong Ching-ling\",\"name\":{\"last\":\"Jiang\",\"first\":\"Wenli\"},\"role\":\"Actor\",\"ord\":\"8\"},{\"characterName\":\"Qiu Jin\",\"name\":{\"last\":\"Ning\",\"first\":\"Jing\"},\"role\":\"Actor\",\"ord\":\"9\"},{\"characterName\":\"Wang Jingwei\",\"name\":{\"last\":\"Yu\",\"first\":\"Shaoqun\"},\"role\":\"Actor\",\"ord\":\"10\"},{\"characterName\":\"Yuan Shikai\",\"name\":{\"last\":\"Sun\",\"first\":\"Chun\"},\"role\":\"Actor\",\"ord\":\"11\"},{\"characterName\":\"Lin Juemin\",\"name\":{\"last\":\"Hu\",\"first\":\"Ge\"},\"role\":\"Actor\",\"ord\":\"12\"},{\"characterName\":\"Yuan Keding\",\"name\":{\"last\":\"Wang\",\"first\":\"Ya'nan\"},\"role\":\"Actor\",\"ord\":\"13\"},{\"characterName\":\"Liao Zhongkai\",\"name\":{\"last\":\"Hu\",\"first\":\"Ming\"},\"role\":\"Actor\",\"ord\":\"14\"}],\"description\":{\"text\":\"China's Huang Xing becomes one of the leaders in his country's revolt against the Qing Dynasty.\",\"language\":\"en\"},\"awards\":[],\"productionCompanies\":[],\"ratings\":[{\"ratingsBody\":\"MPAA\",\"area\":\"Motion Picture Association of America\",\"advisory\":\"War Violence\",\"code\":\"R\"}]}");
      
    try {
      // The details are compared as JSON, whatever the order of their keys.
      JSONObject jsonMovie = com.lannenex.util.JSONEncoder.encodeMovie(movie);
      // toString writes details in its own key order, which differs from the order in the text
      // given to setMovieDetails. Only the parsed comparison below makes that harmless.
      String jsonString = jsonMovie.toString();
      // The movieId inside details stays the string 3266262 and is separate from the top-level
      // numeric movieId 12345.
      String expectedString =  "{\"movieId\":12345,\"details\":{\"webSiteURI\":\"http://www.1911movie.com/\",\"movieId\":\"3266262\",\"trailers\":[{\"assetURI\":\"http://www.totaleclips.com/Player/Bounce.aspx?bitrateid=312&vendorid=329&eclipid=e100626&type=.flv\"}],\"genres\":[{\"text\":\"Action\",\"ord\":\"1\",\"language\":\"en\"},{\"text\":\"Historical Drama\",\"ord\":\"2\",\"language\":\"en\"},{\"text\":\"War\",\"ord\":\"3\",\"language\":\"en\"}],\"rootId\":\"8830140\",\"releases\":[{\"date\":\"2011-10-07\",\"type\":\"LIMITED\",\"distributors\":[{\"name\":\"Well Go USA\"},{\"name\":\"Variance Films\"}]}],\"crew\":[{\"name\":{\"last\":\"Chan\",\"first\":\"Jackie\"},\"ord\":\"1\",\"role\":\"Director\"},{\"name\":{\"last\":\"Zhang\",\"first\":\"Li\"},\"ord\":\"2\",\"role\":\"Director\"},{\"name\":{\"last\":\"Chan\",\"first\":\"Jackie\"},\"ord\":\"3\",\"role\":\"Executive Producer\"}],\"runTime\":125,\"photos\":[{\"title\":{\"text\":\"110008_aa.jpg\",\"language\":\"en\",\"type\":\"Poster Art\"},\"description\":{\"text\":\"Poster Art.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/110008/110008_aa_t.jpg?key=YOUR_API_KEY\",\"ord\":\"1\",\"assetURI\":\"http://images.zap2it.com/movies/110008/110008_aa.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"110008_bb.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/110008/110008_bb_t.jpg?key=YOUR_API_KEY\",\"ord\":\"1\",\"assetURI\":\"http://images.zap2it.com/movies/110008/110008_bb.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"110008_bc.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/110008/110008_bc_t.jpg?key=YOUR_API_KEY\",\"ord\":\"2\",\"assetURI\":\"http://images.zap2it.com/movies/110008/110008_bc.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"110008_bd.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/110008/110008_bd_t.jpg?key=YOUR_API_KEY\",\"ord\":\"3\",\"assetURI\":\"http://images.zap2it.com/movies/110008/110008_bd.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"p8830140_p_v5_aa.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v5_aa_t.jpg?key=YOUR_API_KEY\",\"ord\":\"4\",\"assetURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v5_aa.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"p8830140_p_v6_aa.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v6_aa_t.jpg?key=YOUR_API_KEY\",\"ord\":\"5\",\"assetURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v6_aa.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"p8830140_p_v7_aa.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v7_aa_t.jpg?key=YOUR_API_KEY\",\"ord\":\"6\",\"assetURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v7_aa.jpg?key=YOUR_API_KEY\"},{\"title\":{\"text\":\"p8830140_p_v8_aa.jpg\",\"language\":\"en\",\"type\":\"Production Image\"},\"description\":{\"text\":\"Production Image.\",\"language\":\"en\"},\"thumbURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v8_aa_t.jpg?key=YOUR_API_KEY\",\"ord\":\"7\",\"assetURI\":\"http://images.zap2it.com/movies/8830140/p8830140_p_v8_aa.jpg?key=YOUR_API_KEY\"}],\"title\":{\"text\":\"1911\",\"language\":\"en\"},\"cast\":[{\"characterName\":\"Huang Xing\",\"name\":{\"last\":\"Chan\",\"first\":\"Jackie\"},\"ord\":\"1\",\"role\":\"Actor\"},{\"characterName\":\"Xuzong Han\",\"name\":{\"last\":\"Bingbing\",\"first\":\"Li\"},\"ord\":\"2\",\"role\":\"Actor\"},{\"characterName\":\"Sun Yat-Sen\",\"name\":{\"last\":\"Chao\",\"first\":\"Winston\"},\"ord\":\"3\",\"role\":\"Actor\"},{\"characterName\":\"Empress Dowager Longyu\",\"name\":{\"last\":\"Chen\",\"first\":\"Joan\"},\"ord\":\"4\",\"role\":\"Actor\"},{\"characterName\":\"Zhang Zhenwu\",\"name\":{\"last\":\"Chan\",\"first\":\"Jaycee\"},\"ord\":\"5\",\"role\":\"Actor\"},{\"characterName\":\"Xiong Bingkun\",\"name\":{\"last\":\"To\",\"first\":\"Yu-Hang\"},\"ord\":\"6\",\"role\":\"Actor\"},{\"characterName\":\"Li Yuanhong\",\"name\":{\"last\":\"Jiang\",\"first\":\"Wu\"},\"ord\":\"7\",\"role\":\"Actor\"},{\"characterName\":\"Soong Ching-ling\",\"name\":{\"last\":\"Jiang\",\"first\":\"Wenli\"},\"ord\":\"8\",\"role\":\"Actor\"},{\"characterName\":\"Qiu Jin\",\"name\":{\"last\":\"Ning\",\"first\":\"Jing\"},\"ord\":\"9\",\"role\":\"Actor\"},{\"characterName\":\"Wang Jingwei\",\"name\":{\"last\":\"Yu\",\"first\":\"Shaoqun\"},\"ord\":\"10\",\"role\":\"Actor\"},{\"characterName\":\"Yuan Shikai\",\"name\":{\"last\":\"Sun\",\"first\":\"Chun\"},\"ord\":\"11\",\"role\":\"Actor\"},{\"characterName\":\"Lin Juemin\",\"name\":{\"last\":\"Hu\",\"first\":\"Ge\"},\"ord\":\"12\",\"role\":\"Actor\"},{\"characterName\":\"Yuan Keding\",\"name\":{\"last\":\"Wang\",\"first\":\"Ya'nan\"},\"ord\":\"13\",\"role\":\"Actor\"},{\"characterName\":\"Liao Zhongkai\",\"name\":{\"last\":\"Hu\",\"first\":\"Ming\"},\"ord\":\"14\",\"role\":\"Actor\"}],\"description\":{\"text\":\"China's Huang Xing becomes one of the leaders in his country's revolt against the Qing Dynasty.\",\"language\":\"en\"},\"awards\":[],\"productionCompanies\":[],\"ratings\":[{\"ratingsBody\":\"MPAA\",\"area\":\"Motion Picture Association of America\",\"advisory\":\"War Violence\",\"code\":\"R\"}]},\"name\":\"movie12345\",\"numShowTimes\":2}";
      // similar recurses into details, so every nested object and array must match. That includes
      // the cast, crew and photos entries in their given order, the empty awards and
      // productionCompanies arrays, and the type of each value. The ord values are JSON strings
      // such as "1", while runTime is the number 125, and a change of either type would fail. Key
      // order inside nested objects is free: the literal lists date before type in releases, the
      // reverse of the input.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }

  /**
   * Checks encodePathNode on a node built with the two-argument constructor around one POI, with
   * null for both extra arguments.
   */
  @Test
  public final void testEncodePathNode() {

    // The POI is filled completely before the node is constructed around it. The node assertion
    // then checks every one of its keys again inside pois.
    POI poi = new POI("Cafe Du Nord", 37.76664, -122.430471, 1);
    poi.setAddress("test address");
    poi.setLocality("San Francisco");
    poi.setRegion("CA");
    poi.setReviewsURL("http://www.yelp.com/biz/cafe-du-nord-san-francisco-2");
    poi.setRatingImgUrl(
        "http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png");
    poi.setImgUrl("http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg");
    poi.setWebsite("http://www.cafedunord.com/");
    poi.setYid("cafe-du-nord-san-francisco-2");
    poi.setPhone("(415) 861-5016");
    poi.setDescription(
        "Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.");
    poi.setFieldValue("booking_label", "buy tickets to Cafe du Nord");
    poi.setFieldValue(
        "booking_url",
        "http://ticketsus.at/dynamic07?CTY=39&amp;DURL=http://www.ticketmaster.com/Cafe-du-Nord-Swedish-American-Hall-tickets-San-Francisco/venue/337859?camefrom=CFC_BUYAT&amp;brand=");
    poi.setPriceRange(2);
    poi.setId("d2baba524994f6a173affe5d3b269b79");
    poi.setRating(35);
    poi.setReviewcount(600);
    ArrayList<String> categories = new ArrayList<String>();
    categories.add("nightlife");
    categories.add("dinner");
    poi.setCategories(categories);
    ArrayList<String> subCategories = new ArrayList<String>();
    subCategories.add("Music Venues");
    subCategories.add("Swedish");
    poi.setSubCategories(subCategories);

    // The day values are set on the POI before the node is built, and all fourteen are expected
    // inside the POI object in pois.
    poi.setFieldValue("Sun_open", 39600);
    poi.setFieldValue("Mon_open", 36000);
    poi.setFieldValue("Tue_open", 42200);
    poi.setFieldValue("Wed_open", 28000);
    poi.setFieldValue("Thu_open", 54000);
    poi.setFieldValue("Fri_open", 34000);
    poi.setFieldValue("Sat_open", 32300);
    poi.setFieldValue("Sat_close", 93000);
    poi.setFieldValue("Fri_close", 72000);
    poi.setFieldValue("Thu_close", 68800);
    poi.setFieldValue("Wed_close", 69400);
    poi.setFieldValue("Tue_close", 62200);
    poi.setFieldValue("Mon_close", 58900);
    poi.setFieldValue("Sun_close", 67800);

    // Neither the 3600 passed here nor the end time set below appears in the expected string. Only
    // nt, pois and objectType are written for the node.
    PathNode pathNode = new PathNode(3600, poi);

    pathNode.setEndTime(39600);
    // Written under the short key nt.
    pathNode.setNodeType("poi");

    try {
      // The node's POI is written inside a pois array with the same keys encodePOI gives it, and
      // the node adds objectType pathNode.
      JSONObject jsonNode = com.lannenex.util.JSONEncoder.encodePathNode(pathNode, null, null);

      String jsonString = jsonNode.toString();
      
      // The POI object inside pois matches the two-argument encoding with no geocenter: no
      // duration fields, no instagramid_i and no geocenterId.
      String expectedString = "{\"nt\":\"poi\",\"pois\":[{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"Wed_open\":28000,\"cat\":[\"nightlife\",\"dinner\"],\"phone\":\"(415) 861-5016\",\"booking_url\":\"http://ticketsus.at/dynamic07?CTY=39&amp;DURL=http://www.ticketmaster.com/Cafe-du-Nord-Swedish-American-Hall-tickets-San-Francisco/venue/337859?camefrom=CFC_BUYAT&amp;brand=\",\"id\":\"d2baba524994f6a173affe5d3b269b79\",\"Tue_close\":62200,\"booking_label\":\"buy tickets to Cafe du Nord\",\"Thu_close\":68800,\"Wed_close\":69400,\"description\":\"Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.\",\"name\":\"Cafe Du Nord\",\"latlon_1_coordinate\":-122.430471,\"yid\":\"cafe-du-nord-san-francisco-2\",\"latlon_0_coordinate\":37.76664,\"Sat_close\":93000,\"Tue_open\":42200,\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"Sun_open\":39600,\"subCategory\":[\"Music Venues\",\"Swedish\"],\"website\":\"http://www.cafedunord.com/\",\"priceRange_ti\":2,\"reviews_url\":\"http://www.yelp.com/biz/cafe-du-nord-san-francisco-2\",\"Fri_close\":72000,\"reviewcount\":600,\"Mon_close\":58900,\"Mon_open\":36000,\"isOpen\":true,\"address\":\"test address\",\"Thu_open\":54000,\"Sun_close\":67800,\"locality\":\"San Francisco\",\"rating\":35,\"Fri_open\":34000,\"Sat_open\":32300}],\"objectType\":\"pathNode\"}";
      
      // pois is an array even though the node holds a single POI. The encoder therefore writes a
      // node's POIs as a list, and the assertion would fail if it wrote a bare object.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }

  /**
   * Checks encodeCategory on a category with prices, times, a default list and eight
   * sub-categories, including the keys the encoder adds by itself.
   */
  @Test
  public final void testEncodeCategory() {

    // The first argument comes out as name and the second as displayName_s.
    POICategory category = new POICategory("breakfast", "Breakfast & Brunch");

    category.setHighPrice(4);
    category.setLowPrice(2);
    category.setId("281ae798-6187-43a9-928f-15a3ab9e5c41");
    // 30 * 60 = 1800 is written as duration_ti. The minimum and maximum durations set next are not
    // written at all.
    category.setDuration(30 * 60);
    category.setMinDuration(30 * 60);
    category.setMaxDuration(2 * 60 * 60);
    // 7 * 60 * 60 = 25200 is written as startTime_ti, and 12 * 60 * 60 = 43200 as endTime_ti.
    category.setStartTime(7 * 60 * 60);
    category.setEndTime(12 * 60 * 60);

    // A sub-category whose name is in this list is written with default:true, and the others get
    // default:false. Here the first three of the eight added are defaults.
    ArrayList<String> defaultSubs = new ArrayList<String>();
    defaultSubs.add("Bakeries");
    defaultSubs.add("Bagels");
    defaultSubs.add("Gastropubs");
    category.setDefaultSubs(defaultSubs);

    // The food state does not appear in the expected string.
    category.setFoodState(1);

    // The sub-categories here are built from a name alone and never given an id. Each appears in
    // the expected literal with id as the empty string, which similar distinguishes from a missing
    // key or a null.
    POISubCategory bakeries = new POISubCategory("Bakeries");
    // The count is written as numPOIs on the sub-category.
    bakeries.setCount(1);
    // addSubCategory appends to the category. The encoder writes the collected sub-categories
    // under the singular key subCategory, each with objectType subCategory.
    category.addSubCategory(bakeries);
    POISubCategory bagels = new POISubCategory("Bagels");
    bagels.setCount(2);
    category.addSubCategory(bagels);
    POISubCategory gastropubs = new POISubCategory("Gastropubs");
    gastropubs.setCount(3);
    category.addSubCategory(gastropubs);

    // Sub-categories are written in the order they were added, whether or not they are defaults.
    POISubCategory american = new POISubCategory("American");
    american.setCount(4);
    category.addSubCategory(american);
    POISubCategory Moroccan = new POISubCategory("Moroccan");
    Moroccan.setCount(5);
    category.addSubCategory(Moroccan);
    POISubCategory eastern = new POISubCategory("Middle Eastern");
    // Two sub-categories may share a count. Each is written with its own numPOIs.
    eastern.setCount(3);
    category.addSubCategory(eastern);
    POISubCategory tapas = new POISubCategory("Tapas/Small Plates");
    tapas.setCount(2);
    category.addSubCategory(tapas);
    POISubCategory thai = new POISubCategory("Thai");
    thai.setCount(1);
    // Eight sub-categories are added in all, and the literal's subCategory array holds exactly
    // eight objects.
    category.addSubCategory(thai);

    // Written as cgroup.
    category.setCgroup(2);
    
    try {
      // encodeCategory takes only the category. Sub-categories, prices, times and default flags
      // all come out of this one call.
      JSONObject jsonNode = com.lannenex.util.JSONEncoder.encodeCategory(category);

      String jsonString = jsonNode.toString();
      System.out.println(jsonString);
      
      // Each sub-category carries its own prices rather than the category's. None are set here, so
      // every sub-category shows lowPrice and highPrice of 0, while the category itself shows 2
      // and 4.
      String expectedString = "{\"id\":\"281ae798-6187-43a9-928f-15a3ab9e5c41\",\"cgroup\":2,\"subCategory\":[{\"numPOIs\":1,\"id\":\"\",\"default\":true,\"name\":\"Bakeries\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":2,\"id\":\"\",\"default\":true,\"name\":\"Bagels\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":3,\"id\":\"\",\"default\":true,\"name\":\"Gastropubs\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":4,\"id\":\"\",\"default\":false,\"name\":\"American\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":5,\"id\":\"\",\"default\":false,\"name\":\"Moroccan\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":3,\"id\":\"\",\"default\":false,\"name\":\"Middle Eastern\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":2,\"id\":\"\",\"default\":false,\"name\":\"Tapas/Small Plates\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":1,\"id\":\"\",\"default\":false,\"name\":\"Thai\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"}],\"startTime_ti\":25200,\"displayName_s\":\"Breakfast & Brunch\",\"name\":\"breakfast\",\"duration_ti\":1800,\"lowPrice\":2,\"highPrice\":4,\"endTime_ti\":43200,\"goodForRandom_b\":true,\"available\":true,\"objectType\":\"category\"}";
      // Both strings are printed, but unlike the POI tests no difference is computed here.
      System.out.println(expectedString);
      // Besides the values set above, the literal requires goodForRandom_b true, available true
      // and objectType category. No call here sets them, so the encoder must supply all three.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }

  /**
   * Checks how a category's tags are written, here with a single tag. It also checks that a
   * sub-category name containing an ampersand passes through unchanged.
   */
  @Test
  public final void testEncodeCategoryWithOneTag() {

    // Same setup as testEncodeCategory but with other names, a cgroup of 1 and one tag.
    POICategory category = new POICategory("museums", "Museums");

    category.setHighPrice(4);
    category.setLowPrice(2);
    category.setId("281ae798-6187-43a9-928f-15a3ab9e5c41");
    // These values repeat testEncodeCategory, so the literal again has duration_ti 1800,
    // startTime_ti 25200 and endTime_ti 43200.
    category.setDuration(30 * 60);
    category.setMinDuration(30 * 60);
    category.setMaxDuration(2 * 60 * 60);
    category.setStartTime(7 * 60 * 60);
    category.setEndTime(12 * 60 * 60);

    ArrayList<String> defaultSubs = new ArrayList<String>();
    defaultSubs.add("Contemporary");
    defaultSubs.add("Art Galleries");
    defaultSubs.add("Fine Art");
    // Contemporary, Art Galleries and Fine Art each match, by exact name, a sub-category added
    // below, and those three come out with default true.
    category.setDefaultSubs(defaultSubs);

    category.setFoodState(1);

    // The written name comes from the constructor argument, Contemporary, not from the variable
    // name reused from testEncodeCategory.
    POISubCategory bakeries = new POISubCategory("Contemporary");
    bakeries.setCount(1);
    category.addSubCategory(bakeries);
    POISubCategory bagels = new POISubCategory("Art Galleries");
    bagels.setCount(2);
    category.addSubCategory(bagels);
    POISubCategory gastropubs = new POISubCategory("Fine Art");
    gastropubs.setCount(3);
    category.addSubCategory(gastropubs);

    POISubCategory american = new POISubCategory("World History");
    american.setCount(4);
    category.addSubCategory(american);
    // Local History & Culture keeps its ampersand as a plain character in the expected JSON, since
    // JSON strings need no escape for it.
    POISubCategory Moroccan = new POISubCategory("Local History & Culture");
    Moroccan.setCount(5);
    category.addSubCategory(Moroccan);

    // 1 comes out as cgroup 1, just as testEncodeCategory's 2 came out as cgroup 2.
    category.setCgroup(1);
    // A single tag is still written as a one-element attr_tag array, and the library places it
    // first in this expected string.
    category.addTag("fr");
    
    try {
      JSONObject jsonNode = com.lannenex.util.JSONEncoder.encodeCategory(category);

      String jsonString = jsonNode.toString();
      System.out.println(jsonString);
      
      // The five sub-categories keep their insertion order. Only the three names in the default
      // list are marked default:true.
      String expectedString = "{\"attr_tag\":[\"fr\"],\"id\":\"281ae798-6187-43a9-928f-15a3ab9e5c41\",\"cgroup\":1,\"subCategory\":[{\"numPOIs\":1,\"id\":\"\",\"default\":true,\"name\":\"Contemporary\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":2,\"id\":\"\",\"default\":true,\"name\":\"Art Galleries\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":3,\"id\":\"\",\"default\":true,\"name\":\"Fine Art\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":4,\"id\":\"\",\"default\":false,\"name\":\"World History\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":5,\"id\":\"\",\"default\":false,\"name\":\"Local History & Culture\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"}],\"startTime_ti\":25200,\"displayName_s\":\"Museums\",\"name\":\"museums\",\"duration_ti\":1800,\"lowPrice\":2,\"highPrice\":4,\"endTime_ti\":43200,\"goodForRandom_b\":true,\"available\":true,\"objectType\":\"category\"}";
      System.out.println(expectedString);
      // Compared with testEncodeCategory's literal, this one adds attr_tag. It keeps the same
      // category-level keys, including goodForRandom_b, available and objectType.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }
  

  /**
   * Checks a category with two tags and no cgroup set, so the literal pins both the tag order and
   * the value written for an unset cgroup.
   */
  @Test
  public final void testEncodeCategoryWithTwoTags() {

    // Same as the one-tag test except that setCgroup is never called and a second tag is added.
    POICategory category = new POICategory("museums", "Museums");

    category.setHighPrice(4);
    category.setLowPrice(2);
    category.setId("281ae798-6187-43a9-928f-15a3ab9e5c41");
    category.setDuration(30 * 60);
    category.setMinDuration(30 * 60);
    category.setMaxDuration(2 * 60 * 60);
    category.setStartTime(7 * 60 * 60);
    category.setEndTime(12 * 60 * 60);

    ArrayList<String> defaultSubs = new ArrayList<String>();
    defaultSubs.add("Contemporary");
    defaultSubs.add("Art Galleries");
    defaultSubs.add("Fine Art");
    category.setDefaultSubs(defaultSubs);

    category.setFoodState(1);

    POISubCategory bakeries = new POISubCategory("Contemporary");
    bakeries.setCount(1);
    category.addSubCategory(bakeries);
    POISubCategory bagels = new POISubCategory("Art Galleries");
    bagels.setCount(2);
    category.addSubCategory(bagels);
    POISubCategory gastropubs = new POISubCategory("Fine Art");
    gastropubs.setCount(3);
    category.addSubCategory(gastropubs);

    POISubCategory american = new POISubCategory("World History");
    american.setCount(4);
    category.addSubCategory(american);
    POISubCategory Moroccan = new POISubCategory("Local History & Culture");
    Moroccan.setCount(5);
    // The same five sub-categories as in the one-tag test, in the same order and with the same
    // counts 1 to 5.
    category.addSubCategory(Moroccan);

    category.addTag("fr");
    // Tags are written in the order they were added, as fr, hip.
    category.addTag("hip");
    
    try {
      JSONObject jsonNode = com.lannenex.util.JSONEncoder.encodeCategory(category);

      String jsonString = jsonNode.toString();
      System.out.println(jsonString);
      
      // With setCgroup never called, the category is written with cgroup 0.
      String expectedString = "{\"attr_tag\":[\"fr\",\"hip\"],\"id\":\"281ae798-6187-43a9-928f-15a3ab9e5c41\",\"cgroup\":0,\"subCategory\":[{\"numPOIs\":1,\"id\":\"\",\"default\":true,\"name\":\"Contemporary\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":2,\"id\":\"\",\"default\":true,\"name\":\"Art Galleries\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":3,\"id\":\"\",\"default\":true,\"name\":\"Fine Art\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":4,\"id\":\"\",\"default\":false,\"name\":\"World History\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"},{\"numPOIs\":5,\"id\":\"\",\"default\":false,\"name\":\"Local History & Culture\",\"lowPrice\":0,\"highPrice\":0,\"objectType\":\"subCategory\"}],\"startTime_ti\":25200,\"displayName_s\":\"Museums\",\"name\":\"museums\",\"duration_ti\":1800,\"lowPrice\":2,\"highPrice\":4,\"endTime_ti\":43200,\"goodForRandom_b\":true,\"available\":true,\"objectType\":\"category\"}";
      System.out.println(expectedString);
      // The cgroup key is expected to be present with 0 rather than missing, so an encoder that
      // left out an unset cgroup would fail here.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }

  /**
   * Checks encodeSubCategory directly, with no parent category involved.
   */
  @Test
  public final void testEncodeSubCategory() {

    ArrayList<String> categories = new ArrayList<String>();
    categories.add("lunch");
    categories.add("dinner");
    categories.add("breakfast");

    // The no-argument constructor is followed by setters. setCount is never called, so numPOIs
    // comes out as 0.
    POISubCategory subCategory = new POISubCategory();

    // The name keeps its parentheses and space in the output.
    subCategory.setName("American (New)");
    // The sub-categories added to categories above come out with an empty id. This one has an id
    // set, and it is written unchanged.
    subCategory.setId("395bcf5-da59-11df-937b-0800200c9a66");
    // The category list and the three durations do not appear in the expected string. A
    // sub-category writes only numPOIs, id, default, name, its prices and objectType.
    subCategory.setCategories(categories);
    // The flag set here appears as default true. In the category tests no sub-category calls
    // setDefault, yet the ones named in the category's default list come out true.
    subCategory.setDefault(true);
    subCategory.setDuration(60 * 60);
    subCategory.setMaxDuration(75 * 60);
    subCategory.setMinDuration(45 * 60);
    subCategory.setHighPrice(4);
    subCategory.setLowPrice(1);

    try {
      JSONObject jsonNode = com.lannenex.util.JSONEncoder.encodeSubCategory(subCategory);

      String jsonString = jsonNode.toString();
      
      // lowPrice 1 and highPrice 4 come straight from the setters below the name.
      String expectedString = "{\"numPOIs\":0,\"id\":\"395bcf5-da59-11df-937b-0800200c9a66\",\"default\":true,\"name\":\"American (New)\",\"lowPrice\":1,\"highPrice\":4,\"objectType\":\"subCategory\"}";
      
      // Exactly seven keys are expected. An extra key, for example for the durations or the
      // category list set above, would make similar return false.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }

  /**
   * Checks encodeGeoCenter with a base URL that applies to the image fields.
   */
  @Test
  public final void testEncodeGeoCenter() {

    // The first two arguments become latlon_0_coordinate and latlon_1_coordinate. The third does
    // not appear under any key in the expected string.
    GeoCenter gc = new GeoCenter(37.784198761, -122.419999268, 6);

    // The location id of 1 leaves no key in the expected literal.
    gc.setLocationId(1);
    // The display name comes out under displayName_s, the same key the category tests use for
    // theirs.
    gc.setDisplayName("San Francisco");
    gc.setId("1cbe971f-7263-40ed-852d-2b8b98dcba95");
    gc.setIphone_img_lres("1cbe971f-7263-40ed-852d-2b8b98dcba95.jpg");
    // The @ in this name is kept as is in the resulting URL; no URL encoding is applied.
    gc.setIphone_img_hres("1cbe971f-7263-40ed-852d-2b8b98dcba95@2x.jpg");

    // The six Android names below are prefixed the same way. Each is written under its setter name
    // in lower case, such as android_p_mdpi.
    gc.setAndroid_p_mdpi("geocenterID_p_mdpi.jpg");
    gc.setAndroid_p_xhdpi("geocenterID_p_xhdpi.jpg");
    gc.setAndroid_p_hdpi("geocenterID_p_hdpi.jpg");

    gc.setAndroid_l_mdpi("geocenterID_l_mdpi.jpg");
    gc.setAndroid_l_xhdpi("geocenterID_l_xhmdpi.jpg");
    gc.setAndroid_l_hdpi("geocenterID_l_hdpi.jpg");
    // The radius is not written.
    gc.setMax_radius(16.0F);
    // Bounds and store links are written as given, without the base URL in front.
    gc.setBounds_ne("37.838,-122.347");
    gc.setBounds_sw("37.693,-122.53");
    gc.setIos_link("http://app.example/ios");
    gc.setAndroid_link("http://app.example/android");

    try {
      // image names are prefixed with the given base url
      JSONObject jsonNode = com.lannenex.util.JSONEncoder.encodeGeoCenter(gc, "http://cdn.example/");

      String jsonString = jsonNode.toString();
      System.out.println(jsonString);
      
      // pt_b:false is present although nothing here sets it, and objectType is gc.
      String expectedString = "{\"iphone_img_lres\":\"http://cdn.example/1cbe971f-7263-40ed-852d-2b8b98dcba95.jpg\",\"android_p_xhdpi\":\"http://cdn.example/geocenterID_p_xhdpi.jpg\",\"pt_b\":false,\"android_p_mdpi\":\"http://cdn.example/geocenterID_p_mdpi.jpg\",\"bounds_sw\":\"37.693,-122.53\",\"android_link\":\"http://app.example/android\",\"android_l_xhdpi\":\"http://cdn.example/geocenterID_l_xhmdpi.jpg\",\"android_l_mdpi\":\"http://cdn.example/geocenterID_l_mdpi.jpg\",\"ios_link\":\"http://app.example/ios\",\"id\":\"1cbe971f-7263-40ed-852d-2b8b98dcba95\",\"bounds_ne\":\"37.838,-122.347\",\"android_p_hdpi\":\"http://cdn.example/geocenterID_p_hdpi.jpg\",\"displayName_s\":\"San Francisco\",\"iphone_img_hres\":\"http://cdn.example/1cbe971f-7263-40ed-852d-2b8b98dcba95@2x.jpg\",\"latlon_1_coordinate\":-122.419999268,\"latlon_0_coordinate\":37.784198761,\"objectType\":\"gc\",\"android_l_hdpi\":\"http://cdn.example/geocenterID_l_hdpi.jpg\"}";
      
      // Eighteen keys are expected: eight image URLs, two bounds, two links, id, displayName_s,
      // the two coordinates, pt_b and objectType. The location id and the radius set above have no
      // key.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }
  
  /**
   * Encodes a path node with two POIs, Cafe Du Nord and Blue Bottle Coffee, first with Cafe Du Nord
   * as the main POI and then with Blue Bottle Coffee, and compares each json string with the
   * expected one, printing their difference.
   */
  @Test
  public final void test_bug_959() {
    
    // Start with Cafe Du Nord as main POI and validate json string
    POI poi1 = new POI("Cafe Du Nord", 37.76664, -122.430471, 1);
    // The first POI has no categories, hours, booking fields or durations. None of those keys
    // appear in its expected object, so unset fields produce no key.
    poi1.setAddress("test address");
    // The first POI keeps the name, coordinates, id, rating and review count used for Cafe Du Nord
    // in the other tests. Its object differs from testEncodePOI's only by the keys left out and by
    // main.
    poi1.setLocality("San Francisco");
    poi1.setRegion("CA");
    poi1.setReviewsURL("http://www.yelp.com/biz/cafe-du-nord-san-francisco-2");
    poi1.setRatingImgUrl(
        "http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png");
    poi1.setImgUrl("http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg");
    poi1.setWebsite("http://www.cafedunord.com/");
    poi1.setYid("cafe-du-nord-san-francisco-2");
    poi1.setPhone("(415) 861-5016");
    poi1.setDescription(
        "Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.");
    poi1.setPriceRange(2);
    poi1.setId("d2baba524994f6a173affe5d3b269b79");
    poi1.setRating(35);
    poi1.setReviewcount(600);
    // The main flag is an ordinary boolean free field and is written unchanged under main.
    poi1.setFieldValue("main", true);
    
    // The second POI has its own coordinates, which come out as latlon_0_coordinate 37.7763613 and
    // latlon_1_coordinate -122.4232339.
    POI poi2 = new POI("Blue Bottle Coffee", 37.7763613, -122.4232339, 1);
    poi2.setAddress("315 Linden St");
    poi2.setLocality("San Francisco");
    poi2.setRegion("CA");
    poi2.setReviewsURL("http://www.yelp.com/biz/EFefgQdk_19WxQXvVtwEog");
    poi2.setRatingImgUrl(
        "http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png");
    // Both POIs share this image URL and rating image URL, and each writes them in full inside its
    // own object.
    poi2.setImgUrl("http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg");
    // The leading > is kept in the expected string, so the encoder does not trim or check website
    // values.
    poi2.setWebsite(">http://bluebottlecoffee.net");
    poi2.setYid("EFefgQdk_19WxQXvVtwEog");
    // The second POI also has no phone or description, and its expected object has neither key.
    poi2.setPriceRange(2);
    poi2.setId("3f359dc6e5fd44a085807693d44b54f2");
    poi2.setRating(35);
    // 1305 comes out as reviewcount 1305.
    poi2.setReviewcount(1305);
    // main false is written as the JSON boolean false. A kids_i of 0 in test_bug_1238 leaves no
    // key, so the encoder handles a false boolean and a zero integer differently.
    poi2.setFieldValue("main", false);
    
    // The no-argument constructor is used and the POIs are added afterward. No times are set, and
    // none are written.
    PathNode pathNode = new PathNode();
    // addPOI appends, so Cafe Du Nord ends up first in the pois array and Blue Bottle Coffee
    // second, the order the literal expects.
    pathNode.addPOI(poi1);
    pathNode.addPOI(poi2);
    // The destination index does not appear in the output, and pois stays in addPOI order.
    pathNode.setDestinationIndex(0); // Cafe Du Nord as destination
    pathNode.setNodeType("poi");

    try {
      JSONObject jsonNode = com.lannenex.util.JSONEncoder.encodePathNode(pathNode, null, null);

      String jsonString = jsonNode.toString();
      System.out.println(jsonString);
      
      // Both POIs appear in pois in the order they were added. main:true on the first comes from
      // its field, not from the destination index.
      String expectedString = "{\"nt\":\"poi\",\"pois\":[{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"phone\":\"(415) 861-5016\",\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"website\":\"http://www.cafedunord.com/\",\"priceRange_ti\":2,\"reviews_url\":\"http://www.yelp.com/biz/cafe-du-nord-san-francisco-2\",\"reviewcount\":600,\"isOpen\":true,\"main\":true,\"id\":\"d2baba524994f6a173affe5d3b269b79\",\"address\":\"test address\",\"description\":\"Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.\",\"name\":\"Cafe Du Nord\",\"latlon_1_coordinate\":-122.430471,\"locality\":\"San Francisco\",\"rating\":35,\"yid\":\"cafe-du-nord-san-francisco-2\",\"latlon_0_coordinate\":37.76664},{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"website\":\">http://bluebottlecoffee.net\",\"priceRange_ti\":2,\"reviews_url\":\"http://www.yelp.com/biz/EFefgQdk_19WxQXvVtwEog\",\"reviewcount\":1305,\"isOpen\":true,\"main\":false,\"id\":\"3f359dc6e5fd44a085807693d44b54f2\",\"address\":\"315 Linden St\",\"name\":\"Blue Bottle Coffee\",\"latlon_1_coordinate\":-122.4232339,\"locality\":\"San Francisco\",\"rating\":35,\"yid\":\"EFefgQdk_19WxQXvVtwEog\",\"latlon_0_coordinate\":37.7763613}],\"objectType\":\"pathNode\"}";
      System.out.println(expectedString);
      
      // The difference is printed only and does not decide the outcome.
      String diff = StringUtils.difference(jsonString, expectedString);
      System.out.println(diff);
      
      // Arrays are compared in order, so the first object in pois must match Cafe Du Nord and the
      // second Blue Bottle Coffee.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
    
    // Change the main POI into Blue Bottle Coffee and validate json string again
    poi2.setFieldValue("main", true);
    // The same POI objects are changed in place. The first node was already encoded and checked,
    // so these changes cannot affect that result. setFieldValue replaces the earlier main value,
    // and each POI carries a single main key in the second literal.
    poi1.setFieldValue("main", false);
    
    // The fresh node receives the POIs in the same order, Cafe Du Nord first, so the pois array
    // order matches the first half.
    PathNode pathNode1 = new PathNode();
    pathNode1.addPOI(poi1);
    pathNode1.addPOI(poi2);
    // Moving the destination to index 1 leaves the pois order unchanged in the expected string
    // below. Only the main values differ from the first half.
    pathNode1.setDestinationIndex(1); // Blue Bottle Coffee as destination
    pathNode1.setNodeType("poi");

    try {
      JSONObject jsonNode = com.lannenex.util.JSONEncoder.encodePathNode(pathNode1, null, null);

      String jsonString = jsonNode.toString();
      System.out.println(jsonString);
      
      // Same keys as the first half; only the boolean values swap.
      String expectedString = "{\"nt\":\"poi\",\"pois\":[{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"phone\":\"(415) 861-5016\",\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"website\":\"http://www.cafedunord.com/\",\"priceRange_ti\":2,\"reviews_url\":\"http://www.yelp.com/biz/cafe-du-nord-san-francisco-2\",\"reviewcount\":600,\"isOpen\":true,\"main\":false,\"id\":\"d2baba524994f6a173affe5d3b269b79\",\"address\":\"test address\",\"description\":\"Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.\",\"name\":\"Cafe Du Nord\",\"latlon_1_coordinate\":-122.430471,\"locality\":\"San Francisco\",\"rating\":35,\"yid\":\"cafe-du-nord-san-francisco-2\",\"latlon_0_coordinate\":37.76664},{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"website\":\">http://bluebottlecoffee.net\",\"priceRange_ti\":2,\"reviews_url\":\"http://www.yelp.com/biz/EFefgQdk_19WxQXvVtwEog\",\"reviewcount\":1305,\"isOpen\":true,\"main\":true,\"id\":\"3f359dc6e5fd44a085807693d44b54f2\",\"address\":\"315 Linden St\",\"name\":\"Blue Bottle Coffee\",\"latlon_1_coordinate\":-122.4232339,\"locality\":\"San Francisco\",\"rating\":35,\"yid\":\"EFefgQdk_19WxQXvVtwEog\",\"latlon_0_coordinate\":37.7763613}],\"objectType\":\"pathNode\"}";
      System.out.println(expectedString);
      
      String diff = StringUtils.difference(jsonString, expectedString);
      System.out.println(diff);
      
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }
  
  /**
   * Encodes the integer field 'kids_i' of two POIs to json.
   */
  @Test
  public final void test_bug_1238() {
    
    // Start with Cafe Du Nord as main POI and validate json string
    POI poi1 = new POI("Cafe Du Nord", 37.76664, -122.430471, 1);
    // The first POI is built as in test_bug_959, with kids_i added below.
    poi1.setAddress("test address");
    poi1.setLocality("San Francisco");
    poi1.setRegion("CA");
    poi1.setReviewsURL("http://www.yelp.com/biz/cafe-du-nord-san-francisco-2");
    poi1.setRatingImgUrl(
        "http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png");
    poi1.setImgUrl("http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg");
    poi1.setWebsite("http://www.cafedunord.com/");
    poi1.setYid("cafe-du-nord-san-francisco-2");
    poi1.setPhone("(415) 861-5016");
    poi1.setDescription(
        "Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.");
    poi1.setPriceRange(2);
    poi1.setId("d2baba524994f6a173affe5d3b269b79");
    poi1.setRating(35);
    poi1.setReviewcount(600);
    poi1.setFieldValue("main", true);
    // A kids_i of 0 does not appear in this POI's expected object, while the 1 on the second POI
    // does. A zero kids_i is not written.
    poi1.setFieldValue("kids_i", 0);
    
    POI poi2 = new POI("Blue Bottle Coffee", 37.7763613, -122.4232339, 1);
    poi2.setAddress("315 Linden St");
    poi2.setLocality("San Francisco");
    poi2.setRegion("CA");
    poi2.setReviewsURL("http://www.yelp.com/biz/EFefgQdk_19WxQXvVtwEog");
    poi2.setRatingImgUrl(
        "http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png");
    poi2.setImgUrl("http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg");
    poi2.setWebsite(">http://bluebottlecoffee.net");
    poi2.setYid("EFefgQdk_19WxQXvVtwEog");
    poi2.setPriceRange(2);
    poi2.setId("3f359dc6e5fd44a085807693d44b54f2");
    poi2.setRating(35);
    poi2.setReviewcount(1305);
    poi2.setFieldValue("main", false);
    // Nonzero, so it is written as kids_i:1 after id.
    poi2.setFieldValue("kids_i", 1);
    
    // The node is built like the first one in test_bug_959: the no-argument constructor, the POIs
    // added in order, and destination 0.
    PathNode pathNode = new PathNode();
    pathNode.addPOI(poi1);
    pathNode.addPOI(poi2);
    pathNode.setDestinationIndex(0); // Cafe Du Nord as destination
    pathNode.setNodeType("poi");

    try {
      JSONObject jsonNode = com.lannenex.util.JSONEncoder.encodePathNode(pathNode, null, null);

      String jsonString = jsonNode.toString();
      System.out.println(jsonString);
      
      // Only Blue Bottle Coffee carries kids_i here, because Cafe Du Nord's value is 0.
      String expectedString = "{\"nt\":\"poi\",\"pois\":[{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"phone\":\"(415) 861-5016\",\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"website\":\"http://www.cafedunord.com/\",\"priceRange_ti\":2,\"reviews_url\":\"http://www.yelp.com/biz/cafe-du-nord-san-francisco-2\",\"reviewcount\":600,\"isOpen\":true,\"main\":true,\"id\":\"d2baba524994f6a173affe5d3b269b79\",\"address\":\"test address\",\"description\":\"Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.\",\"name\":\"Cafe Du Nord\",\"latlon_1_coordinate\":-122.430471,\"locality\":\"San Francisco\",\"rating\":35,\"yid\":\"cafe-du-nord-san-francisco-2\",\"latlon_0_coordinate\":37.76664},{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"website\":\">http://bluebottlecoffee.net\",\"priceRange_ti\":2,\"reviews_url\":\"http://www.yelp.com/biz/EFefgQdk_19WxQXvVtwEog\",\"reviewcount\":1305,\"isOpen\":true,\"main\":false,\"id\":\"3f359dc6e5fd44a085807693d44b54f2\",\"kids_i\":1,\"address\":\"315 Linden St\",\"name\":\"Blue Bottle Coffee\",\"latlon_1_coordinate\":-122.4232339,\"locality\":\"San Francisco\",\"rating\":35,\"yid\":\"EFefgQdk_19WxQXvVtwEog\",\"latlon_0_coordinate\":37.7763613}],\"objectType\":\"pathNode\"}";
      System.out.println(expectedString);
      
      String diff = StringUtils.difference(jsonString, expectedString);
      System.out.println(diff);
      
      // Only Blue Bottle Coffee may carry kids_i here. A kids_i of 0 on Cafe Du Nord in the output
      // would be an extra key, and similar would return false.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
    
    // Change the kids_i values and validate json string again
    poi2.setFieldValue("kids_i", 2);
    // Both values are now nonzero, so both POIs are written with kids_i. The extra key on Cafe Du
    // Nord moves locality ahead of latlon_1_coordinate in the expected string, which shows the
    // library reordering keys when the key set changes.
    poi1.setFieldValue("kids_i", 1);
    
    // setFieldValue on a key already set replaces the value. Blue Bottle Coffee now expects kids_i
    // 2 rather than 1, and Cafe Du Nord expects 1 where its 0 left no key before.
    PathNode pathNode1 = new PathNode();
    pathNode1.addPOI(poi1);
    pathNode1.addPOI(poi2);
    // The destination moves to index 1 as in test_bug_959, but main is not changed here. Cafe Du
    // Nord stays main true and Blue Bottle Coffee main false in the second literal.
    pathNode1.setDestinationIndex(1); // Blue Bottle Coffee as destination
    pathNode1.setNodeType("poi");

    try {
      JSONObject jsonNode = com.lannenex.util.JSONEncoder.encodePathNode(pathNode1, null, null);

      String jsonString = jsonNode.toString();
      System.out.println(jsonString);
      
      // Each POI shows its own kids_i, 1 and 2, so the values are not shared or summed between the
      // POIs of one node.
      String expectedString = "{\"nt\":\"poi\",\"pois\":[{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"phone\":\"(415) 861-5016\",\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"website\":\"http://www.cafedunord.com/\",\"priceRange_ti\":2,\"reviews_url\":\"http://www.yelp.com/biz/cafe-du-nord-san-francisco-2\",\"reviewcount\":600,\"isOpen\":true,\"main\":true,\"id\":\"d2baba524994f6a173affe5d3b269b79\",\"kids_i\":1,\"address\":\"test address\",\"description\":\"Cafe Du Nord is a nightclub, restaurant and live music venue located in the landmark Swedish-American building in the Upper Market district of San Francisco. Although the Du Nord is known for the quality of the national music acts it showcases, the club retains the ambiance of a classic lounge. Built in 1907, it has maintained its Victorian interiors, featuring the original faux decorated paneling and wainscoting, and a forty-foot hand carved mahogany bar. Details throughout the club hearken back to its past life as a notorious speakeasy during Prohibition. The rich red walls and dark wood interior create the perfect environment to enjoy classic cocktails and the most eclectic live music in town seven nights a week.\",\"name\":\"Cafe Du Nord\",\"locality\":\"San Francisco\",\"latlon_1_coordinate\":-122.430471,\"rating\":35,\"yid\":\"cafe-du-nord-san-francisco-2\",\"latlon_0_coordinate\":37.76664},{\"img_url\":\"http://s3-media2.ak.yelpcdn.com/bphoto/G5cdMBX_xDbLCTJQJpHV8g/m.jpg\",\"region\":\"CA\",\"rating_img_url\":\"http://media4.ak.yelpcdn.com/static/201012162808913227/img/ico/stars/stars_map.png\",\"website\":\">http://bluebottlecoffee.net\",\"priceRange_ti\":2,\"reviews_url\":\"http://www.yelp.com/biz/EFefgQdk_19WxQXvVtwEog\",\"reviewcount\":1305,\"isOpen\":true,\"main\":false,\"id\":\"3f359dc6e5fd44a085807693d44b54f2\",\"kids_i\":2,\"address\":\"315 Linden St\",\"name\":\"Blue Bottle Coffee\",\"latlon_1_coordinate\":-122.4232339,\"locality\":\"San Francisco\",\"rating\":35,\"yid\":\"EFefgQdk_19WxQXvVtwEog\",\"latlon_0_coordinate\":37.7763613}],\"objectType\":\"pathNode\"}";
      System.out.println(expectedString);
      
      String diff = StringUtils.difference(jsonString, expectedString);
      System.out.println(diff);
      
      // The literal places locality before latlon_1_coordinate for Cafe Du Nord only. Since
      // similar ignores key order, that placement does not affect the result.
      assertTrue(new JSONObject(expectedString).similar(new JSONObject(jsonString)));
    } catch (JSONException e) {
      e.printStackTrace();
      fail(e.getMessage());
    }
  }
  
}
