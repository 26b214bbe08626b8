/*
 * Static helpers for the day planner. They convert between Location and GeoPoint, format times,
 * durations, dates, prices and labels, and pick drawables and map markers by category name. They
 * also start home, settings, feedback, share and problem-report activities, fetch directions and
 * transit times through RESTClient, and store search parameters with Java serialization. Many
 * methods read or replace shared state held by AppState.getInstance(), such as the image cache,
 * the current itinerary, the search params and the available categories. SetCurrentItinerary
 * relies on a fixed order of those updates. SerializeSearchParamsToDisk and
 * DeserializeSearchParamsFromDisk must build the same sp.dat path.
 */
package com.garnevik.dayplanner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.DatabaseHelper;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.model.SubCategory;
import com.garnevik.dayplanner.view.HomeActivity;
import com.garnevik.dayplanner.view.Preferences;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.maps.GeoPoint;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Holds only static members and fields, so callers never need an instance.
 */
public class Helper {

	/**
	 * Compared with the hashCode of each signing certificate in isDebugBuild(Context); a match
	 * marks the build as debug.
	 */
	protected static final int DEBUG_SIGNATURE_HASH = 195074811;

    
	/**
	 * Starts from a copy of AppState's current location, so provider and other fields carry over,
	 * then overwrites only latitude and longitude. The microdegrees are divided by 1E6, e.g.
	 * 59913900 becomes 59.9139.
	 */
	public static Location GeoPoint2Location(GeoPoint geoPoint) {
		Location location = new Location(AppState.getInstance().getLocation());
        double latitude = geoPoint.getLatitudeE6() / 1E6;
        double longitude = geoPoint.getLongitudeE6() / 1E6;
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        
        return location;
	}
	
    /**
     * Scales degrees to microdegrees and truncates toward zero with intValue, e.g. 10.1234567
     * gives 10123456.7 and then 10123456, so sub-microdegree precision is lost.
     */
    public static GeoPoint Location2GeoPoint(Location location){
		Double geoLat = location.getLatitude() * 1E6;
		Double geoLng = location.getLongitude() * 1E6;

		return(new GeoPoint(geoLat.intValue(), geoLng.intValue()));
    }
    
    /** Format the time.
     * 
     * @param is24HourFormat
     * @param hours Expects value from 0-23; larger values wrap around
     * @param minutes Expects value from 0-59
     * @return
     */
	public static String FormatTime(boolean is24HourFormat, int hours, int minutes, boolean showAmPm, boolean shortAmPm) {
	    
	    String ampm = "";

	    // Folds hours into 0-23 before anything else, so an input of 25 formats as 1.
	    hours = hours % 24;

	    // The am/pm suffix is chosen from the 0-23 hour before the 12-hour conversion below. The
	    // order matters: after conversion, 13 would already read as 1 and would be tagged am. Hour
	    // 13 gets " pm", or "p" when shortAmPm is set.
	    if (!is24HourFormat && showAmPm) {
	        if (hours >= 12) {
	            if (shortAmPm)
	                ampm = "p";
	            else
	                ampm = " pm";
	        } else
                if (shortAmPm)
                    ampm = "a";
	            else
	                ampm = " am";
	    }

	    // Only 13-23 are reduced, so 12 stays 12 for noon. For example, 18 and 5 minutes becomes
	    // "6:05 pm".
	    if (!is24HourFormat) {
	        if (hours >= 13) {
	            hours = hours - 12;
	        }
	    }

	    if (!is24HourFormat && hours == 0) {
	        // The 12-hour clock shows 00:xx as 12:xx
	        hours = 12;
	    }

		// Hours are not padded but minutes are. For example, 9 hours and 5 minutes in 24-hour
		// format gives "9:05".
		return hours + ":" + pad(minutes) + ampm;
	}

	// expects value from 0-59
	private static String pad(int num)	{
	    // Values below 10 get one leading zero: 7 becomes "07" and 0 becomes "00".
	    return (num >= 10)? String.valueOf(num) : "0" + String.valueOf(num);
	}

    /**
     * Splits seconds since midnight and drops leftover seconds. For example, 45900 gives 12 hours
     * and 2700/60 = 45 minutes, shown as "12:45 pm" on a 12-hour clock. AppState decides between
     * 12- and 24-hour output.
     */
    public static String SecsToTime(int timeInSec, boolean showAmPm, boolean shortAmPm) {
        int hours = timeInSec / 3600;
        int minutes = (timeInSec % 3600) / 60;
        return Helper.FormatTime(AppState.getInstance().is24HourFormat(), hours, minutes, showAmPm, shortAmPm);
    }

	/**
	* @return time in 20min, 1h30m, 1h format
	*/
	public static String SecsToHHMM(Double timeInSecDbl, boolean shortFormat) {
		// This Double overload uses " min" as its short unit; the int overload below uses " mins".
		String minQualifier;
	    if (shortFormat)
	        minQualifier = " min";
	    else
	        minQualifier = " minutes";
	    
		String hhmm;
		// The Double is truncated to whole seconds with intValue before splitting, so 5459.9 is
		// treated as 5459.
		int hour = timeInSecDbl.intValue() / 3600;
		int min = timeInSecDbl.intValue() % 3600 / 60;

		if (hour == 0 && min != 0) {
		    hhmm = min + minQualifier;
		} else if (hour == 0 && min == 0) {
		    // Durations under one minute, including zero, report "1 min" rather than "0 min". For
		    // example, 30.0 seconds gives hour 0 and min 0, hence "1 min".
		    hhmm = "1" + minQualifier;
		} else if (min != 0) {
			// Mixed hours and minutes use the compact form: 5400 seconds gives "1h30m", and
			// exactly 3600 gives "1h" through the branch below.
			hhmm = hour + "h" + min + "m";
		} else {
			hhmm = hour + "h";
		}
		return hhmm;	    
	}

