/*
 * Turns the server's JSON objects into the app's model types, and pulls typed, checked parameters
 * out of JSON requests. decodePathNode passes each entry of a node's "pois" array through
 * decodePOI, then lays node-level times and distances over each resulting Place. decodePOI calls
 * decodeCategoryAnd for the "c" array and decodeIntArrayField for open times, and can append to
 * the Itinerary's selected categories. Image keys are chosen from the device density held by the
 * AppState singleton. The request helpers turn JSON and date-parsing failures into BAD_REQUEST
 * LannenexExceptions, and getStartDay builds on parseDateParameter to find the weekday of
 * "startDate".
 */
package com.garnevik.dayplanner.io;

import android.text.TextUtils;
import android.util.Log;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.GeoCenter;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.PlacePhotoURLs;
import com.garnevik.dayplanner.model.Preset;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.model.SubCategory;
import com.garnevik.dayplanner.model.YxtECL;
import com.garnevik.dayplanner.model.YxtEmail;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.lannenex.exception.LannenexException;
import com.lannenex.model.POICategory;
import com.lannenex.model.POISubCategory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes the server's JSON format into model objects
 */
public class JSONDecoder {

  /**
   * The pattern ends with a space and a zone token, so parseDateParameter appends " " plus a zone
   * name to any value that carries no GMT offset.
   */
  public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss z";

