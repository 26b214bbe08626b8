/*
 * Collects the app's shared constants in one class: key names for preferences and intent extras,
 * integer codes for screens, location modes, cities, states and results, plus tuning values for
 * location updates and flags for the running Android API level. Most members are final; the ones
 * that are not can be reassigned at run time, while values derived from them are fixed once, when
 * the class loads. Several groups reuse the same small integers, so a code only has meaning
 * alongside the group it came from.
 */
package com.garnevik.dayplanner.util;

import android.os.Build;

public class Constants {
    /**
     * The Log wrapper writes every message under this tag.
     */
    public static final String LOG_TAG = "Garnevik";

    /**
     * Each key string must stay unique among keys kept in the same preference file, or two values
     * would overwrite each other.
     */
    public static final String FB_EXPIRES = "fb_expires_in";
    public static final String FB_NAME = "fb_name";
    public static final String FB_KEY = "fb_session";
    public static final String FB_TOKEN = "fb_access_token";
    public static final String TWITTER_KEY = "twitter_session";
    public static final String TWITTER_HANDLE = "twitter_handle";
    public static final String TWITTER_OAUTH_TOKEN = "twitter_oauth_token";
    public static final String TWITTER_OAUTH_TOKEN_SECRET = "twitter_oauth_token_secret";

    /**
     * Each preference key's value equals its field name; changing a string, not just the field,
     * leaves values saved under the old key unreachable on existing installs.
     */
    public static final String PREF_USE_REMOTE_SERVER = "PREF_USE_REMOTE_SERVER";
    public static final String PREF_SERVER_URL = "PREF_SERVER_URL";
    public static final String PREF_APP_VERSION = "PREF_APP_VERSION";
    public static final String PREF_SEARCH_LIMIT = "PREF_SEARCH_LIMIT";
    public static final String PREF_MAX_WALKING_DIST = "PREF_MAX_WALKING_DIST";
    public static final String PREF_MAX_NUMBER_LOCATIONS = "PREF_MAX_NUMBER_LOCATIONS";
    public static final String PREF_REST_PRICES = "PREF_REST_PRICES";
    public static final String PREF_REST_PRICE_MIN = "PREF_REST_PRICE_MIN";
    public static final String PREF_REST_PRICE_MAX = "PREF_REST_PRICE_MAX";
    public static final String PREF_BAR_PRICES = "PREF_BAR_PRICES";
    public static final String PREF_BAR_PRICE_MIN = "PREF_BAR_PRICE_MIN";
    public static final String PREF_BAR_PRICE_MAX = "PREF_BAR_PRICE_MAX";
    public static final String PREF_SHOPPING_PRICES = "PREF_SHOPPING_PRICES";
    public static final String PREF_SHOPPING_PRICE_MIN = "PREF_SHOPPING_PRICE_MIN";
    public static final String PREF_SHOPPING_PRICE_MAX = "PREF_SHOPPING_PRICE_MAX";
    public static final String PREF_TRIP_INTENSITY = "PREF_TRIP_INTENSITY";
    public static final String PREF_USE_MULTI_PANE_CATS_LAYOUT = "PREF_USE_MULTI_PANE_CATS_LAYOUT";
    public static final String PREF_TOTAL_NUM_SEARCHES = "PREF_TOTAL_NUM_SEARCHES";

    public static final String PREFS_GEOCENTERS_RESPONSE = "PREFS_GEOCENTERS_RESPONSE";
    public static final String PREFS_GEOCENTERS_LAST_CHECK = "PREFS_GEOCENTERS_LAST_CHECK";
    public static final String PREFS_PRESETS_LAST_CHECK = "PREFS_PRESETS_LAST_CHECK";

    /**
     * The trailing underscore keeps this prefix apart from whatever text is appended after it to
     * form a full key.
     */
    public static final String PREFS_PRESET_RESPONSE_PREFIX = "PREFS_PRESET_RESPONSE_";
    public static final String PREFS_PRESETS_LIST_RESPONSE = "PREFS_PRESETS_LIST_RESPONSE";
    public static final String PREFS_SERVER_INSTALL_ID = "PREFS_SERVER_INSTALL_ID";
    public static final String PREF_LAST_ITIN_ROUTE_REQUEST = "PREF_LAST_ITIN_ROUTE_REQUEST";
    public static final String PREF_LAST_ITIN_ROUTE_RESPONSE = "PREF_LAST_ITIN_ROUTE_RESPONSE";
    public static final String PREF_LAST_ITIN_CSAM_RESPONSE = "PREF_LAST_ITIN_CSAM_RESPONSE";

