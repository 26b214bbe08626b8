/*
 * Checks the static helpers of JSONDecoder against hand-built org.json input: flat POI decoding
 * with categories and subcategories, typed array decoding, date parsing in a named zone,
 * Sunday-based start and end day indices under two zones, seconds into the local day, and choosing
 * a path node's destination POI from the "main" flag. The class has no fields, so each test builds
 * its own input, calls the decoder and compares the result with the values it put in. Keys and
 * expected values are written side by side, so changing an input means changing its matching
 * assertion.
 */
package com.lannenex.util.test;

import com.lannenex.exception.LannenexException;
import com.lannenex.model.POI;
import com.lannenex.model.PathNode;
import com.lannenex.util.JSONDecoder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Test;

/**
 * Unit tests for JSONDecoder. Each test builds its JSON by hand with org.json and, in most tests,
 * fails on any JSONException raised while building or decoding.
 */
public class JSONDecoderTest {
	
	/**
	 * Decodes one flat POI object and checks that each key lands on its getter or stays reachable
	 * through the generic field lookups.
	 */
	@Test
	public final void testDecodePOI(){
		
		JSONObject poi = new JSONObject();
		
		try {
			poi.put("name", "poi1");
			poi.put("phone", "(415) 123-4567");
			// "latlon_0_coordinate" is read as latitude and "latlon_1_coordinate" as longitude.
			// The zero delta in the asserts below means the decoder must return the exact double.
			poi.put("latlon_0_coordinate", 37.123456);
			poi.put("latlon_1_coordinate", -122.123456);
			// The id is compared as the whole string, so the decoder must keep it as one value and
			// not split it at the dashes.
			poi.put("id", "abcdefg-1234567-hijklmnop");
			poi.put("yid", "qwerty12345");
			// The rating goes in as the integer 45 and is compared as 45, so no scaling is
			// expected on decode.
			poi.put("rating", 45);
			// This key has no named getter in the asserts and is read back through the generic
			// getFieldValue lookup by its JSON name.
			poi.put("yelp_reviewcount_cache", 90);
			poi.put("address", "123 Main St., San Francisco, CA 94110");
			poi.put("locality", "San Francisco");
			poi.put("region", "CA");
			poi.put("reviews_url", "http://m.yelp.com");
			poi.put("rating_img_url", "http://m.yelp.com/image");
			poi.put("img_url", "http://media.example/image");
			// priceRange_ti is read back through getPriceRange, so the decoder has to map this
			// suffixed key onto the price range.
			poi.put("priceRange_ti", 2);
			// booking_label and booking_url are read back by key with getStringFieldValue, so they
			// must stay reachable under their JSON names.
			poi.put("booking_label", "product name");
			poi.put("booking_url", "http://viator.com");
			poi.put("description", "description");
			poi.put("instagramid_i", 123456789);
			
			// The same array builds the JSON and serves as the expected value, so a change to
			// these names updates both sides.
			String[] aCategories = new String[] {"cat0", "cat1", "cat2"};
			JSONArray categories = new JSONArray(aCategories);
			poi.put("cat", categories);
			
			// This decodePOI call takes only the object, and the category strings come from the
			// "cat" key.
			POI decodedPOI = JSONDecoder.decodePOI(poi);
			
			Assert.assertTrue(decodedPOI.getName().equals("poi1"));
			Assert.assertTrue(decodedPOI.getPhone().equals("(415) 123-4567"));
			Assert.assertEquals(decodedPOI.getLat(), 37.123456, 0d);
			Assert.assertEquals(decodedPOI.getLon(), -122.123456, 0d);
			Assert.assertTrue(decodedPOI.getId().equals("abcdefg-1234567-hijklmnop"));
			Assert.assertEquals(decodedPOI.getRating(), 45);
			// The review count goes through toString and parseInt, so any stored type that prints
			// as 90 passes.
			Assert.assertEquals(Integer.parseInt((decodedPOI.getFieldValue("yelp_reviewcount_cache")).toString()), 90);
			Assert.assertTrue(decodedPOI.getAddress().equals("123 Main St., San Francisco, CA 94110"));
			Assert.assertTrue(decodedPOI.getLocality().equals("San Francisco"));
			Assert.assertTrue(decodedPOI.getRegion().equals("CA"));
			Assert.assertTrue(decodedPOI.getReviewsURL().equals("http://m.yelp.com"));
			Assert.assertTrue(decodedPOI.getRatingImgUrl().equals("http://m.yelp.com/image"));
			Assert.assertTrue(decodedPOI.getImgUrl().equals("http://media.example/image"));
			Assert.assertTrue(decodedPOI.getStringFieldValue("booking_label").equals("product name"));
			Assert.assertTrue(decodedPOI.getStringFieldValue("booking_url").equals("http://viator.com"));
			Assert.assertTrue(decodedPOI.getDescription().equals("description"));
			Assert.assertEquals(decodedPOI.getPriceRange(), 2);
			// Categories are compared element by element, so the decoder must keep the JSON array
			// order.
			Assert.assertArrayEquals(decodedPOI.getCategories().toArray(), aCategories);
			// Unlike the review count, this value is compared without conversion, so the decoded
			// object must equal the boxed int 123456789.
			Assert.assertEquals(decodedPOI.getFieldValue("instagramid_i"), 123456789);
			
		} catch (JSONException e) {
			// printStackTrace writes the full trace to standard error before fail ends the test
			// with only the exception message.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Builds the same POI as testDecodePOI without instagramid_i and adds a "subCategory" array,
	 * so categories and subcategories must each decode from their own key.
	 */
	@Test
	public final void testDecodePOI_with_subCategories(){
		
		JSONObject poi = new JSONObject();
		
		try {
			poi.put("name", "poi1");
			poi.put("phone", "(415) 123-4567");
			poi.put("latlon_0_coordinate", 37.123456);
			poi.put("latlon_1_coordinate", -122.123456);
			poi.put("id", "abcdefg-1234567-hijklmnop");
			poi.put("yid", "qwerty12345");
			poi.put("rating", 45);
			poi.put("yelp_reviewcount_cache", 90);
			poi.put("address", "123 Main St., San Francisco, CA 94110");
			poi.put("locality", "San Francisco");
			poi.put("region", "CA");
			poi.put("reviews_url", "http://m.yelp.com");
			poi.put("rating_img_url", "http://m.yelp.com/image");
			poi.put("img_url", "http://media.example/image");
			poi.put("priceRange_ti", 2);
			poi.put("booking_label", "product name");
			poi.put("booking_url", "http://viator.com");
			poi.put("description", "description");
			
			String[] aCategories = new String[] {"cat0", "cat1", "cat2"};
			JSONArray categories = new JSONArray(aCategories);
			// Subcategory strings differ from the category strings, so filling either list from
			// the wrong key fails the checks below.
			String[] aSubCategories = new String[] {"Sub0", "Sub1", "Sub2"};
			JSONArray subCategories = new JSONArray(aSubCategories);
			poi.put("cat", categories);
			poi.put("subCategory", subCategories);
			
			POI decodedPOI = JSONDecoder.decodePOI(poi);
			
			Assert.assertTrue(decodedPOI.getName().equals("poi1"));
			Assert.assertTrue(decodedPOI.getPhone().equals("(415) 123-4567"));
			Assert.assertEquals(decodedPOI.getLat(), 37.123456, 0d);
			Assert.assertEquals(decodedPOI.getLon(), -122.123456, 0d);
			Assert.assertTrue(decodedPOI.getId().equals("abcdefg-1234567-hijklmnop"));
			Assert.assertEquals(decodedPOI.getRating(), 45);
			Assert.assertEquals(Integer.parseInt((decodedPOI.getFieldValue("yelp_reviewcount_cache")).toString()), 90);
			Assert.assertTrue(decodedPOI.getAddress().equals("123 Main St., San Francisco, CA 94110"));
			Assert.assertTrue(decodedPOI.getLocality().equals("San Francisco"));
			Assert.assertTrue(decodedPOI.getRegion().equals("CA"));
			Assert.assertTrue(decodedPOI.getReviewsURL().equals("http://m.yelp.com"));
			Assert.assertTrue(decodedPOI.getRatingImgUrl().equals("http://m.yelp.com/image"));
			Assert.assertTrue(decodedPOI.getImgUrl().equals("http://media.example/image"));
			Assert.assertTrue(decodedPOI.getStringFieldValue("booking_label").equals("product name"));
			Assert.assertTrue(decodedPOI.getStringFieldValue("booking_url").equals("http://viator.com"));
			Assert.assertTrue(decodedPOI.getDescription().equals("description"));
			Assert.assertEquals(decodedPOI.getPriceRange(), 2);
			// Subcategories are checked only with contains, so their order is not pinned.
			Assert.assertTrue(decodedPOI.getSubCategories().contains("Sub0"));
			Assert.assertTrue(decodedPOI.getSubCategories().contains("Sub1"));
			Assert.assertTrue(decodedPOI.getSubCategories().contains("Sub2"));
			// Categories must still keep their order when subcategories are present alongside
			// them.
			Assert.assertArrayEquals(decodedPOI.getCategories().toArray(), aCategories);
			
		} catch (JSONException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		
	}
	
	/**
	 * decodeArrayField is given the element class, here String.class, and returns a typed
	 * ArrayList that is read back by index.
	 */
	@Test
	public final void testDecodeArrayField(){
		
		try {
			//setup
			String cat1 = "cat1";
			String cat2 = "cat2";
			String cat3 = "cat3";
			// Starting from an empty array, a put at an index equal to the current length appends,
			// so the three puts build cat1, cat2, cat3 with no null padding.
			JSONArray jsonCats = new JSONArray();
	
			//exercise
			jsonCats.put(0, cat1);
			jsonCats.put(1, cat2);
			jsonCats.put(2, cat3);
			// Elements are put at explicit indices 0 to 2 and read back at the same indices, so
			// order must survive decoding.
			ArrayList<String> decodedCats = JSONDecoder.decodeArrayField(jsonCats, String.class);
			
			//verify 
			Assert.assertTrue(decodedCats.get(0).equals(cat1));
			Assert.assertTrue(decodedCats.get(1).equals(cat2));
			Assert.assertTrue(decodedCats.get(2).equals(cat3));
			
		} catch (JSONException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * parseDateParameter is given the body, the key to read and a zone ID string, and three
	 * checked exception types are each caught and turned into a failure.
	 */
	@Test
	public final void testParseDateParameter(){
		
		try {
			JSONObject jsonRequestBody = new JSONObject();
			
			String dateParameter = "startDate";
			// The trailing space is part of the input the parser has to accept. Worked number:
			// 01:00 at GMT-5 is 06:00 UTC. 2011-10-16 00:00 UTC is 1318723200 s, plus 21600 s,
			// gives 1318744800000 ms.
			String dateValue = "2011-10-16T01:00:00 ";
			
			long dateMillis = 1318744800000L;
			Date date = new Date(dateMillis);
			jsonRequestBody.put(dateParameter, dateValue);
			// The caller names the key here, while getStartDay and getEndDay below get no key and
			// must find "startDate" and "endDate" on their own.
			Date decodedDate = JSONDecoder.parseDateParameter(jsonRequestBody, dateParameter, "EST");

			// Date.equals compares getTime, so the parsed result must match to the millisecond.
			Assert.assertEquals(date, decodedDate);
			
		} catch (JSONException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} catch (ParseException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} catch (LannenexException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		
	}
	
	/**
	 * Day indices run from 0 for Sunday to 6 for Saturday. 2011-10-16 was a Sunday, so 17 Oct maps
	 * to 1 and 23 Oct maps to 0.
	 */
	@Test
	public final void testGetStartDay1(){
		
		try {
			
			//setup
			JSONObject jsonRequestBodyMo = new JSONObject();
			JSONObject jsonRequestBodyTu = new JSONObject();
			JSONObject jsonRequestBodyWe = new JSONObject();
			JSONObject jsonRequestBodyTh = new JSONObject();
			JSONObject jsonRequestBodyFr = new JSONObject();
			JSONObject jsonRequestBodySa = new JSONObject();
			JSONObject jsonRequestBodySu = new JSONObject();
			
			jsonRequestBodyMo.put("startDate", "2011-10-17T08:30:00 ");
			jsonRequestBodyTu.put("startDate", "2011-10-18T08:30:00 ");
			jsonRequestBodyWe.put("startDate", "2011-10-19T08:30:00 ");
			jsonRequestBodyTh.put("startDate", "2011-10-20T08:30:00 ");
			jsonRequestBodyFr.put("startDate", "2011-10-21T08:30:00 ");
			jsonRequestBodySa.put("startDate", "2011-10-22T08:30:00 ");
			jsonRequestBodySu.put("startDate", "2011-10-23T08:30:00 ");
			
			// getTimeZone returns GMT for an ID it does not recognise rather than throwing, so a
			// mistyped ID would quietly change the zone in use.
			TimeZone tzPST = TimeZone.getTimeZone("PST");
			TimeZone tzEST = TimeZone.getTimeZone("EST");
			
			//exercise and verify
			Assert.assertEquals(0, JSONDecoder.getStartDay(jsonRequestBodySu, tzPST));
			Assert.assertEquals(0, JSONDecoder.getStartDay(jsonRequestBodySu, tzEST));
			Assert.assertEquals(1, JSONDecoder.getStartDay(jsonRequestBodyMo, tzPST));
			Assert.assertEquals(1, JSONDecoder.getStartDay(jsonRequestBodyMo, tzEST));
			Assert.assertEquals(2, JSONDecoder.getStartDay(jsonRequestBodyTu, tzPST));
			Assert.assertEquals(2, JSONDecoder.getStartDay(jsonRequestBodyTu, tzEST));
			Assert.assertEquals(3, JSONDecoder.getStartDay(jsonRequestBodyWe, tzPST));
			Assert.assertEquals(3, JSONDecoder.getStartDay(jsonRequestBodyWe, tzEST));
			Assert.assertEquals(4, JSONDecoder.getStartDay(jsonRequestBodyTh, tzPST));
			Assert.assertEquals(4, JSONDecoder.getStartDay(jsonRequestBodyTh, tzEST));
			Assert.assertEquals(5, JSONDecoder.getStartDay(jsonRequestBodyFr, tzPST));
			Assert.assertEquals(5, JSONDecoder.getStartDay(jsonRequestBodyFr, tzEST));
			Assert.assertEquals(6, JSONDecoder.getStartDay(jsonRequestBodySa, tzPST));
			Assert.assertEquals(6, JSONDecoder.getStartDay(jsonRequestBodySa, tzEST));
			
		} catch (JSONException e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} catch (LannenexException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Covers a November week at 06:30, so the mapping is checked on dates and hours other than
	 * those in testGetStartDay1.
	 */
	@Test
	public final void testGetStartDay2(){
		
		try {
			
			//setup
			JSONObject jsonRequestBodyMo = new JSONObject();
			JSONObject jsonRequestBodyTu = new JSONObject();
			JSONObject jsonRequestBodyWe = new JSONObject();
			JSONObject jsonRequestBodyTh = new JSONObject();
			JSONObject jsonRequestBodyFr = new JSONObject();
			JSONObject jsonRequestBodySa = new JSONObject();
			JSONObject jsonRequestBodySu = new JSONObject();
			
			// Expected indices follow the dates, not the variable suffixes: 2011-11-13 was a
			// Sunday (0) and 2011-11-19 a Saturday (6).
			jsonRequestBodyMo.put("startDate", "2011-11-13T06:30:00 ");
			jsonRequestBodyTu.put("startDate", "2011-11-14T06:30:00 ");
			jsonRequestBodyWe.put("startDate", "2011-11-15T06:30:00 ");
			jsonRequestBodyTh.put("startDate", "2011-11-16T06:30:00 ");
			jsonRequestBodyFr.put("startDate", "2011-11-17T06:30:00 ");
			jsonRequestBodySa.put("startDate", "2011-11-18T06:30:00 ");
			jsonRequestBodySu.put("startDate", "2011-11-19T06:30:00 ");
			
			TimeZone tzPST = TimeZone.getTimeZone("PST");
			TimeZone tzEST = TimeZone.getTimeZone("EST"); 	//GMT-5
			
			//exercise and verify
			Assert.assertEquals(6, JSONDecoder.getStartDay(jsonRequestBodySu, tzPST));
			Assert.assertEquals(6, JSONDecoder.getStartDay(jsonRequestBodySu, tzEST));
			Assert.assertEquals(0, JSONDecoder.getStartDay(jsonRequestBodyMo, tzPST));
			Assert.assertEquals(0, JSONDecoder.getStartDay(jsonRequestBodyMo, tzEST));
			Assert.assertEquals(1, JSONDecoder.getStartDay(jsonRequestBodyTu, tzPST));
			Assert.assertEquals(1, JSONDecoder.getStartDay(jsonRequestBodyTu, tzEST));
			Assert.assertEquals(2, JSONDecoder.getStartDay(jsonRequestBodyWe, tzPST));
			Assert.assertEquals(2, JSONDecoder.getStartDay(jsonRequestBodyWe, tzEST));
			Assert.assertEquals(3, JSONDecoder.getStartDay(jsonRequestBodyTh, tzPST));
			Assert.assertEquals(3, JSONDecoder.getStartDay(jsonRequestBodyTh, tzEST));
			Assert.assertEquals(4, JSONDecoder.getStartDay(jsonRequestBodyFr, tzPST));
			Assert.assertEquals(4, JSONDecoder.getStartDay(jsonRequestBodyFr, tzEST));
			Assert.assertEquals(5, JSONDecoder.getStartDay(jsonRequestBodySa, tzPST));
			Assert.assertEquals(5, JSONDecoder.getStartDay(jsonRequestBodySa, tzEST));
			
		} catch (JSONException e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} catch (LannenexException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * getEndDay reads "endDate" and is expected to use the same Sunday-based numbering as
	 * getStartDay.
	 */
	@Test
	public final void testGetEndDay1(){
		
		try {
			
			//setup
			JSONObject jsonRequestBodyMo = new JSONObject();
			JSONObject jsonRequestBodyTu = new JSONObject();
			JSONObject jsonRequestBodyWe = new JSONObject();
			JSONObject jsonRequestBodyTh = new JSONObject();
			JSONObject jsonRequestBodyFr = new JSONObject();
			JSONObject jsonRequestBodySa = new JSONObject();
			JSONObject jsonRequestBodySu = new JSONObject();
			
			// These are the same November dates as the start-day test, so 13 Nov maps to 0
			// whatever the variable is called.
			jsonRequestBodyMo.put("endDate", "2011-11-13T08:30:00 ");
			jsonRequestBodyTu.put("endDate", "2011-11-14T08:30:00 ");
			jsonRequestBodyWe.put("endDate", "2011-11-15T08:30:00 ");
			jsonRequestBodyTh.put("endDate", "2011-11-16T08:30:00 ");
			jsonRequestBodyFr.put("endDate", "2011-11-17T08:30:00 ");
			jsonRequestBodySa.put("endDate", "2011-11-18T08:30:00 ");
			jsonRequestBodySu.put("endDate", "2011-11-19T08:30:00 ");
			
			TimeZone tzPST = TimeZone.getTimeZone("PST");
			TimeZone tzEST = TimeZone.getTimeZone("EST");
			
			//exercise and verify
			Assert.assertEquals(6, JSONDecoder.getEndDay(jsonRequestBodySu, tzPST));
			Assert.assertEquals(6, JSONDecoder.getEndDay(jsonRequestBodySu, tzEST));
			Assert.assertEquals(0, JSONDecoder.getEndDay(jsonRequestBodyMo, tzPST));
			Assert.assertEquals(0, JSONDecoder.getEndDay(jsonRequestBodyMo, tzEST));
			Assert.assertEquals(1, JSONDecoder.getEndDay(jsonRequestBodyTu, tzPST));
			Assert.assertEquals(1, JSONDecoder.getEndDay(jsonRequestBodyTu, tzEST));
			Assert.assertEquals(2, JSONDecoder.getEndDay(jsonRequestBodyWe, tzPST));
			Assert.assertEquals(2, JSONDecoder.getEndDay(jsonRequestBodyWe, tzEST));
			Assert.assertEquals(3, JSONDecoder.getEndDay(jsonRequestBodyTh, tzPST));
			Assert.assertEquals(3, JSONDecoder.getEndDay(jsonRequestBodyTh, tzEST));
			Assert.assertEquals(4, JSONDecoder.getEndDay(jsonRequestBodyFr, tzPST));
			Assert.assertEquals(4, JSONDecoder.getEndDay(jsonRequestBodyFr, tzEST));
			Assert.assertEquals(5, JSONDecoder.getEndDay(jsonRequestBodySa, tzPST));
			Assert.assertEquals(5, JSONDecoder.getEndDay(jsonRequestBodySa, tzEST));
			
		} catch (JSONException e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} catch (LannenexException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Uses the same dates and zones as testGetEndDay1, so the two tests together pin the end-day
	 * index at both 06:30 and 08:30.
	 */
	@Test
	public final void testGetEndtDay2(){
		
		try {
			
			//setup
			JSONObject jsonRequestBodyMo = new JSONObject();
			JSONObject jsonRequestBodyTu = new JSONObject();
			JSONObject jsonRequestBodyWe = new JSONObject();
			JSONObject jsonRequestBodyTh = new JSONObject();
			JSONObject jsonRequestBodyFr = new JSONObject();
			JSONObject jsonRequestBodySa = new JSONObject();
			JSONObject jsonRequestBodySu = new JSONObject();
			
			// These are the same dates at 06:30 instead of 08:30, and the hour does not change the
			// expected index in either zone.
			jsonRequestBodyMo.put("endDate", "2011-11-13T06:30:00 ");
			jsonRequestBodyTu.put("endDate", "2011-11-14T06:30:00 ");
			jsonRequestBodyWe.put("endDate", "2011-11-15T06:30:00 ");
			jsonRequestBodyTh.put("endDate", "2011-11-16T06:30:00 ");
			jsonRequestBodyFr.put("endDate", "2011-11-17T06:30:00 ");
			jsonRequestBodySa.put("endDate", "2011-11-18T06:30:00 ");
			jsonRequestBodySu.put("endDate", "2011-11-19T06:30:00 ");
			
			TimeZone tzPST = TimeZone.getTimeZone("PST");
			TimeZone tzEST = TimeZone.getTimeZone("EST");
			
			//exercise and verify
			Assert.assertEquals(6, JSONDecoder.getEndDay(jsonRequestBodySu, tzPST));
			Assert.assertEquals(6, JSONDecoder.getEndDay(jsonRequestBodySu, tzEST));
			Assert.assertEquals(0, JSONDecoder.getEndDay(jsonRequestBodyMo, tzPST));
			Assert.assertEquals(0, JSONDecoder.getEndDay(jsonRequestBodyMo, tzEST));
			Assert.assertEquals(1, JSONDecoder.getEndDay(jsonRequestBodyTu, tzPST));
			Assert.assertEquals(1, JSONDecoder.getEndDay(jsonRequestBodyTu, tzEST));
			Assert.assertEquals(2, JSONDecoder.getEndDay(jsonRequestBodyWe, tzPST));
			Assert.assertEquals(2, JSONDecoder.getEndDay(jsonRequestBodyWe, tzEST));
			Assert.assertEquals(3, JSONDecoder.getEndDay(jsonRequestBodyTh, tzPST));
			Assert.assertEquals(3, JSONDecoder.getEndDay(jsonRequestBodyTh, tzEST));
			Assert.assertEquals(4, JSONDecoder.getEndDay(jsonRequestBodyFr, tzPST));
			Assert.assertEquals(4, JSONDecoder.getEndDay(jsonRequestBodyFr, tzEST));
			Assert.assertEquals(5, JSONDecoder.getEndDay(jsonRequestBodySa, tzPST));
			Assert.assertEquals(5, JSONDecoder.getEndDay(jsonRequestBodySa, tzEST));
			
		} catch (JSONException e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} catch (LannenexException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * getSecondsFromDate is expected to return the seconds since midnight of the instant as seen
	 * in the given zone, here 10 × 3600 = 36000.
	 */
	@Test
	public final void testGetSecondsFromDate(){
		
		try {
			//setup
			long millisPST = 1318784400000L; // 10:00 local time (36000 seconds)
			Date testDatePST = new Date(millisPST); 
			TimeZone tzPST = TimeZone.getTimeZone("PST");
			
			// 1318777200 s is 15:00 UTC on the same day. "EST" is a fixed GMT-5 offset with no
			// daylight shift, so this is also 10:00 local.
			long millisEST = 1318777200000L; // 10:00 local time (36000 seconds)
			Date testDateEST = new Date(millisEST); 
			TimeZone tzEST = TimeZone.getTimeZone("EST"); //GMT-5
			
			//exercise and verify
			Assert.assertEquals(36000, JSONDecoder.getSecondsFromDate(testDatePST, tzPST));
			Assert.assertEquals(36000, JSONDecoder.getSecondsFromDate(testDateEST, tzEST));
		} catch (LannenexException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	/**
	 * Checks that the destination POI index of a decoded path node follows
	 * the POI flagged as "main".
	 */
	@Test
	public final void test_bug_959(){
		
		// poi1 and poi2 are built once here and reused for the second case below.
		JSONObject poi1 = new JSONObject();
		JSONObject poi2 = new JSONObject();
		
		try {
			//setup
			poi1.put("name", "poi1");
			poi1.put("phone", "(415) 123-4567");
			poi1.put("latlon_0_coordinate", 37.123456);
			poi1.put("latlon_1_coordinate", -122.123456);
			poi1.put("id", "111111-1234567-hijklmnop");
			poi1.put("yid", "qwerty12345");
			poi1.put("rating", 45);
			poi1.put("yelp_reviewcount_cache", 90);
			poi1.put("address", "111 First St., San Francisco, CA 91111");
			poi1.put("locality", "San Francisco");
			poi1.put("region", "CA");
			poi1.put("reviews_url", "http://m.yelp.com");
			poi1.put("rating_img_url", "http://m.yelp.com/image");
			poi1.put("img_url", "http://media.example/image");
			poi1.put("priceRange_ti", 2);
			poi1.put("booking_label", "product name");
			poi1.put("booking_url", "http://viator.com");
			poi1.put("description", "description");
			poi1.put("instagramid_i", 123456789);
			poi1.put("main", false);
			String[] aCategories = new String[] {"cat0", "cat1", "cat2"};
			JSONArray categories = new JSONArray(aCategories);
			poi1.put("cat", categories);

			poi2.put("name", "poi2");
			poi2.put("phone", "(415) 123-4567");
			poi2.put("latlon_0_coordinate", 37.123456);
			poi2.put("latlon_1_coordinate", -122.123456);
			poi2.put("id", "2222222-1234567-hijklmnop");
			poi2.put("yid", "qwerty12345");
			poi2.put("rating", 45);
			poi2.put("yelp_reviewcount_cache", 90);
			poi2.put("address", "222 Second St., San Francisco, CA 92222");
			poi2.put("locality", "San Francisco");
			poi2.put("region", "CA");
			poi2.put("reviews_url", "http://m.yelp.com");
			poi2.put("rating_img_url", "http://m.yelp.com/image");
			poi2.put("img_url", "http://media.example/image");
			poi2.put("priceRange_ti", 2);
			poi2.put("booking_label", "product name");
			poi2.put("booking_url", "http://viator.com");
			poi2.put("description", "description");
			poi2.put("instagramid_i", 123456789);
			// Only poi2 is flagged main here, so the expected destination index is 1, its position
			// in "pois".
			poi2.put("main", true);
			String[] aCategories2 = new String[] {"cat0", "cat1", "cat2"};
			JSONArray categories2 = new JSONArray(aCategories2);
			poi2.put("cat", categories2);
			
			// Positions 0 and 1 in this array are the indices that getDestinationPOIIndex is
			// expected to report.
			JSONArray jsonPOIs = new JSONArray();
			jsonPOIs.put(0, poi1);
			jsonPOIs.put(1, poi2);
			
			JSONObject jsonPathNode = new JSONObject();			
			jsonPathNode.put("pois", jsonPOIs);
			// Both path nodes set "nt" to "poi", so decoding is exercised only with that node type
			// here.
			jsonPathNode.put("nt", "poi");
			
			//exercise and verify
			
			PathNode pathNode = JSONDecoder.decodePathNode(jsonPathNode);
			Assert.assertNotNull(pathNode);
			Assert.assertEquals(pathNode.getDestinationPOIIndex(), 1);
			
			//setup
			poi1.put("name", "poi1");
			poi1.put("phone", "(415) 123-4567");
			poi1.put("latlon_0_coordinate", 37.123456);
			poi1.put("latlon_1_coordinate", -122.123456);
			poi1.put("id", "111111-1234567-hijklmnop");
			poi1.put("yid", "qwerty12345");
			poi1.put("rating", 45);
			poi1.put("yelp_reviewcount_cache", 90);
			poi1.put("address", "111 First St., San Francisco, CA 91111");
			poi1.put("locality", "San Francisco");
			poi1.put("region", "CA");
			poi1.put("reviews_url", "http://m.yelp.com");
			poi1.put("rating_img_url", "http://m.yelp.com/image");
			poi1.put("img_url", "http://media.example/image");
			poi1.put("priceRange_ti", 2);
			poi1.put("booking_label", "product name");
			poi1.put("booking_url", "http://viator.com");
			poi1.put("description", "description");
			poi1.put("instagramid_i", 123456789);
			poi1.put("main", true);    //<----------Making poi1 the main poi
			// The new array replaces the earlier one under "cat" with equal content, so the
			// categories take no part in the index change.
			JSONArray categories1 = new JSONArray(aCategories);
			poi1.put("cat", categories1);
			
			poi2.put("name", "poi2");
			poi2.put("phone", "(415) 123-4567");
			poi2.put("latlon_0_coordinate", 37.123456);
			poi2.put("latlon_1_coordinate", -122.123456);
			poi2.put("id", "2222222-1234567-hijklmnop");
			poi2.put("yid", "qwerty12345");
			poi2.put("rating", 45);
			poi2.put("yelp_reviewcount_cache", 90);
			poi2.put("address", "222 Second St., San Francisco, CA 92222");
			poi2.put("locality", "San Francisco");
			poi2.put("region", "CA");
			poi2.put("reviews_url", "http://m.yelp.com");
			poi2.put("rating_img_url", "http://m.yelp.com/image");
			poi2.put("img_url", "http://media.example/image");
			poi2.put("priceRange_ti", 2);
			poi2.put("booking_label", "product name");
			poi2.put("booking_url", "http://viator.com");
			poi2.put("description", "description");
			poi2.put("instagramid_i", 123456789);
			poi2.put("main", false);  //<----------Making poi2 not the main poi
			JSONArray categories21 = new JSONArray(aCategories2);
			poi2.put("cat", categories21);
			
			// A fresh array and path node wrap the same two objects, and only the main flag has
			// moved, so the expected index becomes 0.
			JSONArray jsonPOIs1 = new JSONArray();
			// These are the same poi1 and poi2 objects that jsonPOIs holds, but the first node was
			// decoded before they changed, so its assertion is unaffected.
			jsonPOIs1.put(0, poi1);
			jsonPOIs1.put(1, poi2);
			
			JSONObject jsonPathNode1 = new JSONObject();			
			jsonPathNode1.put("pois", jsonPOIs1);
			jsonPathNode1.put("nt", "poi");
			
			//exercise and verify
			
			pathNode = JSONDecoder.decodePathNode(jsonPathNode1);
			Assert.assertNotNull(pathNode);
			Assert.assertEquals(pathNode.getDestinationPOIIndex(), 0);	
			
		} catch (JSONException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
}