  /**
   * Decode the POI JSON object and return a POI instance
   * 
   * @param obj
   *        POI JSON object
   * @param itinerary
   *        Current searched context
   * @throws JSONException
   *         JSON exception
   */
  public static Place decodePOI(JSONObject obj, Itinerary itinerary) throws JSONException {
    // The Place is created before the try block, so whatever was set before a failure is still
    // returned to the caller.
    Place place = new Place();
    try {
      Calendar.getInstance();
      // Determine place type: 0 = POI, 1 = tour
      place.setPoiType(Constants.POI_REG);
      // Every place starts as a regular POI, and only an objectType of "tour" (in any letter case)
      // switches it to the tour type.
      if (obj.has("objectType") && obj.getString("objectType").equalsIgnoreCase("tour")) {
        place.setPoiType(Constants.POI_TOUR);
      }
      // Booking details of the POI itself
      if (obj.has("booking_label")) {
        place.setBookingLabel(obj.getString("booking_label"));
      }
      if (obj.has("price")) {
        place.setPrice(obj.getString("price"));
      }
      if (obj.has("booking_url")) {
        place.setBookingURL(obj.getString("booking_url"));
      }
      if (obj.has("open_times")) {
        Object objOpenTimes = obj.get("open_times");
        // The type is checked first because the key may be present with a non-array value, and
        // getJSONArray would then throw.
        if (objOpenTimes != null && objOpenTimes instanceof JSONArray) {
          place.setOpenTimes(decodeIntArrayField(obj.getJSONArray("open_times")));
        }
      }
      // decode product if present
      if (obj.has("products")) {
        JSONArray productsObj = obj.getJSONArray("products");
        // Only the first product is read, and only when its objectType is "product"; any later
        // entries are ignored.
        if (productsObj.length() > 0) {
          JSONObject productJSON = productsObj.getJSONObject(0);
          if (productJSON.has("objectType") && productJSON.getString("objectType").equalsIgnoreCase("product")) {
            if (productJSON.has("name")) {
              place.setProductName(productJSON.getString("name"));
            }
            if (productJSON.has("booking_url")) {
              place.setProductURL(productJSON.getString("booking_url"));
            }
            if (productJSON.has("booking_label")) {
              place.setProductBookingLabel(productJSON.getString("booking_label"));
            }
            if (productJSON.has("price")) {
              place.setProductPrice(productJSON.getString("price"));
            }
          }
        }
      }
      if (obj.has("main")) {
        place.setSelectedPOI(obj.getBoolean("main"));
      }
      // The name, both coordinates and the id use throwing getters, so a missing one jumps to the
      // catch below and leaves every later field unset.
      place.setName(Helper.parseHTMLEscapeChars(obj.getString("name")));
      if (obj.has("phone")) {
        place.setPhone(obj.getString("phone"));
      }
      place.setLat(obj.getDouble("latlon_0_coordinate"));
      place.setLon(obj.getDouble("latlon_1_coordinate"));
      place.setId(obj.getString("id"));
      if (obj.has("duration_ti")) {
        place.setAllowTime(obj.getInt("duration_ti"));
      }
      if (AppState.getInstance().isDebugBuild()) {
      }
      // These fields are not always set
      if (obj.has("startTime_ti")) {
        place.setTimeFrom(obj.getInt("startTime_ti"));
      }
      if (obj.has("duration_ti")) {
        place.setAllowTime(obj.getInt("duration_ti"));
      }
      if (obj.has("walkDistanceTo")) {
        place.setWalkDistanceTo(obj.getDouble("walkDistanceTo"));
      }
      if (obj.has("walkTimeTo")) {
        place.setWalkTimeTo(obj.getInt("walkTimeTo"));
      }
      if (obj.has("driveDistanceTo")) {
        place.setDriveDistanceTo(obj.getDouble("driveDistanceTo"));
      }
      if (obj.has("driveTimeTo")) {
        place.setDriveTimeTo(obj.getInt("driveTimeTo"));
      }
      if (obj.has("ptTimeTo")) {
        place.setTransitTimeTo(obj.getInt("ptTimeTo"));
      }
      if (obj.has("yid")) {
        place.setYid(obj.getString("yid"));
      }
      if (obj.has("y_review_excerpt")) {
        place.setYelpReviewExcerpt(obj.getString("y_review_excerpt"));
      }
      if (obj.has("y_reviewer_image")) {
        place.setYelpReviewExcerptImgLink(obj.getString("y_reviewer_image"));
      }
      if (obj.has("lp_url")) {
        place.setLpUrl(obj.getString("lp_url"));
      }
      if (obj.has("lp_url_text")) {
        place.setLpUrlText(obj.getString("lp_url_text"));
      }
      if (obj.has("lp_url_text")) {
        place.setLpUrlText(obj.getString("lp_url_text"));
      }
      if (obj.has("fr_url")) {
        place.setFrUrl(obj.getString("fr_url"));
      }
      if (obj.has("fr_url_text")) {
        place.setFrUrlText(obj.getString("fr_url_text"));
      }
      if (obj.has("fr_rating")) {
        place.setFrRating(obj.getDouble("fr_rating"));

      }
      if (obj.has("owl_url")) {
        place.setOwlUrl(obj.getString("owl_url"));
      }
      if (obj.has("owl_url_text")) {
        place.setOwlUrlText(obj.getString("owl_url_text"));
      }
      if (obj.has("owl_rating")) {
        place.setOwlRating(obj.getDouble("owl_rating"));
      }
      if (obj.has("tout_url")) {
        place.setTOutUrl(obj.getString("tout_url"));
      }
      if (obj.has("fbid")) {
        place.setFbId(obj.getString("fbid"));
        // The like count is read only when a fbid is present; a lone fb_likes is ignored.
        if (obj.has("fb_likes")) {
          place.setFbLikes(obj.getInt("fb_likes"));
        }
      }

      if (obj.has("isOpen")) {
        place.setOpen(obj.getBoolean("isOpen"));
      }
      if (obj.has("rating")) {
        // The server sends the rating as an integer in tenths, and the cast to double comes before
        // the division, so 45 becomes 4.5 rather than 4.
        place.setRating((double) obj.getInt("rating") / 10);
      }
      if (obj.has("reviewcount")) {
        place.setReviewcount(obj.getInt("reviewcount"));
      }
      if (obj.has("address")) {
        place.setAddress(Helper.parseHTMLEscapeChars(obj.getString("address")));
      }
      if (obj.has("yxt_id_s")) {
        place.setYxtId(obj.getString("yxt_id_s"));
      }
      if (obj.has("yxt_facebook_s")) {
        place.setYxtFacebook(obj.getString("yxt_facebook_s"));
      }
      if (obj.has("yxt_status_s")) {
        place.setYxtStatus(obj.getString("yxt_status_s"));
      }
      if (obj.has("yxt_special_offer_url_s")) {
        place.setYxtSpecialOfferUrl(obj.getString("yxt_special_offer_url_s"));
      }
      if (obj.has("yxt_special_offer_s")) {
        place.setYxtSpecialOffer(obj.getString("yxt_special_offer_s"));
      }
      if (obj.has("yxt_logo_s")) {
        place.setYxtLogoURL(obj.getString("yxt_logo_s"));
      }
      if (obj.has("yxt_attribution_image_s")) {
        place.setYxtAttributionImage(obj.getString("yxt_attribution_image_s"));
      }
      if (obj.has("yxt_twitter_s")) {
        place.setYxtTwitter(obj.getString("yxt_twitter_s"));
      }
      if (obj.has("yxt_paymentoptions_s")) {
        place.setYxtPaymentoptions(obj.getString("yxt_paymentoptions_s"));
      }
      if (obj.has("yxt_display_hrs_s")) {
        place.setYxtDisplayHrs(obj.getString("yxt_display_hrs_s"));
      }
      if (obj.has("yxt_lists_s")) {
        Object objECLLists = obj.get("yxt_lists_s");
        if (objECLLists != null && objECLLists instanceof JSONArray) {
          JSONArray yxtECLJSonArray = obj.getJSONArray("yxt_lists_s");
          ArrayList<YxtECL> eclListsArray = new ArrayList<YxtECL>();
          // Elements that lack either "type" or "description" are skipped. The list is handed to
          // the place only when at least one element survives, so the setter never gets an empty
          // list.
          for (int i = 0; i < yxtECLJSonArray.length(); i++) {
            YxtECL yxtECLElement = new YxtECL();
            JSONObject pair = (JSONObject) yxtECLJSonArray.get(i);
            // Verify the element has expected fields
            if (pair.has("type") && pair.has("description")) {
              yxtECLElement.description = pair.getString("description");
              yxtECLElement.type = pair.getString("type");
              eclListsArray.add(yxtECLElement);
            }
          }
          // Set if non empty
          if (eclListsArray.size() > 0) {
            place.setYxtECLLists(eclListsArray);
          }
        }
      }
      if (obj.has("yxt_emails_s")) {
        Object objEmailsJSON = obj.get("yxt_emails_s");
        if (objEmailsJSON != null && objEmailsJSON instanceof JSONArray) {
          JSONArray emailsJSONArray = obj.getJSONArray("yxt_emails_s");
          ArrayList<YxtEmail> yxtEmailsArrayList = new ArrayList<YxtEmail>();
          for (int i = 0; i < emailsJSONArray.length(); i++) {
            YxtEmail yxtEmailElement = new YxtEmail();
            // An email entry is kept when it has an address, and its description is optional;
            // entries without an address are dropped.
            JSONObject pair = (JSONObject) emailsJSONArray.get(i);
            if (pair.has("address")) {
              yxtEmailElement.address = pair.getString("address");
              if (pair.has("description")) {
                yxtEmailElement.description = pair.getString("description");
              }
              yxtEmailsArrayList.add(yxtEmailElement);
            }
          }
          // Set only when non empty
          if (yxtEmailsArrayList.size() > 0) {
            place.setYxtEmails(yxtEmailsArrayList);
          }
        }
      }
      // Hold estimated travel time from this POI to all the other places on the path
      // Create a travel time map
      if (obj.has("driveTimeMap")) {
        JSONObject matrixField = obj.getJSONObject("driveTimeMap");
        // Each key is a destination place id and each value a travel time to it. The same key loop
        // repeats below for walk and public-transport times, and for boolean flags in
        // requestPtTimeMap.
        Iterator<?> keys = matrixField.keys();
        while (keys.hasNext()) {
          String destID = keys.next().toString();
          if (matrixField.get(destID) != null) {
            place.setDriveTimeTo(destID, matrixField.getDouble(destID));
          }
        }
      }
      // Create a walk time map
      if (obj.has("walkTimeMap")) {
        JSONObject matrixField = obj.getJSONObject("walkTimeMap");
        Iterator<?> keys = matrixField.keys();
        while (keys.hasNext()) {
          String destID = keys.next().toString();
          if (matrixField.get(destID) != null) {
            place.setWalkTimeTo(destID, matrixField.getDouble(destID));
          }
        }
      }
      // Create a travel time map
      if (obj.has("ptTimeMap")) {
        JSONObject matrixField = obj.getJSONObject("ptTimeMap");
        Iterator<?> keys = matrixField.keys();
        while (keys.hasNext()) {
          String destID = keys.next().toString();
          if (matrixField.get(destID) != null) {
            place.setPtTimeTo(destID, matrixField.getDouble(destID));
          }
        }
      }
      // Create a requestPtTimeMap map
      if (obj.has("requestPtTimeMap")) {
        JSONObject matrixField = obj.getJSONObject("requestPtTimeMap");
        Iterator<?> keys = matrixField.keys();
        while (keys.hasNext()) {
          String destID = keys.next().toString();
          if (matrixField.get(destID) != null) {
            place.setRequestPtTimeTo(destID, matrixField.getBoolean(destID));
          }
        }
      }

      // decode cats only if they are provided
      if (obj.has("c") && obj.get("c") instanceof JSONArray && obj.getJSONArray("c").length() > 0) {
        ArrayList<String> szCategories = new ArrayList<String>();
        JSONArray jsonCategories = obj.getJSONArray("c");
        int cnt = jsonCategories.length();
        ArrayList<Category> poiCategories = new ArrayList<Category>();
        for (int i = 0; i < cnt; i++) {
          JSONObject jsonCategory = jsonCategories.getJSONObject(i);
          Category category = JSONDecoder.decodeCategoryAnd(jsonCategory, false);
          if (category != null) {
            poiCategories.add(category);
            szCategories.add(category.getName());
          }
        }
        place.setCategories(poiCategories);
      } else if (place.getPoiType() == Constants.POI_TOUR) {
        // Tour product has no category we create it
        ArrayList<Category> poiCategories = new ArrayList<Category>();
        // A tour without usable category data gets a single "attractions" category, so the code
        // below that reads the first category still finds one.
        Category attractions = new Category("attractions", "Landmarks & Attractions");
        poiCategories.add(attractions);
        place.setCategories(poiCategories);
      }

      if (obj.has("reviews_url")) {
        place.setReviewsURL(obj.getString("reviews_url"));
      } else {
        place.setReviewsURL("");
      }

      // Get the image URL
      place.setImgUrl("");
      String density = AppState.getInstance().getDeviceDensity();
      // Density picks the key: ldpi and mdpi use img_mdpi, hdpi uses img_hdpi, and xhdpi uses
      // img_xhdpi. Any other density value falls back to img_hdpi.
      if (density.equals("ldpi") || density.equals("mdpi")) {
        if (obj.has("img_mdpi")) {
          place.setImgUrl(obj.getString("img_mdpi"));
        }
      } else if (density.equals("hdpi")) {
        if (obj.has("img_hdpi")) {
          place.setImgUrl(obj.getString("img_hdpi"));
        }
      } else if (density.equals("xhdpi")) {
        if (obj.has("img_xhdpi")) {
          place.setImgUrl(obj.getString("img_xhdpi"));
        }
      } else {
        if (obj.has("img_hdpi")) {
          place.setImgUrl(obj.getString("img_hdpi"));
        }
      }

      if (obj.has("website")) {
        place.setWebsite(obj.getString("website"));
      } else {
        place.setWebsite("");
      }
      if (obj.has("description")) {
        place.setDescription(obj.getString("description"));
      } else {
        place.setDescription("");
      }
      if (obj.has("priceRange_ti")) {
        place.setPriceRange(obj.getInt("priceRange_ti"));
      }

      // Season hours decoding
      // Mon
      if (obj.has("Mon_open") && obj.has("Mon_close")) {
        JSONArray hoursOpen = obj.getJSONArray("Mon_open");
        JSONArray hoursClose = obj.getJSONArray("Mon_close");
        // Open and close arrays are paired by index, and the loop runs over the open array's
        // length. A close array shorter than that throws, and the outer catch stops the rest of
        // the decoding.
        for (int i = 0; i < hoursOpen.length(); i++) {
          place.addHours(Calendar.MONDAY, hoursOpen.getInt(i), hoursClose.getInt(i));
        }

      }
      // Tue
      if (obj.has("Tue_open") && obj.has("Tue_close")) {
        JSONArray hoursOpen = obj.getJSONArray("Tue_open");
        JSONArray hoursClose = obj.getJSONArray("Tue_close");
        for (int i = 0; i < hoursOpen.length(); i++) {
          place.addHours(Calendar.TUESDAY, hoursOpen.getInt(i), hoursClose.getInt(i));
        }
      }
      // Wed
      if (obj.has("Wed_open") && obj.has("Wed_close")) {
        JSONArray hoursOpen = obj.getJSONArray("Wed_open");
        JSONArray hoursClose = obj.getJSONArray("Wed_close");
        for (int i = 0; i < hoursOpen.length(); i++) {
          place.addHours(Calendar.WEDNESDAY, hoursOpen.getInt(i), hoursClose.getInt(i));
        }
      }
      // Thu
      if (obj.has("Thu_open") && obj.has("Thu_close")) {
        JSONArray hoursOpen = obj.getJSONArray("Thu_open");
        JSONArray hoursClose = obj.getJSONArray("Thu_close");
        for (int i = 0; i < hoursOpen.length(); i++) {
          place.addHours(Calendar.THURSDAY, hoursOpen.getInt(i), hoursClose.getInt(i));
        }
      }
      // Fri
      if (obj.has("Fri_open") && obj.has("Fri_close")) {
        JSONArray hoursOpen = obj.getJSONArray("Fri_open");
        JSONArray hoursClose = obj.getJSONArray("Fri_close");
        for (int i = 0; i < hoursOpen.length(); i++) {
          place.addHours(Calendar.FRIDAY, hoursOpen.getInt(i), hoursClose.getInt(i));
        }
      }
      // Sat
      if (obj.has("Sat_open") && obj.has("Sat_close")) {
        JSONArray hoursOpen = obj.getJSONArray("Sat_open");
        JSONArray hoursClose = obj.getJSONArray("Sat_close");
        for (int i = 0; i < hoursOpen.length(); i++) {
          place.addHours(Calendar.SATURDAY, hoursOpen.getInt(i), hoursClose.getInt(i));
        }
      }
      // Sun
      if (obj.has("Sun_open") && obj.has("Sun_close")) {
        JSONArray hoursOpen = obj.getJSONArray("Sun_open");
        JSONArray hoursClose = obj.getJSONArray("Sun_close");
        for (int i = 0; i < hoursOpen.length(); i++) {
          place.addHours(Calendar.SUNDAY, hoursOpen.getInt(i), hoursClose.getInt(i));

        }
      }

      // Add a POI entry to the Categories using the POI name and its first category name
      if (obj.has("added_by_user")) { // add this category to the search context
        // This block needs the categories decoded above, because the new entry takes its name from
        // the place's first category. It also changes the caller's Itinerary by appending a
        // selected POI-type category that carries the place's id.
        if (obj.getBoolean("added_by_user")) {
          ArrayList<Category> cats = itinerary.getSelectedCategories();
          if (place.getCategories() != null && place.getCategories().size() > 0) {
            Category poiAsCategory = new Category(place.getCategories().get(0).getName(), place.getName());
            poiAsCategory.setCategoryType(Constants.CATEGORY_POI);
            poiAsCategory.setId(place.getId());
            poiAsCategory.setSelected(true);
            cats.add(poiAsCategory);
            itinerary.setSelectedCategories(cats);
          }
        }
      }
      if (obj.has("photos")) {
        Object objPhotos = obj.get("photos");
        if (objPhotos != null && objPhotos instanceof JSONArray) {
          JSONArray photosJSonArray = obj.getJSONArray("photos");
          ArrayList<PlacePhotoURLs> photoURLs = new ArrayList<PlacePhotoURLs>();
          for (int i = 0; i < photosJSonArray.length(); i++) {
            PlacePhotoURLs photoURL = new PlacePhotoURLs();
            // Photos without a "hi_res" URL are skipped, and the list is set on the place only
            // when at least one photo remains.
            JSONObject photoPair = (JSONObject) photosJSonArray.get(i);
            // Check if hi-res URL exists
            if (photoPair.has("hi_res")) {
              photoURL.mImageURL = photoPair.getString("hi_res");
              // Use the thumb if present, otherwise fall back to the hi-res URL
              if (photoPair.has("thumb")) {
                photoURL.mThumbURL = photoPair.getString("thumb");
              } else {
                photoURL.mThumbURL = photoPair.getString("hi_res");
              }
              photoURL.mArrtibution = "";
              photoURLs.add(photoURL);
            }
          }
          if (photoURLs.size() > 0) {
            place.setPhotoURLs(photoURLs);
          }
        }
      }
      if (obj.has("yxt_videos_s")) {
        JSONArray videos = obj.getJSONArray("yxt_videos_s");
        // Only the first video in the array is used.
        if (videos != null && videos.length() > 0) {
          JSONObject video = (JSONObject) videos.get(0);
          if (video.has("url")) {
            place.setYxtVideoUrl(video.getString("url"));
          }
          if (video.has("description")) {
            place.setYxtVideoDesc(video.getString("description"));
          }
        }
      }

    } catch (Exception e) {
      // Any exception, including a JSONException from a required field or a bad cast, is logged
      // here and not rethrown, so callers get a partly filled Place instead of an error.
      Log.e("Garnevik", "Exception:", e);
    }
    // instagramId
    if (obj.has("instagramid_i")) {
      // This read sits outside the try block, so it still runs after a failure above. A
      // JSONException from it propagates to the caller.
      place.setInstagramId(obj.getString("instagramid_i"));
    }
    return place;
  }