    public static final String ACRA_ERROR = "acra_error";
    public static final String ACRA_LOCATION = "acra_location";
    public static final String ACRA_REQUEST = "acra_request";

    public static final String BUILD_TYPE_DEV = "dev";
    public static final String BUILD_TYPE_BETA = "beta";
    public static final String BUILD_TYPE_PROD = "prod";

    /**
     * Screen codes run consecutively from 10 to 22 with no repeats, so a new screen should take 23
     * to avoid colliding with an existing one.
     */
    public static final int VIEW_IDX_HOME          = 10;
    public static final int VIEW_IDX_CATS_LIST     = 11;
    public static final int VIEW_IDX_CATS_REFINE   = 12;
    public static final int VIEW_IDX_SEARCH_PARAMS = 13;
    public static final int VIEW_IDX_CUSTOM_POI    = 14;
    public static final int VIEW_IDX_CUSTOM_POI_LIST = 15;
    public static final int VIEW_IDX_CUSTOM_POI_PLACE_DETAILS = 16;
    public static final int VIEW_IDX_FAV_ITIN      = 17;
    public static final int VIEW_IDX_FAV_PLACES    = 18;
    public static final int VIEW_IDX_FAV_PLACES_DETAILS = 19;
    public static final int VIEW_IDX_ITINERARY_LIST_MAP = 20;
    public static final int VIEW_IDX_ITINERARY_PLACE_DETAILS = 21;
    public static final int VIEW_IDX_HOME_LAST_ITIN = 22;


    /**
     * Start and end modes both use 0 to 2 but mean different things: 0 is the current location for
     * a start and a round trip for an end, so the two sets must not be mixed.
     */
    public static final int START_LOC_CURRENT = 0;
    public static final int START_LOC_ANYWHERE = 1;
    public static final int START_LOC_ADDRESS = 2;

    public static final int END_LOC_ROUNDTRIP = 0;
    public static final int END_LOC_CURRENT = 1;
    public static final int END_LOC_ADDRESS = 2;

    public static final String GPS_PROVIDER                             = "gps";
    public static final String INTENT_EXTRA_LOGIN_INTRO_MSG             = "INTENT_EXTRA_LOGIN_INTRO_MSG";
    public static final String DEFAULT_CAT_ICON                         = "default";
    
    /**
     * These three states share 0 to 2 with the start and end modes above, so only the field group
     * gives a value its meaning.
     */
    public static final int STATE_NEW_TRIP                              = 0;
    public static final int STATE_HISTORY                               = 1;
    public static final int STATE_PRESET                                = 2;  
    
    // City identifiers
    public static final int CITY_UNIFIED                                = 0;
    /**
     * City codes run 1 to 15 after CITY_UNIFIED at 0, with each value distinct.
     */
    public static final int CITY_SF                                     = 1;
    public static final int CITY_ATX                                    = 2;
    public static final int CITY_NOLA                                   = 3;
    public static final int CITY_BOS                                    = 4;
    public static final int CITY_CHI                                    = 5;
    public static final int CITY_DC                                     = 6;
    public static final int CITY_LA                                     = 7;
    public static final int CITY_NYC                                    = 8;
    public static final int CITY_SD                                     = 9;
    public static final int CITY_DAL                                    = 10;
    public static final int CITY_HOU                                    = 11;
    public static final int CITY_MIA                                    = 12;
    public static final int CITY_PDX                                    = 13;
    public static final int CITY_PHL                                    = 14;
    public static final int CITY_SEA                                    = 15;

    /**
     * Declared without final, so any code can overwrite it at run time.
     */
    public static String SF_ID                                          = "1cbe971f-7263-40ed-852d-2b8b98dcba95";

    /**
     * Starts as CITY_UNIFIED (0) and, lacking final, can be set to another city code at run time.
     */
    public static int BUILD_CITY                                        = CITY_UNIFIED;

    public static final int MAX_NUM_FREE_SEARCHES                       = 15; 
    /**
     * POI types and category types both use 0 and 1, so a value alone cannot tell which kind it
     * is.
     */
    public static final int POI_REG                                     = 0;
    public static final int POI_TOUR                                    = 1;