	/**
	* @return time in 20min, 1h30m, 1h format
	*/
	public static String SecsToHHMM(int timeInSec, boolean shortFormat) {
		String minQualifier;
	    if (shortFormat)
	        minQualifier = " mins";
	    else
	        minQualifier = " minutes";

		String hhmm;
		// Unlike the Double overload, zero minutes is not raised to one. 0 seconds gives "0 mins",
		// and 1500 seconds gives "25 mins".
		int hour = timeInSec / 3600;
		int min = timeInSec % 3600 / 60;

		if (hour == 0) {
		    hhmm = min + minQualifier;
		} else if (min != 0) {
			hhmm = hour + "h" + min + "m";
		} else {
			hhmm = hour + "h";
		}
		return hhmm;	    
	}

    public static String prepareTripDate(SearchParams sp) {
        // The pattern prints the full month name, the unpadded day and the four-digit year, using
        // the default locale's month names.
        SimpleDateFormat sdfOut = new SimpleDateFormat("MMMM d, yyyy");
        Calendar startDate = Calendar.getInstance();
        // Calendar.set counts months from 0, so SearchParams must hold a zero-based month.
        // prepareDateString adds 1 for display for the same reason. The time-of-day fields keep
        // the current time but are not formatted.
        startDate.set(sp.getDateYear(), sp.getDateMonth(), sp.getDateDay());
        return sdfOut.format(startDate.getTime());
    }
	
	/**
	 * Parse commonly HTML formatted chars
	 * @param s
	 * @return
	 */
	public static final String parseHTMLEscapeChars(String s) {
		// replaceAll takes a regex, but neither pattern contains regex metacharacters, so both
		// match literally.
		s = s.replaceAll("&#39;", "'");
		s = s.replaceAll("&amp;", "&");
		// Order matters: "&#39;" is replaced before "&amp;". A literal "&amp;#39;" therefore ends
		// as "&#39;" and is not decoded twice into "'".
		return s;
	}
	
	public static Drawable GetYelpRatingImage(Double rating, Resources resources) {
		// Matches the unboxed rating by exact equality against ten values: 0, 1, 1.5, 2, 2.5, 3,
		// 3.5, 4, 4.5 and 5. Any other value, such as 3.7 or 0.5, returns null.
		if (rating == 0)
			return resources.getDrawable(R.drawable.rating_yelp_0);
		else if (rating == 1)
			return resources.getDrawable(R.drawable.rating_yelp_10);
		else if (rating == 1.5)
			return resources.getDrawable(R.drawable.rating_yelp_15);
		else if (rating == 2.0)
			return resources.getDrawable(R.drawable.rating_yelp_20);
		else if (rating == 2.5)
			return resources.getDrawable(R.drawable.rating_yelp_25);
		else if (rating == 3.0)
			return resources.getDrawable(R.drawable.rating_yelp_30);
		else if (rating == 3.5)
			return resources.getDrawable(R.drawable.rating_yelp_35);
		else if (rating == 4.0)
			return resources.getDrawable(R.drawable.rating_yelp_40);
		else if (rating == 4.5)
			return resources.getDrawable(R.drawable.rating_yelp_45);
		else if (rating == 5.0)
			return resources.getDrawable(R.drawable.rating_yelp_50);
		else
		    return null;
	}
	
	/**
	 * Serves images from a URL-keyed map kept in AppState, downloading on a miss. Any failure,
	 * such as a malformed URL, a network error or an unexpected content type, is logged and yields
	 * null. When storeToCache is false, the same URL is downloaded again on every call.
	 */
	public static Drawable LoadImageFromUrl(String url, boolean storeToCache) {
		Drawable drawable;
		try {
			
			// The shared cache is created lazily on first use, so callers don't need to set it up.
			if (AppState.getInstance().imageCache == null)
				AppState.getInstance().imageCache = new HashMap<String, Drawable>();
			
	        // Lookup uses the exact URL string, so two URLs that differ only in query order or
	        // case are cached separately.
	        if (AppState.getInstance().imageCache.containsKey(url)) {
	        	
                drawable = AppState.getInstance().imageCache.get(url);
	            
                if (AppState.getInstance().isDebugBuild())
                    android.util.Log.v("Garnevik", "LoadImageFromUrl() loaded img from cache: " + url);
	        } else {
			
				// getContent blocks the calling thread until the connection opens. If the protocol
				// handler returns something other than an InputStream, the cast throws and the
				// catch below returns null.
				InputStream is = (InputStream) new URL(url).getContent();
				drawable = Drawable.createFromStream(is, "src name");
				is.close();
				
	            // The cache is only stored into here and entries are never removed, so it grows
	            // with each distinct URL cached while AppState keeps it.
	            if (storeToCache)
	            	AppState.getInstance().imageCache.put(url, drawable);
	            
                if (AppState.getInstance().isDebugBuild())
                    android.util.Log.v("Garnevik", "LoadImageFromUrl() loaded img from network: " + url);
	        }
		} catch (Exception e) {
            android.util.Log.e("Garnevik", "LoadImageFromUrl() Exception:", e);
			drawable = null;
		}
		return drawable;
	}	

	/**
	 * Determine an approximate distance between two geoPoints, in miles.
	 */
    public static double CalculateDist(double lat1, double lng1, double lat2, double lng2) {
    	Location loc1 = new Location("");
    	Location loc2 = new Location("");
    	loc1.setLatitude(lat1);
    	loc1.setLongitude(lng1);
    	loc2.setLatitude(lat2);
    	loc2.setLongitude(lng2);
    	final double MILES_CONVERSION_FACTOR  = 0.000621371192;
        return MILES_CONVERSION_FACTOR * loc1.distanceTo(loc2);
    }
	
	/**
	 * Uses only the first category's name to choose the icon. Places without categories get the
	 * generic picture. An exception, for example a null category name reaching equals, is logged
	 * and returns null.
	 */
	public static Drawable getIcon(Place place) {
		
		Drawable icon = null;
		try {
	        if (place.getCategories() != null && place.getCategories().size() > 0) {
				icon = Helper.getIconDrawable(place.getCategories().get(0).getName());
			} else {
				icon = AppState.getInstance().getResources().getDrawable(R.drawable.content_picture);
				if (AppState.getInstance().isDebugBuild())
					android.util.Log.v("Garnevik", "Could not get icon for: " + place.getName());
			}
		} catch (Exception e) {
            android.util.Log.e("Garnevik", "Exception:", e);
		}
		return icon;
	}