  /**
   * Decode the geo center JSON object and return a GeoCenter instance
   * 
   * @param obj
   *        GeoCenter JSON object
   * @throws JSONException
   *         JSON exception
   */
  public static GeoCenter decodeGeoCenter(JSONObject obj) throws JSONException {
    // A missing coordinate stays 0.0 rather than failing the decode.
    double lat = 0.0;
    double lon = 0.0;

    if (obj.has("latlon_0_coordinate")) {
      lat = obj.getDouble("latlon_0_coordinate");
    }

    if (obj.has("latlon_1_coordinate")) {
      lon = obj.getDouble("latlon_1_coordinate");
    }

    GeoCenter gc = new GeoCenter(lat, lon, 20);

    if (obj.has("displayName_s")) {
      gc.setDisplayName(obj.getString("displayName_s"));
    }

    if (obj.has("id")) {
      gc.setId(obj.getString("id"));
    }
    if (obj.has("displayName_s")) {
      gc.setDisplayName(obj.getString("displayName_s"));
    }

    if (obj.has("bounds_ne")) {
      gc.setBoundsNE(obj.getString("bounds_ne"));
    }
    if (obj.has("bounds_sw")) {
      gc.setBoundsSW(obj.getString("bounds_sw"));
    }

    // Whether public transport is available for this Geo Center
    if (obj.has("pt_b")) {
      gc.setPublicTransport(obj.getBoolean("pt_b"));
    }

    if (obj.has("android_l_mdpi")) {
      gc.setAndroid_l_mdpi_img(obj.getString("android_l_mdpi"));
    }

    if (obj.has("android_l_hdpi")) {
      gc.setAndroid_l_hdpi_img(obj.getString("android_l_hdpi"));
    }

    if (obj.has("android_l_xhdpi")) {
      gc.setAndroid_l_xhdpi_img(obj.getString("android_l_xhdpi"));
    }

    if (obj.has("android_p_mdpi")) {
      gc.setAndroid_p_mdpi_img(obj.getString("android_p_mdpi"));
    }

    if (obj.has("android_p_hdpi")) {
      gc.setAndroid_p_hdpi_img(obj.getString("android_p_hdpi"));
    }

    if (obj.has("android_p_xhdpi")) {
      gc.setAndroid_p_xhdpi_img(obj.getString("android_p_xhdpi"));
    }

    // Check if the boundaries are wrong
    if (AppState.getInstance().isDebugBuild()) {
      Log.v("Garnevik", "decodeGeoCenter - name: " + gc.getDisplayName());
      // In debug builds only, bounds where the north-east corner lies south or west of the
      // south-west corner are logged as an error; the GeoCenter is returned unchanged either way.
      if (gc.getBoundsNELat() < gc.getBoundsSWLat() || gc.getBoundsNELng() < gc.getBoundsSWLng()) {
        Log.e("Garnevik", "Incorrect bounds for " + gc.getDisplayName() + ". Please verify and fix!!!");
      }
    }

    return gc;
  }