    public static final int CATEGORY_REGULAR                            = 0;
    public static final int CATEGORY_POI                                = 1;

    /**
     * Severities are positive, unlike the result codes below, so a severity of 1 cannot be
     * mistaken for a result code.
     */
    public static final int SEVERITY_ERROR = 1;
    public static final int SEVERITY_WARNING = 2;

    /**
     * Success is 0 and every other result code is negative, so a sign check separates success from
     * all four others; the negatives are not ordered by severity, since WARNING is -1 and UNKNOWN
     * is -2.
     */
    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_UNKNOWN = -2;
    public static final int ERROR_WARNING = -1;
    public static final int ERROR_WIFI_LOGIN_REQUIRED = -3;
    public static final int ERROR_FORWARD_GEOCODE = -4;

    public static final String ERROR_WIFI_LOGIN_REQUIRED_DESC = "Connection error. If you connected via public Wi-Fi please sign-in to the network";

    public static final int ITIN_LIST_VIEW_CALLER_DEFAULT               = 0;
    public static final int ITIN_LIST_VIEW_CALLER_FAVORITES             = 1;

    /**
     * Not final; reassigning it points later reads and writes at a different preference file.
     */
    public static String SHARED_PREFERENCE_FILE                         = "SHARED_PREFERENCE_FILE";

    /**
     * Intent extra names are not final, so reassigning one breaks the match between the screen
     * that puts an extra and the screen that reads it.
     */
    public static String PHOTOS_VIEW_IMAGES                             = "PHOTOS_VIEW_IMAGES";
    public static String PHOTOS_VIEW_IMAGE_POSITION                     = "PHOTOS_VIEW_IMAGE_POSITION";
    public static String PHOTOS_VIEW_PLACE_NAME                         = "PHOTOS_VIEW_PLACE_NAME";
    public static String PHOTOS_SHOW_LEGAL_LABEL                        = "PHOTOS_SHOW_LEGAL_LABEL";

    public static String PLACE_DETAILS_REVIEWS_URL                      = "PLACE_DETAILS_REVIEWS_URL";
    public static String WEBVIEW_HTML                                   = "WEBVIEW_HTML";

    /**
     * Result codes 0 and 1 are returned by the place-details screen and mean nothing outside it.
     */
    public static final int PLACE_DETAILS_RESULT_FINISH                 = 0;
    public static final int PLACE_DETAILS_RESULT_ADD_TO_ITIN            = 1;

    /**
     * Radius of 150 meters, not final.
     */
    public static int DEFAULT_RADIUS                                    = 150;
    /**
     * Computed once when the class loads: 150 / 2 = 75 meters by integer division, so an odd
     * radius such as 151 also gives 75, and later changes to DEFAULT_RADIUS leave this value as it
     * was.
     */
    public static int MAX_DISTANCE                                      = DEFAULT_RADIUS/2; //meters
    /**
     * 1000 * 60 * 15 = 900,000 ms, which is 15 minutes; the product is computed as an int and fits
     * easily before it is widened to long.
     */
    public static long MAX_TIME                                         = 1000 * 60 * 15;

    public static final String ACTIVITY_RESULT                          = "ACTIVITY_RESULT";
    public static final String ACTIVITY_CALLER                          = "Caller";

    public static final String INTENT_SUBCATS_SEL_IDX                   = "INTENT_SUBCATS_SEL_IDX";

    public static final String AB_TITLETEXT_PADDING                     = " ";

    /**
     * Each flag is computed once when the class loads, by comparing SDK_INT with the API level of
     * that release: 9 Gingerbread, 11 Honeycomb, 8 Froyo, 5 Eclair, 16 Jelly Bean.
     */
    public static boolean SUPPORTS_GINGERBREAD                          = (Build.VERSION.SDK_INT >= 9) ? true : false;
    public static boolean SUPPORTS_HONEYCOMB                            = (Build.VERSION.SDK_INT >= 11) ? true : false;
    public static boolean SUPPORTS_FROYO                                = (Build.VERSION.SDK_INT >= 8) ? true : false;
    public static boolean SUPPORTS_ECLAIR                               = (Build.VERSION.SDK_INT >= 5) ? true : false;
    public static boolean SUPPORTS_JELLYBEAN                            = (Build.VERSION.SDK_INT >= 16) ? true : false;
}