	/**
	 * Maps category names to marker hues in degrees. The food categories and any unknown name give
	 * 34, attractions, outdoors and museums give 53, and nightlife gives 177. Matching is
	 * case-sensitive, so "Lunch" falls to the default.
	 */
	public static float getHueFromCategory(String catName) {
		float hue;
		if (catName.equals("breakfast"))
			hue = 34;
		else if (catName.equals("lunch"))
            hue = 34;
		else if (catName.equals("dinner"))
            hue = 34;
		else if (catName.equals("coffee"))
            hue = 34;
		else if (catName.equals("dessert"))
            hue = 34;
		else if (catName.equals("attractions"))
			hue = 53;
		else if (catName.equals("outdoors"))
			hue = 53;
		else if (catName.equals("nightlife"))
			hue = 177;
		else if (catName.equals("museums"))
			hue = 53;
		else
			hue = 34;
		
		return hue;
	}

	/**
	 * isOpen selects the normal drawable or its "_off" variant for the same category. Matching is
	 * case-sensitive.
	 */
	public static Drawable getIconDrawable(String catName, boolean isOpen) {
		Resources resources = AppState.getInstance().getResources();
	    
        if (isOpen) {
    		if (catName.equals("breakfast"))
    			return resources.getDrawable(R.drawable.ic_breakfast);
    		else if (catName.equals("lunch"))
    			return resources.getDrawable(R.drawable.ic_lunch);
    		else if (catName.equals("dinner"))
    			return resources.getDrawable(R.drawable.ic_dinner);
            else if (catName.equals("coffee"))
                return resources.getDrawable(R.drawable.ic_coffee);
    		else if (catName.equals("attractions"))
    			return resources.getDrawable(R.drawable.ic_attractions);
            else if (catName.equals("outdoors"))
                return resources.getDrawable(R.drawable.ic_outdoors);
            else if (catName.equals("nightlife"))
                return resources.getDrawable(R.drawable.ic_nightlife);
            else if (catName.equals("dessert"))
                return resources.getDrawable(R.drawable.ic_dessert);
            else if (catName.equals("museums"))
                return resources.getDrawable(R.drawable.ic_museums);
        } else { // closed
            if (catName.equals("breakfast"))
                return resources.getDrawable(R.drawable.ic_breakfast_off);
            else if (catName.equals("lunch"))
                return resources.getDrawable(R.drawable.ic_lunch_off);
            else if (catName.equals("dinner"))
                return resources.getDrawable(R.drawable.ic_dinner_off);
            else if (catName.equals("coffee"))
                return resources.getDrawable(R.drawable.ic_coffee_off);
            else if (catName.equals("attractions"))
                return resources.getDrawable(R.drawable.ic_attractions_off);
            else if (catName.equals("outdoors"))
                return resources.getDrawable(R.drawable.ic_outdoors_off);
            else if (catName.equals("nightlife"))
                return resources.getDrawable(R.drawable.ic_nightlife_off);
            else if (catName.equals("dessert"))
                return resources.getDrawable(R.drawable.ic_dessert_off);
            else if (catName.equals("museums"))
                return resources.getDrawable(R.drawable.ic_museums_off);
        }

        // fallback for unknown categories
        return resources.getDrawable(R.drawable.ic_museums);
	}

	/**
	 * Shortcut that always asks for the open-state icon.
	 */
	public static Drawable getIconDrawable(String catName) {
	    return getIconDrawable(catName, true);
	}
	
	public static Drawable getMapIconDrawable(Place place) {
        // Like getIcon, this keys off the first category only, and falls back to the generic
        // picture when the list is null or empty.
        return (place.getCategories() != null && place.getCategories().size() > 0)? 
		    Helper.getMapIconDrawable(place.getCategories().get(0).getName()) : 
		    AppState.getInstance().getResources().getDrawable(R.drawable.content_picture);
	}
	