  /**
   * Decode the Preset List into Preset object
   * 
   * @param obj
   * @return Preset
   * @throws JSONException
   */
  public static Preset decodePresetsList(JSONObject obj) throws JSONException {
    Preset preset = new Preset();

    if (obj.has("id")) {
      preset.id = obj.getInt("id");
    }

    if (obj.has("name")) {
      preset.name = obj.getString("name");
    }

    // get the image URL
    String density = AppState.getInstance().getDeviceDensity();
    // Tablet mode takes precedence over density and reads only ipad_img_hres. The density branches
    // below mirror decodePOI, with img_hdpi as the fallback for unknown densities; a missing key
    // leaves imgUrl unset.
    if (Helper.isTabletMode()) {
      if (obj.has("ipad_img_hres")) {
        preset.imgUrl = obj.getString("ipad_img_hres");
      }
    } else if (density.equals("ldpi") || density.equals("mdpi")) {
      if (obj.has("img_mdpi")) {
        preset.imgUrl = obj.getString("img_mdpi");
      }
    } else if (density.equals("hdpi")) {
      if (obj.has("img_hdpi")) {
        preset.imgUrl = obj.getString("img_hdpi");
      }
    } else if (density.equals("xhdpi")) {
      if (obj.has("img_xhdpi")) {
        preset.imgUrl = obj.getString("img_xhdpi");
      }
    } else {
      if (obj.has("img_hdpi")) {
        preset.imgUrl = obj.getString("img_hdpi");
      }
    }
    return preset;
  }

  /**
   * Decode a path node JSON object constructed from a POIs list
   * 
   * @param obj
   *        Node JSON object
   * @param itinerary
   *        Current searched context
   * @throws JSONException
   *         JSON exception
   */
  public static RouteNode decodePathNode(JSONObject obj, Itinerary itinerary) throws JSONException {
    // The "pois" array is required; its absence throws a JSONException out of this method before
    // the try block is entered.
    JSONArray jsonPOIs = obj.getJSONArray("pois");
    Place place = new Place();
    RouteNode routeNode = new RouteNode();
    try {
      for (int i = 0; i < jsonPOIs.length(); i++) {
        // Extract POI details
        JSONObject poiJSON = jsonPOIs.getJSONObject(i);
        // Each array element becomes its own Place, and all of them are added to the same
        // RouteNode in array order.
        place = decodePOI(poiJSON, itinerary);
        // Several POIs per location are possible; only the one with the main attribute sets the selected index
        if (place.isSelectedPOI()) {
          // The index passed is the position in the "pois" array. If several entries are marked
          // main, the last one visited is the one set last.
          routeNode.setSelectedPOIIdx(i, false);
          if (AppState.getInstance().isDebugBuild()) {
            Log.d("Garnevik", "decodePathNode. main poi set to " + place.getName() + " index = " + i);
          }
        }
        // Node-level fields are read from the outer node object, not from the POI, so every POI in
        // the node gets the same start time, node type, open flag and travel values. These
        // overwrite what decodePOI set.
        if (obj.has("startTime_ti")) { // Node start time overwrites the POI start time
          place.setTimeFrom(obj.getInt("startTime_ti"));
        }
        // "nt" is required; a missing value throws, and the catch below returns the node with only
        // the POIs added so far.
        place.setNodeType(obj.getString("nt"));
        if (obj.has("isOpen")) {
          place.setOpen(obj.getBoolean("isOpen"));
        }
        // Set icon drawables for the place if not already done
        if (place.getSmallIcon() == null) {
          // Icons are chosen after the node type and POI data are set, since Helper receives the
          // whole place.
          place.setSmallIcon(Helper.getIcon(place));
        }
        if (place.getMapIcon() == null) {
          place.setMapIcon(Helper.getMapIconDrawable(place));
        }
        // Start and end nodes take their address from the current search parameters in AppState
        // instead of from the POI data.
        if (place.getNodeType().equalsIgnoreCase("str")) { // Start node

          place.setAddress(AppState.getInstance().getSearchParams().getAddrFrom());
        }
        if (place.getNodeType().equalsIgnoreCase("end")) { // End node
          place.setAddress(AppState.getInstance().getSearchParams().getAddrTo());
        }
        // These fields are not always set
        if (obj.has("isOpen")) {
          place.setOpen(obj.getBoolean("isOpen"));
        }
        if (obj.has("walkDistanceTo")) {
          place.setWalkDistanceTo(obj.getDouble("walkDistanceTo"));
        }
        if (obj.has("walkTimeTo")) {
          place.setWalkTimeTo(obj.getInt("walkTimeTo"));
        }
        if (obj.has("driveDistanceTo")) {
          place.setDriveDistanceTo(obj.getDouble("driveDistanceTo"));
        }
        if (obj.has("driveTimeTo")) {
          place.setDriveTimeTo(obj.getInt("driveTimeTo"));
        }
        if (obj.has("ptTimeTo")) {
          place.setTransitTimeTo(obj.getInt("ptTimeTo"));
        }
        routeNode.addPOI(place);
      }
    } catch (Exception e) {
      // Failures are logged and the partly built RouteNode is returned, with only the POIs added
      // before the failing one.
      Log.e("Garnevik", "Exception:", e);
    }
    return routeNode;
  }