	public static BitmapDescriptor getMapIcon(Place place) {
		// The node type is checked before categories, so start ("str") and end nodes always get
		// their dedicated markers whatever their categories.
		if (place.getNodeType().equals("end")) {
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_end);
		} else if (place.getNodeType().equals("str")) {
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_start);
		} else if (place.getCategories() != null && place.getCategories().size() > 0) {
		    return Helper.getMapIcon(place.getCategories().get(0).getName());
		} else {
			// Hue 240 equals BitmapDescriptorFactory.HUE_BLUE. It is also used for unknown
			// category names in the overload below.
			return BitmapDescriptorFactory.defaultMarker(240);
		}
	}

	public static BitmapDescriptor getMapIcon(String catName) {
		// Uses the same case-sensitive names as getIconDrawable. Anything else gets the default
		// blue marker rather than a resource.
		if (catName.equals("breakfast"))
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_breakfast);
		else if (catName.equals("lunch"))
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_lunch);
		else if (catName.equals("dinner"))
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_dinner);
		else if (catName.equals("coffee"))
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_coffee);
		else if (catName.equals("dessert"))
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_dessert);
		else if (catName.equals("attractions"))
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_attractions);
		else if (catName.equals("outdoors"))
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_outdoors);
		else if (catName.equals("nightlife"))
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_nightlife);
        else if (catName.equals("museums"))
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_museums);
		else
            return BitmapDescriptorFactory.defaultMarker(240);
	}
	
	/**
	 * Map icons use the same drawables as list icons.
	 * @param catName
	 * @return
	 */
	public static Drawable getMapIconDrawable(String catName) {
		return getIconDrawable(catName);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
    public static ArrayList reverseArrayList(ArrayList orig) {

	      // Builds a new list and leaves the original untouched. The copy is shallow: both lists
	      // refer to the same elements. An empty input returns an empty list.
	      ArrayList reversed = new ArrayList();
	      for (int i = orig.size()-1; i >= 0; i--)
	      {
	         Object obj = orig.get(i);
	         reversed.add(obj);
	      }
	      return reversed;
    }
	    
    /**
     * Cached result of isDebugBuild(Context); null means the check has not run yet.
     */
    static Boolean _isDebugBuild = null;

    public static Boolean isDebugBuild(Context context) {
	    	
	    if (_isDebugBuild == null) // check once only
	    {
	    	try {
		    	
				// Set to false before the lookup, so a NameNotFoundException leaves the cached
				// answer false and the check is not retried.
				_isDebugBuild = false;
			    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
			    		PackageManager.GET_SIGNATURES);
			    Signature[] signaturesArray = packageInfo.signatures;
			    // Any one matching certificate is enough. The loop stops at the first match.
			    for (int i = 0; i < signaturesArray.length; i++) {
			    	if (signaturesArray[i].hashCode() == DEBUG_SIGNATURE_HASH) {
			    		android.util.Log.d("Garnevik", "This is a debug build.");
			    		_isDebugBuild = true;
			    		break;
			    	}
	    		}
			} catch (PackageManager.NameNotFoundException e) {
				android.util.Log.e("Garnevik", "Exception:", e);
			}
	    }
	    return _isDebugBuild;
	}
    
	public static void goHome(Context context) {
        final Intent intent = new Intent(context, HomeActivity.class);
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
        // finished, so Home comes back instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void GoSettings(Context context) { 
        Intent i = new Intent(context, Preferences.class);
        // REORDER_TO_FRONT moves an existing Preferences activity to the top of the task instead
        // of starting a second one.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(i);
    }
	
    public static boolean isLargeScreen(Resources resources) {
    	// Ignores its argument and returns false. In LoadSharedPreferences, the price and
    	// walking-distance block therefore depends only on Constants.SUPPORTS_HONEYCOMB.
    	return false;
    }

	public static boolean isExtStorageAvail() {
	    boolean mExternalStorageAvailable = false;
	    boolean mExternalStorageWriteable = false;
	    String state = Environment.getExternalStorageState();

	    // Both mounted and mounted-read-only count as available, so a true result does not promise
	    // that writing will work.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	    	mExternalStorageAvailable = true;
	    } else {
	    	mExternalStorageAvailable = mExternalStorageWriteable = false;
	    }
	    return mExternalStorageAvailable;
	}

	public static boolean isExtStorageWriteable() {
	    boolean mExternalStorageAvailable = false;
	    boolean mExternalStorageWriteable = false;
	    String state = Environment.getExternalStorageState();

	    // Only MEDIA_MOUNTED reports writeable; read-only and every other state give false.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	    	mExternalStorageWriteable = false;
	    } else {
	    	mExternalStorageAvailable = mExternalStorageWriteable = false;
	    }
	    return mExternalStorageWriteable;
	}

	public static SubCategory []MapToArray(
			LinkedHashMap<String, SubCategory> mAvailSubCategories) {
		
		SubCategory[] subcatsArray;
        
		// LinkedHashMap values iterate in insertion order, so the array keeps the order in which
		// subcategories were added. The map must not change during the copy. An empty map gives a
		// zero-length array.
		Iterator<SubCategory> itr = mAvailSubCategories.values().iterator();
        subcatsArray = new SubCategory[mAvailSubCategories.size()];
        for (int i=0; i < mAvailSubCategories.size(); i++) {
        	subcatsArray[i] 
    			= itr.next();
        }
		return subcatsArray;
	}
	
	public static void LoadSharedPreferences(SharedPreferences prefs, Resources resources) {
        try {
            // Multi-pane category layout defaults to on when the preference was never saved.
            boolean useMultiPaneCatsLayout = prefs.getBoolean("PREF_USE_MULTI_PANE_CATS_LAYOUT", true);
            AppState.getInstance().setUseMultiPaneCategories(useMultiPaneCatsLayout);
        	
            SearchParams searchParams = AppState.getInstance().getSearchParams();
            
            if (!Constants.SUPPORTS_HONEYCOMB && !isLargeScreen(resources)) {
            	
            	// The stored price indexes are shifted by one when copied into the search params.
            	// For example, the default max of 2 becomes 3 and the default min of 0 becomes 1,
            	// matching the 1-4 range that priceStrFromInt renders as dollar signs.
            	searchParams.setMaxWalkingDist(prefs.getInt("PREF_MAX_WALKING_DIST", 1));
            	searchParams.setRestaurantHighPrice(prefs.getInt("PREF_REST_PRICE_MAX", 2)+ 1);
            	searchParams.setRestaurantLowPrice(prefs.getInt("PREF_REST_PRICE_MIN", 0) + 1);
            	searchParams.setShoppingHighPrice(prefs.getInt("PREF_SHOPPING_PRICE_MAX", 2) + 1);
            	searchParams.setShoppingLowPrice(prefs.getInt("PREF_SHOPPING_PRICE_MIN", 0) + 1);
            }
            
            // Trip intensity is applied on every configuration, outside the condition above.
            searchParams.setTripIntensity(prefs.getInt("PREF_TRIP_INTENSITY", 1));
           // The SearchParams object obtained above is modified in place and then set back. If an
           // exception occurs midway, the settings applied before it remain.
           AppState.getInstance().setSearchParams(searchParams);      

            if (AppState.getInstance().isDebugBuild())
            	android.util.Log.v("Garnevik", "LoadSharedPreferences(): loaded SharedPreferences");
		} catch (Exception e) {
			android.util.Log.e("Garnevik", "Exception:", e);
		}
	}
	
    public static void GoSendFeedback(Context context, Resources resources) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens a mail composer to the support address with a subject from resources and an empty
		// body. The page view is tracked before the activity starts.
		Uri data = Uri.parse("mailto:support@planner.example"
		+ "?subject=" + resources.getString(R.string.garnevik_feedback)
		+ "&body=");
		EasyTracker.getTracker().trackView("/android/feedback");
		intent.setData(data);
		context.startActivity(intent);        
    }

	public static Intent GetShareItineraryIntent(Context context,
			Resources resources, String tripId) {
        // Lines in the shared text use the platform line separator.
        String eol = System.getProperty("line.separator");

		// Subject and body both take the display name of AppState's current geocenter. The body
		// ends with a web link built from tripId.
		String subject = "I created an itinerary for " 
	            + AppState.getInstance().getCurGeocenter().getDisplayName();
		String body = "Hi," + eol + eol + 
				"Check out this itinerary Garnevik helped me create for "
		        + AppState.getInstance().getCurGeocenter().getDisplayName()
				+ eol + eol
				+ "http://planner.example/itinerary?pid="
				+ tripId;

		// A plain-text ACTION_SEND lets the user pick any sharing app. The subject goes into both
		// EXTRA_SUBJECT and EXTRA_TITLE, so receivers that read either one see it.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TITLE, subject);
		return intent;
	}
	
	public static Intent GetEmailItineraryIntent(Context context,
			Resources resources, String tripId) {
        String eol = System.getProperty("line.separator");

		String subject = "I created an itinerary for " 
            + AppState.getInstance().getCurGeocenter().getDisplayName();
		String body = "Hi," + eol + eol + 
			"Check out this itinerary Garnevik helped me create for "
	        + AppState.getInstance().getCurGeocenter().getDisplayName()
			+ eol + eol
			+ "http://planner.example/itinerary?pid="
			+ tripId;

		
	    // Carries the same text as GetShareItineraryIntent, but as a mailto URI with no recipient,
	    // so it opens a mail composer for the user to address.
	    final Intent intent = new Intent(Intent.ACTION_VIEW);
		
		Uri data = Uri.parse("mailto:"
                + "?subject=" + subject
                + "&body=" + body);
		intent.setData(data);
		return intent;
	}

    public static void GoShareStandard(Context context, Resources resources,
            String tripId) {
		// Starts the share intent directly; no chooser is wrapped around it.
		Intent intent = GetShareItineraryIntent(context, resources, tripId);
		context.startActivity(intent);
    }
    
	public static void GoShareViaEmail(Context context, Resources resources, String tripId) {
		Intent intent = GetEmailItineraryIntent(context, resources, tripId);
		context.startActivity(intent);        
	}

	public static void handleReportProblem(Context context, Resources resources, String request, String response,
				String errorMsg, String introMsg) {		
        String eol = System.getProperty("line.separator");

        // Only an empty introMsg is replaced by the default greeting and error intro from
        // resources. A null introMsg is kept and concatenates as the text "null".
        if ("".equals(introMsg))
			introMsg = resources.getString(R.string.dear_garnevik)
			+ eol + eol + resources.getString(R.string.something_went_wrong) 
			+ eol + eol;
		String body;
		
		// prepare body for support email report
		if (AppState.getInstance().getItinerary().getTripId() != null) {
		   body = introMsg 
					+ eol + "Link to itinerary: http://planner.example/itinerary?pid=" 
					+ AppState.getInstance().getItinerary().getTripId()
		    		+ eol + "Error: " + errorMsg + eol;
		} else {
		    // no link if the trip has no id
			body = introMsg 
					+ "Error: " + errorMsg + eol;
			if (request != null) {
				body += "Request:" + eol + request + eol;
			}
        }
		
		// Every report ends with the current city, app version and build city id, the same fields
		// prepareCrashData joins.
		body = body
                + eol + "city: " + AppState.getInstance().getCurGeocenter().getDisplayName()
        		+ eol + "v" + AppState.getInstance().getAppVersion()
        		+ " id: " + Constants.BUILD_CITY;
		
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri
				.parse("mailto:support@planner.example"
						+ "?subject="
						+ resources
								.getString(R.string.report_problem_subj)
						+ "&body=" + body);
		EasyTracker.getTracker().trackView("/android/reportProblemItinerary");
		intent.setData(data);
		context.startActivity(intent);
	}

	public static boolean isDataNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// True only when there is an active network and it is both available and connected. No
		// active network gives false.
		return ni != null && ni.isAvailable() && ni.isConnected();
	}
	
	public static String priceStrFromInt(int price) {
		// 1 to 4 map to that many dollar signs. Any other value, including 0 and negatives, gives
		// an empty string.
		switch (price) {
    	case 1:
    		return "$";
    	case 2:
    		return "$$";
    	case 3:
    		return "$$$";
    	case 4:
    		return "$$$$";
    	default:
    		return "";
    	}		
	}
    
    /**
     * Return the density bucket name of the screen, "hdpi" if unknown
     * @param resources
     * @return
     */
    public static String GetDensityValue(Resources resources) {
        // Only the four classic buckets are recognized. Any other densityDpi value falls to the
        // default below and is reported as "hdpi".
        switch (resources.getDisplayMetrics().densityDpi) {
        case DisplayMetrics.DENSITY_LOW:
            if (AppState.getInstance().isDebugBuild())
        	android.util.Log.v("Garnevik", "This is ldpi device");
            return "ldpi";
        case DisplayMetrics.DENSITY_MEDIUM:
            if (AppState.getInstance().isDebugBuild())
        	android.util.Log.v("Garnevik", "This is mdpi device");
            return "mdpi";
        case DisplayMetrics.DENSITY_HIGH:
            if (AppState.getInstance().isDebugBuild())
        	android.util.Log.v("Garnevik", "This is hdpi device");
            return "hdpi";
        case DisplayMetrics.DENSITY_XHIGH:
            if (AppState.getInstance().isDebugBuild())
        	android.util.Log.v("Garnevik", "This is xhdpi device");
            return "xhdpi";
        default:
            return "hdpi";
        }
    }
    
    /**
     * Prepare label in "Option 1 out of 3" form.
     * @return
     */
    public static String PrepareRouteLabel(int index, int total) {
        // Both numbers are shifted by one, so total is expected as the last zero-based index. For
        // example, index 0 and total 2 give "Option 1 out of 3".
        int indexDisplay = index + 1;
        int totalDisplay = total + 1;
        return "Option " + indexDisplay + " out of " + totalDisplay;
    }

    public static String prepareDateString(Context ctx, SearchParamsUIState spUiState, boolean isTodayUpperCase) {
        
        final Calendar c = Calendar.getInstance();
        String date;
        // Matches the stored date against today's year, zero-based month and day to decide whether
        // to show the localized "today" word.
        if (spUiState.mYear == c.get(Calendar.YEAR) && spUiState.mMonth == c.get(Calendar.MONTH)
                && spUiState.mDay == c.get(Calendar.DAY_OF_MONTH)) {
            if (isTodayUpperCase)
                date = ctx.getResources().getString(R.string.today_upper_case);
            else
                date = ctx.getResources().getString(R.string.today_lower_case);
        }
        else
            date = (String.valueOf(spUiState.mMonth + 1)) + "-" + spUiState.mDay + "-" + spUiState.mYear;
        return date;
    }

    /**
     * Same logic as the overload above, with the date read from SearchParams instead of the UI
     * state.
     */
    public static String prepareDateString(Context ctx, SearchParams sp, boolean isTodayUpperCase) {
        final Calendar c = Calendar.getInstance();
        final int year = sp.getDateYear();
        final int month = sp.getDateMonth();
        final int day = sp.getDateDay();
        String date;
        if (year == c.get(Calendar.YEAR) && month == c.get(Calendar.MONTH)
                && day == c.get(Calendar.DAY_OF_MONTH)) {
            if (isTodayUpperCase)
                date = ctx.getResources().getString(R.string.today_upper_case);
            else
                date = ctx.getResources().getString(R.string.today_lower_case);
        }
        else
            date = String.valueOf(month + 1) + "-" + day + "-" + year;
        return date;
    }

	public static void GetTransitDirections(Place fromPlace, Place toPlace) {
		try {
			// Runs only when fromPlace flags that a transit time to this destination should be
			// requested. Otherwise the method does nothing.
			if (fromPlace.getIsRequestPtTimeTo(toPlace.getId())) {

			if (AppState.getInstance().isDebugBuild())
				android.util.Log.v("Garnevik", "time before = " + (Calendar.getInstance().getTimeInMillis() / 1000));
			try {
				// Waits one second before the first request, which blocks the calling thread.
				Thread.sleep(1000);
			} catch (Exception e) {
				android.util.Log.e("Garnevik", "Exception:", e);
			}
			if (AppState.getInstance().isDebugBuild())
				android.util.Log.v("Garnevik", "time after  = " + (Calendar.getInstance().getTimeInMillis() / 1000));

			String request = RESTClient.prepareGetTransitDirections(fromPlace, toPlace);
			String response = RESTClient.doGET(request);
			// Counts refetches after the first request. It runs 0 to 4 before the break below
			// fires at 5, so there are at most six GETs, each followed by a one-second sleep.
			int numAttemps = 0;
        	Double transitTravelTime;
			while (true) {
				transitTravelTime = RESTClient.parseJSON_GetTransitDirections(response);

	        	if (AppState.getInstance().isDebugBuild())
					android.util.Log.v("Garnevik", "time before = " + (Calendar.getInstance().getTimeInMillis() / 1000));
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					android.util.Log.e("Garnevik", "Exception:", e);
				}
	        	if (AppState.getInstance().isDebugBuild())
					android.util.Log.v("Garnevik", "time after  = " + (Calendar.getInstance().getTimeInMillis() / 1000));
				
	        	if (AppState.getInstance().isDebugBuild())
					android.util.Log.v("Garnevik", "transitTravelTime=null. attempt = " + numAttemps);
	        	// try again while no travel time was found, up to a few attempts
                if (transitTravelTime != null)
                    break;
                else if (numAttemps++ >= 5)
                    break;
				response = RESTClient.doGET(request);
			}
			
			// The result is stored even when every attempt failed, so the place can receive a null
			// transit time.
			fromPlace.setPtTimeTo(toPlace.getId(), transitTravelTime);
			
        	if (AppState.getInstance().isDebugBuild())
				android.util.Log.v("Garnevik", "transit time from " + fromPlace.getName() + " to " + toPlace.getName() + " = " + transitTravelTime);
			}

		} catch (Exception e) {
			android.util.Log.e("Garnevik", "Exception:", e);
		}
	}
	
	public static void GetDirections(Itinerary itinerary) {
		try {
			// Requests road directions for the selected route, parses them into points and stores
			// them on the itinerary.
			String request = RESTClient.prepareGetDirections(itinerary.getSelectedRoute());
			String response = RESTClient.doGET(request);
            ArrayList<GeoPoint> directions = RESTClient.parseJSON_GetDirections(response, itinerary);
			itinerary.setDirections(directions);
		} catch (Exception e) {
            android.util.Log.e("Garnevik", "Exception:", e);
			// The failure is wrapped in an IOException that is caught and logged at once, so
			// nothing reaches the caller and the itinerary keeps its previous directions.
			try {
				throw new IOException("GetDirections() error: " + e.getMessage());
			} catch (IOException e1) {
		        android.util.Log.e("Garnevik", "Exception:", e1);
		    }
		}
	}
	
	/**
	 * Get geopoints of the selected route's places for straight line directions
	 * @param itinerary
	 */
	public static void GetDirectionsAsStraightLines(Itinerary itinerary) {
		try {
            ArrayList<GeoPoint> directions = new ArrayList<GeoPoint>();
            
            // Places are used in selected-route order. Each coordinate is truncated to
            // microdegrees as in Location2GeoPoint. An empty route stores an empty list.
            ArrayList<Place> itinArrayList = itinerary.getSelectedRoute();
            for (int j = 0; j < itinArrayList.size(); j++) {
            	Double geoLat = itinArrayList.get(j).getLat() * 1E6;
            	Double geoLng = itinArrayList.get(j).getLon() * 1E6;

                GeoPoint p = new GeoPoint(geoLat.intValue(), geoLng.intValue());
                directions.add(p);
            }
			itinerary.setDirections(directions);
		} catch (Exception e) {
            android.util.Log.e("Garnevik", "Exception:", e);
			try {
				throw new IOException("GetDirections() error: " + e.getMessage());
			} catch (IOException e1) {
		        android.util.Log.e("Garnevik", "Exception:", e1);
		    }
		}
	}
    
	public static String GetDisplayCatName(String catName) {
	    // Only the four meal names are matched, ignoring case, and returned capitalized. Others,
	    // such as "nightlife", are returned unchanged.
	    if (catName.equalsIgnoreCase("breakfast"))
	        catName = "Breakfast";
	    else if (catName.equalsIgnoreCase("lunch"))
	        catName = "Lunch";
	    else if (catName.equalsIgnoreCase("dinner"))
	        catName = "Dinner";
	    else if (catName.equalsIgnoreCase("coffee"))
	        catName = "Coffee";

	    return catName;
	}

	/**
	 * detect if there is enough room to draw all text
	 * @param text
	 * @param newText
	 * @return
	 */
	public static boolean isTooLarge(TextView text, String newText) {
	    // Measures with the TextView's own paint, so font size and typeface are taken into
	    // account.
	    float textWidth = text.getPaint().measureText(newText);
	    // A view that has not been measured has width 0, so any text, even an empty one with width
	    // 0, counts as too large.
	    return (textWidth >= text.getMeasuredWidth());
	    // Note for this code snippet that getMeasuredWidth() can be weird if the TextView has not yet been laid out completely.
	}

	/**
	 * A null time leaves that mode out. The first mode present starts the label with a capital,
	 * and later modes are joined with " or ". For example, walk 600.0 and drive 300.0 give "Walk
	 * 10 min or drive 5 min".
	 */
	public static String GetGettingHereLabel(Double walkTime, Double driveTime, Double ptTime) {
		String gettingHereLabel = "";
		if (walkTime != null) {
            // These calls reach the Double overload of SecsToHHMM, so a time below 60 seconds
            // shows as "1 min".
            gettingHereLabel = "Walk " + SecsToHHMM(walkTime, true);
		}
		if (driveTime != null) {
            if (gettingHereLabel.length() > 0)
                gettingHereLabel += " or drive " + SecsToHHMM(driveTime, true);
            else
                gettingHereLabel = "Drive " + SecsToHHMM(driveTime, true);
		}
		if (ptTime != null) {
            if (gettingHereLabel.length() > 0)
                gettingHereLabel += " or transit " + SecsToHHMM(ptTime, true);
            else
                gettingHereLabel = "Public transit " + SecsToHHMM(ptTime, true);
		}
	    return gettingHereLabel;
	}

	/**
	 * Zero or negative times leave that mode out. The drive check tests walkTime, which has the
	 * same effect as testing the label length because the label is non-empty only when walkTime >
	 * 0.
	 */
	public static String GetGettingHereLabel(int walkTime, int driveTime, int transitTime) {
		String gettingHereLabel = "";
		if (walkTime > 0) {
		    gettingHereLabel = "Walk " + SecsToHHMM(walkTime, true);
		}
		if (driveTime > 0) {
			if (walkTime > 0)
				gettingHereLabel += " or drive " + SecsToHHMM(driveTime, true);
			else
		        gettingHereLabel = "Drive " + SecsToHHMM(driveTime, true);
		}
		if (transitTime > 0) {
			if (gettingHereLabel.length() > 0)
				gettingHereLabel += " or transit " + SecsToHHMM(transitTime, true);
			else
	            gettingHereLabel = "Public transit " + SecsToHHMM(transitTime, true);
		}
	    return gettingHereLabel;
	}

	/**
	 * Restores a saved itinerary into AppState. It copies the stored requests, responses, titles
	 * and row id, restores the search params, and then rebuilds categories, the route and
	 * straight-line directions from them. Later steps read the itinerary from AppState, so it must
	 * be stored first.
	 */
	public static void SetCurrentItinerary(DatabaseHelper.ItineraryDBWrapper itin) {
        Itinerary curItinerary = AppState.getInstance().getItinerary();
        try {
            // Reuses the itinerary already in AppState when there is one. A new Itinerary is
            // created only when none exists.
            if (curItinerary == null)
                curItinerary = new Itinerary();
            curItinerary.setCsamRequest(itin.csam_request);
            curItinerary.setCsamResponse(itin.csam_response);
            curItinerary.setRouteRequest(itin.route_request);
            curItinerary.setRouteResponse(itin.route_response);
            curItinerary.setTitle1(itin.title1);
            curItinerary.setTitle2(itin.title2);
            curItinerary.setRowID(itin.rowID);
            
           // Clears the selected categories before the route request is parsed again, so the
           // categories from the restored request replace the old ones instead of adding to them.
           curItinerary.getSelectedCategories().clear();
            // This parse receives the SearchParams that AppState held before the deserialized ones
            // replace them below.
            RESTClient.parseJSON_ROUTE_Request(itin.route_request, AppState.getInstance().getSearchParams(), curItinerary);
        } catch (Exception e) {
            android.util.Log.e("Garnevik", "Exception:", e);
        }
        // Runs even after a failure in the block above, so AppState may hold a partly filled
        // itinerary.
        AppState.getInstance().setItinerary(curItinerary);

        // restore the serialized search params from DB
        try {
            // Replaces AppState's search params with the copy serialized in the database row. On a
            // read or class failure, the error is logged and the previous params stay.
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(itin.search_params_byte_array));
            SearchParams params = (SearchParams)in.readObject();
            AppState.getInstance().setSearchParams(params);
            in.close();
        } catch (ClassNotFoundException e) {
            android.util.Log.e("Garnevik", "Exception:", e);
        } catch (IOException e) {
            android.util.Log.e("Garnevik", "Exception:", e);
        }
        
        // Update avail categories whenever itinerary is set.
        ArrayList<Category> availCategories = new ArrayList<Category>();
        // Available categories come from the saved category response when present, and otherwise
        // from AppState's defaults.
        if (curItinerary.getCsamResponse() != null)
            RESTClient.parseJSON_CASM(curItinerary.getCsamResponse(), availCategories);
        else
            availCategories = AppState.getInstance().getDefaultCategories();
        AppState.getInstance().setAvailCategories(availCategories);

        // Read selected route
        Itinerary itinerary = AppState.getInstance().getItinerary();
        // Reads the route response from the itinerary now held in AppState, which is the same
        // object set above.
        RESTClient.parseJSON_ROUTE(AppState.getInstance().getItinerary().getRouteResponse(), itinerary);
        
        // Get locs of all sel. place in route so we can use it for straight line directions
        GetDirectionsAsStraightLines(itinerary);
    }

	public static String FormatSelectedCategories(SubCategory[] subcatsArray, Resources resources) {
		StringBuilder sb = new StringBuilder();
		int selectedCatsCount = 0;
		// Each selected name is followed by ", " unless the array has exactly one element. The
		// trailing separator is trimmed afterwards. For example, A selected, B not, C selected
		// gives "A, C, ", then "A, C", then the "selected" label followed by ": A, C.".
		for (int i = 0; i < subcatsArray.length; i++) {
			if (subcatsArray[i].isSelected()) {
				sb.append(subcatsArray[i].getName());
				if (subcatsArray.length != 1)
				    sb.append(", ");
				selectedCatsCount++;
			}
		}
		if (sb.length() > 2
		        && subcatsArray.length != 1) // trim last 2 chars
		    sb.delete(sb.length() - 2, sb.length());
		// With no selected entries, neither the prefix nor the period is added, and the result is
		// an empty string.
		if (selectedCatsCount > 0) {
		    sb.insert(0, resources.getString(R.string.selected) + ": ");		
	        sb.append(".");
		}
		return sb.toString();
	}

	public static SearchParams DeserializeSearchParamsFromDisk(Context context) {
		String fileSeparator = System.getProperty("file.separator");
		// The path must match the one built in SerializeSearchParamsToDisk, which is sp.dat under
		// the app's Android/data files directory on external storage.
		String searchParamsFileName = Environment.getExternalStorageDirectory() + fileSeparator
				+ "Android" + fileSeparator + "data" + fileSeparator
				+ context.getApplicationContext().getPackageName() + fileSeparator + "files"
				+ fileSeparator + "sp.dat";
		SearchParams sp;
		try {
			// Returns null when external storage is missing, before any file access.
			if (!isExtStorageAvail())
				return null;
			File file = new File(searchParamsFileName);
			// Reads through the filtered stream from newSearchParamsInputStream, so only the
			// listed class prefixes can be resolved.
			ObjectInputStream in = newSearchParamsInputStream(new FileInputStream(file));
			sp = (SearchParams) in.readObject();
			in.close();
		} catch (ClassNotFoundException e) {
			android.util.Log.e("Garnevik", "DeserializeSearchParamsFromDisk() Exception:", e);
			return null;
		} catch (IOException e) {
			// no saved search params yet
			return null;
		}
		if (AppState.getInstance().isDebugBuild())
			android.util.Log.v("Garnevik", "Loaded (last itin) search params from file");
		return sp;
	}

	private static ObjectInputStream newSearchParamsInputStream(InputStream is) throws IOException {
		return new ObjectInputStream(is) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Strips array brackets, an object-array 'L' and the trailing ';'. For example,
				// "[Ljava.lang.String;" becomes "java.lang.String" and "[[I" becomes "I". A plain
				// class name is left as it is.
				String element = name.replaceFirst("^\\[+L?", "").replaceFirst(";$", "");
				// A one-character element comes only from primitive array descriptors such as "[I"
				// or "[B". Requiring the leading '[' stops a one-letter plain class name from
				// being treated as primitive.
				boolean primitiveArray = name.startsWith("[") && element.length() == 1;
				// Only classes under java.lang., java.util. and com.garnevik.dayplanner., plus
				// primitive arrays, may be resolved. Anything else throws InvalidClassException,
				// which is an IOException, so DeserializeSearchParamsFromDisk returns null without
				// logging.
				if (!primitiveArray
						&& !element.startsWith("java.lang.")
						&& !element.startsWith("java.util.")
						&& !element.startsWith("com.garnevik.dayplanner.")) {
					throw new InvalidClassException(name, "Unexpected class in search params data");
				}
				return super.resolveClass(desc);
			}
		};
	}

	public static void SerializeSearchParamsToDisk(Context context, SearchParams sp) {
		String fileSeparator = System.getProperty("file.separator");
		// Must stay identical to the path in DeserializeSearchParamsFromDisk, or saved params
		// would never be found again.
		String searchParamsFileName = Environment.getExternalStorageDirectory() + fileSeparator
				+ "Android" + fileSeparator + "data" + fileSeparator
				+ context.getApplicationContext().getPackageName() + fileSeparator + "files"
				+ fileSeparator + "sp.dat";
		try {
			File f = new File(searchParamsFileName);
			// Creates the missing parent directories first. createNewFile does nothing if the file
			// already exists.
			f.getParentFile().mkdirs();
			f.createNewFile();
			// FileOutputStream truncates any previous sp.dat, so each call fully replaces the
			// stored params. SearchParams must be Serializable for writeObject to succeed.
			ObjectOutput out = new ObjectOutputStream(new FileOutputStream(searchParamsFileName));
			out.writeObject(sp);
			out.close();
			if (AppState.getInstance().isDebugBuild())
				android.util.Log.d("Garnevik", "saved search params to disk");
		} catch (IOException e) {
			android.util.Log.e("Garnevik", "Exception:", e);
		}
	}
	
	public static boolean isTabletMode() {
		boolean tabletMode = false;
		try {
			// Reads a boolean resource. If the resource is missing, the exception is swallowed and
			// the result stays false.
			tabletMode = AppState.getInstance().getResources().getBoolean(R.bool.tablet_mode);
		} catch (Resources.NotFoundException e) {
		}
		return tabletMode;
	}	

	public static boolean isPortraitMode() {
		boolean portraitMode = false;
		try {
			// Same pattern as isTabletMode with a different boolean resource. It defaults to false
			// when the resource is absent.
			portraitMode = AppState.getInstance().getResources().getBoolean(R.bool.tablet_mode_portrait);
		} catch (Resources.NotFoundException e) {
		}
		return portraitMode;
	}	
	
	public static void forcePortraitModeOnPhones(Activity activity) {
		// Locks the activity to portrait only when isTabletMode is false. Tablets keep whatever
		// orientation they had.
		if (!Helper.isTabletMode())
			// force portrait on phones
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

    public static String prepareCrashData(String errorMsg) {
        // Joins the message, current city, app version and build city id with "; ", the same
        // fields handleReportProblem appends to reports.
        return errorMsg + "; city: " + AppState.getInstance().getCurGeocenter().getDisplayName()
                + "; v:"
                + AppState.getInstance().getAppVersion()
                + "; build city id: " + Constants.BUILD_CITY;
    }
}