  /**
   * Decode the category JSON object and return a Category instance
   * 
   * @param jsonObj
   *        Category JSON object
   * @throws JSONException
   *         JSON exception
   */
  public static Category decodeCategoryAnd(JSONObject jsonObj) throws JSONException {
    // The one-argument form decodes the start, duration and end times as well.
    return decodeCategoryAnd(jsonObj, true);
  }

  /**
   * Returns null when the category carries a non-empty "pois" array but no "bo" tag, so callers
   * must check for null. With expanded false, as in decodePOI, the start, duration and end times
   * are not read.
   */
  public static Category decodeCategoryAnd(JSONObject jsonObj, boolean expanded) throws JSONException {
    Category object = new Category(jsonObj.getString("name"));

    // A category that has POIs is kept only when it is tagged as best-of ("bo")
    boolean isBestOf = false;
    if (jsonObj.has("attr_tag")) {
      JSONArray jsonTags = jsonObj.getJSONArray("attr_tag");
      int length = jsonTags.length();
      for (int i = 0; i < length; i++) {
        String tag = jsonTags.getString(i);
        // Null and empty tags are skipped, and the scan stops at the first "bo" match.
        if (tag != null && !TextUtils.isEmpty(tag)) {
          if (tag.equals("bo")) {
            isBestOf = true;
            break;
          }
        }
      }
    }
    boolean hasPOIs = false;
    if (jsonObj.has("pois")) {
      JSONArray jsonPOIs = jsonObj.getJSONArray("pois");
      if (jsonPOIs.length() > 0) {
        hasPOIs = true;
      }
    }
    // Example: a category with two POIs and tags ["x"] is dropped, the same category tagged
    // ["x","bo"] is kept, and one with no "pois" key is always kept.
    if (hasPOIs && !isBestOf) {
      object = null;
    } else {
      if (jsonObj.has("available")) {
        object.setAvailable(jsonObj.getBoolean("available"));
      }

      if (jsonObj.has("displayName_s")) {
        object.setDisplayName(jsonObj.getString("displayName_s"));
      }

      if (jsonObj.has("subCategory")) {
        JSONArray jsonSubs = jsonObj.getJSONArray("subCategory");
        if (jsonSubs != null) {
          int cnt = jsonSubs.length();
          for (int i = 0; i < cnt; i++) {
            // Subcategories keep only their name. Their order follows the JSON array.
            SubCategory sub = JSONDecoder.decodeSubCategoryAnd(jsonSubs.getJSONObject(i));
            object.addSubCategory(sub);
          }
        }
      }

      if (expanded) {
        if (jsonObj.has("startTime_ti")) {
          object.setStartTime(jsonObj.getInt("startTime_ti"));
        }
        if (jsonObj.has("duration_ti")) {
          object.setDuration(jsonObj.getInt("duration_ti"));
        }
        if (jsonObj.has("endTime_ti")) {
          object.setEndTime(jsonObj.getInt("endTime_ti"));
        }
      }
    }
    return object;
  }

  /**
   * Decode the subCategory JSON object and return a SubCategory instance
   * 
   * @param jsonObj
   *        SubCategory JSON object
   * @throws JSONException
   *         JSON exception
   */
  public static SubCategory decodeSubCategoryAnd(JSONObject jsonObj) throws JSONException {
    // Only the required "name" field is read; any other subcategory fields are ignored.
    SubCategory object = new SubCategory(jsonObj.getString("name"));
    return object;
  }

  /**
   * Decode the category JSON object and return a POICategory instance
   * 
   * @param jsonObj
   *        Category JSON object
   * @throws JSONException
   *         JSON exception
   */
  public static POICategory decodeCategory(JSONObject jsonObj) throws JSONException {
    return decodeCategory(jsonObj, true);
  }

  /**
   * Unlike decodeCategoryAnd, this never returns null and ignores "pois" and tags. When expanded,
   * it also reads the low and high price bounds.
   */
  public static POICategory decodeCategory(JSONObject jsonObj, boolean expanded) throws JSONException {
    POICategory object = new POICategory(jsonObj.getString("name"));
    if (jsonObj.has("subCategory")) {
      JSONArray jsonSubs = jsonObj.getJSONArray("subCategory");
      if (jsonSubs != null) {
        int cnt = jsonSubs.length();
        for (int i = 0; i < cnt; i++) {
          POISubCategory sub = JSONDecoder.decodeSubCategory(jsonSubs.getJSONObject(i));
          object.addSubCategory(sub);
        }
      }
    }

    if (expanded) {
      if (jsonObj.has("startTime_ti")) {
        object.setStartTime(jsonObj.getInt("startTime_ti"));
      }
      if (jsonObj.has("duration_ti")) {
        object.setDuration(jsonObj.getInt("duration_ti"));
      }
      if (jsonObj.has("endTime_ti")) {
        object.setEndTime(jsonObj.getInt("endTime_ti"));
      }
      if (jsonObj.has("lowPrice")) {
        object.setLowPrice(jsonObj.getInt("lowPrice"));
      }
      if (jsonObj.has("highPrice")) {
        object.setHighPrice(jsonObj.getInt("highPrice"));
      }
    }
    return object;
  }

  /**
   * Decode the subCategory JSON object and return a POISubCategory instance
   * 
   * @param jsonObj
   *        SubCategory JSON object
   * @throws JSONException
   *         JSON exception
   */
  public static POISubCategory decodeSubCategory(JSONObject jsonObj) throws JSONException {
    // A missing "name" throws a JSONException up to the category decoder and then to its caller.
    POISubCategory object = new POISubCategory(jsonObj.getString("name"));
    return object;
  }

  /**
   * Helper function to parse a date field of the request. The field maybe expressed
   * in GMT or in local timezone
   * 
   * @param obj
   *        JSONObject containing the request
   * @param param
   *        Parameter denoting the parameter of the JSON object that we want to parse
   * @param tz
   *        Time zone name appended when the value carries no GMT offset
   * @return
   *         Date object corresponding to the parsed date/time.
   *         null is returned for empty strings
   * @throws ParseException
   * @throws JSONException
   * @throws LannenexException
   */
  public static Date parseDateParameter(JSONObject obj, String param, String tz) throws ParseException, JSONException,
      LannenexException {

    // getString throws when the key is absent, so a missing parameter reaches the caller as a
    // JSONException, not as null.
    String timeString = obj.getString(param);
    try {
      // A new formatter is built on each call, so no formatter state is shared between callers.
      SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
      // The nested conditionals give null for null or blank input. A value that contains "GMT" is
      // parsed as is; any other value gets a space and the given zone name appended so the
      // pattern's trailing zone token can match.
      return (timeString != null) ? (!TextUtils.isEmpty(timeString.trim())) ?
          // "GMT" appears only when explicit GMT format is used e.g. format z produces zone in following locale:
          // 'GMT-07:00'
          // Use it to differentiate between dst zone and gmt zone
          (timeString.indexOf("GMT") >= 0) ? formatter.parse(timeString) :
              formatter.parse(timeString + " " + tz) : null : null;
      // If date is not in desired format
    } catch (NumberFormatException e) {

      // Only number-format and index errors from parsing are wrapped here. A ParseException from a
      // value the pattern rejects propagates unchanged.
      throw LannenexException.BAD_REQUEST(
          String.format("NumberFormatException in parseDateParameter trying to parse string: %s", timeString), e);
    } catch (ArrayIndexOutOfBoundsException e) {
      throw LannenexException.BAD_REQUEST(
          String.format("ArrayIndexOutOfBoundsException in parseDateParameter trying to parse string: %s", timeString),
          e);
    }
  }

  /**
   * Returns the day of week of the startDate parameter, counted from 0 for Sunday
   * 
   * @param obj
   * @param tz
   * @return
   * @throws LannenexException
   */
  public static int getStartDay(JSONObject obj, TimeZone tz) throws LannenexException {
    // Every failure, including an empty value, is reported as a BAD_REQUEST LannenexException.
    try {
      // The first parse assumes the zone's standard-time short name. That is enough to learn
      // whether the moment falls in daylight time.
      Date startDate = parseDateParameter(obj, "startDate", tz.getDisplayName(false, TimeZone.SHORT));// Standard case

      // parseDateParameter returns null for an empty or blank value, which is reported here as a
      // bad request.
      if (startDate == null) {
        throw LannenexException.BAD_REQUEST(String.format(
            "getStartDay encoutered empty parameter %s in JSON request object:' %s '", "startDate", obj.toString()));
      }

      // When the first result falls inside daylight time, the string is parsed again with the
      // daylight short name, so the local clock time is read with the offset that was actually in
      // effect.
      if (tz.useDaylightTime() && tz.inDaylightTime(startDate)) // Handle dst
        startDate = parseDateParameter(obj, "startDate", tz.getDisplayName(true, TimeZone.SHORT));

      Calendar c = Calendar.getInstance(tz);
      c.setTime(startDate);
      // Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, so subtracting one gives 0 for
      // Sunday through 6 for Saturday.
      return c.get(Calendar.DAY_OF_WEEK) - 1;
    } catch (JSONException e) {
      throw LannenexException.BAD_REQUEST(
          String.format("JSONException in getStartDay failed to extract parameter %s from JSON request object. Error:' %s '",
              "startDate", e.getMessage()), e);
    } catch (ParseException e) {
      throw LannenexException.BAD_REQUEST(
          String.format("ParseException in getStartDay failed to extract parameter %s from JSON request object. Error:' %s '",
              "startDate", e.getMessage()), e);
    } catch (NullPointerException e) {
      throw LannenexException.BAD_REQUEST(
          String.format("NPE in getStartDay failed to extract parameter %s from JSON request object. Error:' %s '",
              "startDate", e.getMessage()), e);
    } catch (NumberFormatException e) {
      throw LannenexException.BAD_REQUEST(
          String.format(
              "NumberFormatException in getStartDay failed to extract parameter %s from JSON request object. Error:' %s '",
              "startDate", e.getMessage()), e);
    }
  }

  /**
   * Catches JSON excepion and transforms it to LannenexException. Use when parameter is not required
   * 
   * @param request
   * @param parameterName
   * @return
   * @throws LannenexException
   */
  public static String getOptionalParameter(JSONObject request, String parameterName) throws LannenexException {
    // A missing parameter yields null here, because the default is null.
    return getParameter(request, parameterName, false, null);
  }

  /**
   * Catches JSON excepion and transforms it to LannenexException. If parameter is NOT required
   * default value is returned instead
   * 
   * @param request
   * @param parameterName
   * @param isRequired
   * @param defaultValue
   * @return
   * @throws LannenexException
   */
  public static String getParameter(JSONObject request, String parameterName, boolean isRequired, String defaultValue)
      throws LannenexException {
    String value = null;
    try {
      // For a required key, absence is rejected before any read. For an optional key the read
      // below is still tried, and its JSONException is swallowed so the default applies.
      if (!request.has(parameterName)) {
        if (isRequired) {
          throw LannenexException.BAD_REQUEST("Missing or empty parameter " + parameterName);
        }
      }
      value = request.getString(parameterName);
    } catch (JSONException ex) {
      if (isRequired) {
        throw LannenexException.BAD_REQUEST(
            String.format("Failed to extract parameter %s from JSON request object", parameterName), ex);
      }
    }
    // Required values must also be non-empty, so "" fails for a required key. An optional key
    // whose value is "" returns "" rather than the default.
    if (isRequired) {
      if (value == null || TextUtils.isEmpty(value)) {
        throw LannenexException.BAD_REQUEST("Missing or empty parameter " + parameterName);
      }
    }
    // Example: an optional "lang" that is missing gives null from the read, so defaultValue is
    // returned. A present "lang" of "en" is returned as is.
    if (value == null) {
      value = defaultValue; // It parameter not found due to error we default to this value irrespective if the parameter
                            // is required or not
    }
    return value;
  }

  public static String getOptionalParameter(JSONObject request, String parameterName, String defaultValue)
      throws LannenexException {
    return getParameter(request, parameterName, false, defaultValue);
  }

  public static ArrayList<Category> getCategoriesParameter(JSONObject request, ArrayList<Category> value)
      throws LannenexException {
    // Decoded categories are appended to the caller's list when one is given. Entries added before
    // a failure stay in that list.
    if (value == null) {
      value = new ArrayList<Category>();
    }
    try {
      if (!request.has("cat")) {
        throw LannenexException.BAD_REQUEST("Missing or empty parameter cat");
      }
      JSONArray jsonValue = request.getJSONArray("cat");
      // An absent key and an empty array are both rejected, so a successful return always saw at
      // least one entry in "cat". The result can still be empty when every entry is filtered out.
      if (jsonValue == null || jsonValue.length() == 0) {
        throw LannenexException.BAD_REQUEST("Missing or empty parameter cat");
      }
      int cnt = jsonValue.length();
      for (int i = 0; i < cnt; i++) {
        // The one-argument decoder reads times too, and null results (POI-bearing categories
        // without the "bo" tag) are left out.
        Category category = JSONDecoder.decodeCategoryAnd(jsonValue.getJSONObject(i));
        if (category != null) {
          value.add(category);
        }
      }
    } catch (JSONException ex) {
      throw LannenexException.BAD_REQUEST(
          String.format(
              "getCategoriesParameter failed to extract parameter %s from JSON request object. Error:' %s '",
              "cat", ex.getMessage()), ex);
    }
    return value;
  }

  /**
   * Returns seconds corresponding to a Date object
   * 
   * @param startDate
   * @param tz
   * @return
   * @throws LannenexException
   */
  public static int getSecondsFromDate(Date startDate, TimeZone tz) throws LannenexException {
    Calendar c = Calendar.getInstance(tz);
    c.setTime(startDate);
    // Gives the time of day in seconds after midnight in the given zone; for example 14:30:15 is
    // 14*3600 + 30*60 + 15 = 52215.
    return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
  }

  public static ArrayList<Integer> decodeIntArrayField(JSONArray jsonVal) throws JSONException {
    ArrayList<Integer> field = new ArrayList<Integer>();
    for (int i = 0; i < jsonVal.length(); i++) {
      // Each element goes through its string form, so both 7 and "7" become 7. A fractional or
      // non-numeric element throws NumberFormatException, which is not a JSONException.
      field.add(Integer.parseInt(jsonVal.get(i).toString()));
    }
    return field;
  }
}
