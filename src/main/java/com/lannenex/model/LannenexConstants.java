/*
 * Collects the string keys shared across the program: stored record attributes (AWS_), request and
 * response elements (E_), object and path-node types (T_), indexed POI fields (F_), weekday
 * schedule fields, transport modes and verbs, plus lookup helpers over them. The weekday helpers
 * index three parallel seven-entry arrays ordered Sunday to Saturday, so one day number selects
 * the matching open key, close key and abbreviation. getScheduleString routes to the open or close
 * lookup, and getScheduleConstantsForDay maps a day abbreviation to the same pair. Two other
 * helpers build a category icon address for a path node and split a POI_ID_COEF-packed integer key
 * into two ids.
 */
package com.lannenex.model;

import com.lannenex.math.Pair;

public class LannenexConstants {
    /**
     * Several AWS_ keys share their value with an E_ element (platform, build, fb_name,
     * twitter_access_token, twitter_secret, twitter_handle), so one string serves as both
     * attribute and element name; AWS_facebook_auth_token (fb_auth_token) and E_fbAuthToken
     * (fbAuthToken) differ and must not be swapped.
     */
    public static final String AWS_hash = "hash";
    public static final String AWS_email = "email";
    public static final String AWS_firstname = "fn";
    public static final String AWS_lastname = "ln";
    public static final String AWS_platform = "platform";
    public static final String AWS_build = "build";
    public static final String AWS_lat = "lat";
    public static final String AWS_lon = "lon";
    public static final String AWS_facebook_id = "fb_id";
    public static final String AWS_facebook_auth_token = "fb_auth_token";
    public static final String AWS_created = "created";
    public static final String AWS_updated = "updated";
    public static final String AWS_expires = "expires";

    public static final String AWS_facebook_name = "fb_name";
    public static final String AWS_facebook_username = "fb_username";
    public static final String AWS_twitter_id = "twitter_id";
    public static final String AWS_twitter_handle = "twitter_handle";
    public static final String AWS_twitter_access_token = "twitter_access_token";
    public static final String AWS_twitter_secret = "twitter_secret";
    public static final String AWS_device_id = "device_id";
    public static final String AWS_request_uri = "request_uri";

    /**
     * AWS_trip_name is stored as trip_name, while the element E_tripName is plain name, the same
     * value as F_name and SORT_BY_NAME.
     */
    public static final String AWS_last_trip_date_time = "last_trip_date_time";
    public static final String AWS_geocenter_id = "geocenter_id";
    public static final String AWS_trip_uri = "trip_uri";
    public static final String AWS_trip_name = "trip_name";

    public static final String AWS_user_name = "user_name";
    public static final String AWS_item_name = "itemName";

    public static final String AWS_place_id = "place_id";

    /*
     *   Elements
     */
    public static final String E_geocenterId = "geocenterId";

    /**
     * E_POI, T_POI and T_NODE_POINT all hold poi, so a bare poi string only means element, object
     * type or node type by the context it is read in.
     */
    public static final String E_movies = "movies";
    public static final String E_POI = "poi";
    public static final String E_POIs = "pois";
    public static final String E_routingEngine = "rte";

    public static final String E_priceRanges = "priceRanges";
    public static final String E_startLatitude = "slt";
    public static final String E_startLongitude = "sln";
    public static final String E_endLatitude = "elt";
    public static final String E_endLongitude = "eln";
    public static final String E_centerLatitude = "center_lat";
    public static final String E_centerLongitude = "center_lon";

    public static final String E_tripId = "trip_id";
    public static final String E_tripIntensity = "tripIntensity";
    public static final String E_randomizationFactor = "randFactor";
    public static final String E_tripName = "name";
    public static final String E_hasCar = "hasCar";
    public static final String E_platform = "platform";
    public static final String E_build = "build";


    public static final String E_maxDrivingTime = "maxDrivingTime";
    public static final String E_useRate = "useRate";
    public static final String E_allowTime = "allowTime";

    public static final String E_cluId = "cluId";
    public static final String E_clusters = "clusters";

    public static final String E_docList = "docList";
    public static final String E_header = "header";
    public static final String E_body = "body";
    public static final String E_map = "map";
    public static final String E_value = "value";
    public static final String E_offset = "offset";
    public static final String E_order = "order";
    public static final String E_radius = "radius";
    public static final String E_numPOIs = "numPOIs";
    public static final String E_distance = "dist";
    public static final String E_numFound = "numFound";
    public static final String E_reviewcount = "reviewcount";
    public static final String E_path = "path";

    /**
     * These elements are startDate and endDate, whereas the index fields F_startTime and F_endTime
     * are startTime_ti and endTime_ti, so request names and field names for start and end times
     * differ.
     */
    public static final String E_startTime = "startDate";
    public static final String E_endTime = "endDate";
    public static final String E_error = "error";
    public static final String E_errorCode = "errorCode";
    public static final String E_errorMessage = "errorMessage";
    public static final String E_stackTrace = "stack_trace";

    /**
     * E_gc has the same value as T_GeoCenter, while the geocenter id element is geocenterId and
     * the stored attribute AWS_geocenter_id is geocenter_id.
     */
    public static final String E_gc = "gc";
    public static final String E_lowPrice = "lowPrice";
    public static final String E_highPrice = "highPrice";
    public static final String E_foodStates = "fst";
    public static final String E_jobId = "jobID";
    public static final String E_fbName = "fb_name";
    public static final String E_fbAuthToken = "fbAuthToken";
    public static final String E_twitterAccessToken = "twitter_access_token";
    public static final String E_twitterSecret = "twitter_secret";
    public static final String E_twitterHandle = "twitter_handle";
    public static final String E_twitterRequestToken = "twitter_request_token";
    public static final String E_twitterVerifier = "twitter_token_verifier";
    public static final String E_locationIds = "locationIds";
    public static final String E_maxDrivingDistance = "maxDrivingDistance";
    public static final String E_timeSlotSize = "tsz";
    public static final String E_severity = "severity";
    public static final String E_summary = "summary";
    public static final String E_avgRating = "avgRating";
    public static final String E_score = "score";
    public static final String E_debug = "debug";
    public static final String E_catOrder = "cat_order";
    public static final String E_openTime = "openTime";
    /**
     * Same value as F_fb_likes, so the element and the indexed field share one name;
     * F_fb_likes_cache is a separate field.
     */
    public static final String E_fb_likes = "fb_likes";

    /**
     * Each value is the matching URL field's key with _text appended, e.g. F_toutUrl tout_url
     * becomes tout_url_text; the same holds for the opentable, seatme, lp, fr and owl keys.
     */
    public static final String E_opentable_url_text = "opentable_url_text";
    public static final String E_seatme_url_text = "seatme_url_text";
    public static final String E_toutUrlText = "tout_url_text";
    public static final String E_lpUrlText = "lp_url_text";
    public static final String E_frUrlText = "fr_url_text";
    public static final String E_owlUrlText = "owl_url_text";

    public static final String E_bookmarks = "bookmarks";
    public static final String E_maxPTTime = "maxPTTime";
    public static final String E_is_preset = "is_preset";
    public static final String E_request_id = "request_id";
    public static final String E_preset_id = "preset_id";
    public static final String E_installation_id = "cb_id";
    public static final String E_distanceLevel = "distanceLevel";
    public static final String E_limit = "limit";
    public static final String E_sortField = "sortField";
    public static final String E_sortAsc   = "sortAsc";
    public static final String E_term = "term";
    public static final String E_exclude = "exclude";
    public static final String E_nosave = "nosave";
    public static final String E_destinationPOIIndex = "dpix";
    public static final String E_added_by_user = "added_by_user";
    public static final String E_transportModes = "trm";
    /**
     * These six per-mode elements line up with the F_ walk, drive and pt time and distance map
     * fields, with public transit spelled pt in both sets (ptTimeTo against ptTimeMap).
     */
    public static final String E_walkTimeTo = "walkTimeTo";
    public static final String E_driveTimeTo = "driveTimeTo";
    public static final String E_publicTransitTimeTo = "ptTimeTo";
    public static final String E_walkDistanceTo = "walkDistanceTo";
    public static final String E_driveDistanceTo = "driveDistanceTo";
    public static final String E_publicTransitDistanceTo = "ptDistanceTo";
    public static final String E_warnings = "warnings";
    public static final String E_numShowTimes = "numShowTimes";
    public static final String E_maxWalkingTime = "maxWalkingTime";
    public static final String E_wayPoints = "wayPoints";
    public static final String E_startAddress = "start_addr";
    public static final String E_weightEngine = "wteng";
    public static final String E_missingCatCount = "missingCatCount";
    public static final String E_dummyStartEnd = "dummyStartEnd";
    public static final String E_dummyStart = "dummyStart";
    public static final String E_dummyEnd = "dummyEnd";
    public static final String E_speed = "spd";
    public static final String E_driveDistance = "driveDist";
    public static final String E_walkDistance = "walkDist";

    public static final String E_reviews_url = "reviews_url";
    public static final String E_reviews_provider = "reviews_provider";
    public static final String E_includeClosed = "includeClosed";
    public static final String E_action = "action";

    public static final String E_endAddress = "end_addr";
    public static final String E_units = "units";

    public static final String E_schedule = "schedule";

    public static final String E_bucket = "bucket";
    public static final String E_catCounts = "catCounts";
    public static final String E_default = "default";
    public static final String E_devCounters = "devCounters";
    public static final String E_devTimers = "devTimers";
    public static final String E_dof = "dof";
    public static final String E_nodeType = "nt";
    public static final String E_nodes = "nodes";
    public static final String E_protoVersion = "pv";
    public static final String E_route_request = "route_request";
    public static final String E_timeZone = "tz";
    public static final String E_weight = "weight";

    public static final String E_bikeCoefficient = "bikeCoefficient";
    public static final String E_walkCoefficient = "walkCoefficient";
    public static final String E_ptCoefficient = "ptCoefficient";
    public static final String E_carCoefficient = "carCoefficient";

    public static final String E_timeCoefficient = "timeCoefficient";
    public static final String E_ratingCoefficient = "ratingCoefficient";

    /**
     * T_GeoCenter shares gc with E_gc and T_POISubCategory shares subCategory with F_subCategory,
     * so these type values collide with element and field names.
     */
    public static final String T_EVENT = "event";
    public static final String T_GeoCenter = "gc";
    public static final String T_POI = "poi";
    public static final String T_POICategory = "category";
    public static final String T_POISubCategory = "subCategory";
    public static final String T_TOUR = "tour";
    public static final String T_MOVIESHOWTIME = "movieshowtime";

    /**
     * Path node type values; getCategoryIconUrl tests only for T_NODE_END, so start and point
     * nodes both take its category-icon branch.
     */
    public static final String T_pathNode = "pathNode";
    public static final String T_NODE_START = "str";
    public static final String T_NODE_POINT = "poi";
    public static final String T_NODE_END = "end";

    public static final String TAG_BEST_OF = "bo";
    public static final String TAG_TOP_SIGHTS = "ts";


    /*
     *  Field  types
     */

    public static final String F_id = "id";
    public static final String F_POIid = "poi_id";
    public static final String F_source = "source";
    public static final String F_name = "name";

    public static final String F_description = "description";
    public static final String F_descriptionSources = "desc_src";
    public static final String F_objectType = "objectType";
    public static final String F_open = "isOpen";

    public static final String F_details = "details";
    public static final String F_jsonDetails = "JSONDetails";

    public static final String F_displayName = "displayName_s";

    public static final String F_address = "address";
    public static final String F_phone = "phone";
    public static final String F_availability = "availability";

    public static final String F_price = "price";
    public static final String F_rating = "rating";
    public static final String F_rating_img_url = "rating_img_url";
    public static final String F_frRating = "fr_rating";
    public static final String F_owlRating = "owl_rating";
    public static final String F_owlReviewcount = "owl_reviewcount";
    public static final String F_yelpRating = "yelp_rating";

    public static final String F_country = "country";
    public static final String F_locationId = "locationid_i";
    public static final String F_subCategoryID = "subCategoryID";
    public static final String F_order = "custom_order_i";

    public static final String F_iphone_img_lres = "iphone_img_lres";
    public static final String F_iphone_img_hres = "iphone_img_hres";
    public static final String F_android_l_xhdpi = "android_l_xhdpi";
    public static final String F_android_p_xhdpi = "android_p_xhdpi";
    public static final String F_android_l_hdpi = "android_l_hdpi";
    public static final String F_android_l_mdpi = "android_l_mdpi";
    public static final String F_android_p_mdpi = "android_p_mdpi";
    public static final String F_android_p_hdpi = "android_p_hdpi";

    public static final String F_cityUrl = "city_url";
    public static final String F_opentable_url = "opentable_url";

    public static final String F_owlUrl = "owl_url";
    public static final String F_frUrl = "fr_url";

    public static final String F_tag = "attr_tag";

    public static final String F_cgroup = "cgroup";
    public static final String F_genre = "genre";
    public static final String F_event_duration = "event_duration";

    public static final String F_venue = "venue";
    public static final String F_cast = "cast";
    public static final String F_crew = "crew";
    public static final String F_movieId = "movieId";
    public static final String F_runTime = "runTime";
    public static final String F_showStartTime = "showStartTime";
    public static final String F_showEndTime = "showEndTime";

    public static final String F_foodState = "foodState";
    public static final String F_maxOccur = "maxOccur_i";
    public static final String F_duration = "duration_ti";
    public static final String F_minDuration = "min_duration_ti";
    public static final String F_maxDuration = "max_duration_ti";
    public static final String F_startTime = "startTime_ti";
    public static final String F_endTime = "endTime_ti";
    public static final String F_eventStart = "eventStart_i";
    public static final String F_fixed_start_time = "fixed_start_time";
    public static final String F_fixed_end_time = "fixed_end_time";

    public static final String F_events = "events";
    public static final String F_tours = "tours";
    public static final String F_preset = "preset";

    public static final String F_isMainPOI = "main";
    public static final String F_foUrl = "fodor_url";

    public static final String F_lpUrl = "lp_url";
    public static final String F_toutUrl = "tout_url";
    public static final String F_seatme_url = "seatme_url";

    public static final String F_yid = "yid";
    public static final String F_yurl = "yurl";
    public static final String F_reviewcount2 = "reviewcount2_ti";
    public static final String F_walkTimeMap = "walkTimeMap";
    public static final String F_driveTimeMap = "driveTimeMap";
    public static final String F_ptTimeMap = "ptTimeMap";
    public static final String F_walkDistanceMap = "walkDistanceMap";
    public static final String F_driveDistanceMap = "driveDistanceMap";
    public static final String F_ptDistanceMap = "ptDistanceMap";

    public static final String F_priceRange = "priceRange_ti";
    public static final String F_bestNights = "bestNights";
    public static final String F_goodFor = "goodFor";
    public static final String F_cannotPrecede = "cannotPrecede";

    public static final String F_categories = "c";
    public static final String F_subCategory = "subCategory";
    public static final String F_zipCode = "zip_code";
    public static final String F_cat = "cat";

    /**
     * Every open key is a weekday abbreviation below followed by _open, and every close key the
     * same abbreviation followed by _close, e.g. MONDAY Mon gives Mon_open and Mon_close.
     */
    public static final String F_SUNDAY_OPEN = "Sun_open";
    public static final String F_MONDAY_OPEN = "Mon_open";
    public static final String F_TUESDAY_OPEN = "Tue_open";
    public static final String F_WEDNESDAY_OPEN = "Wed_open";
    public static final String F_THURSDAY_OPEN = "Thu_open";
    public static final String F_FRIDAY_OPEN = "Fri_open";
    public static final String F_SATURDAY_OPEN = "Sat_open";

    public static final String F_SUNDAY_CLOSE = "Sun_close";
    public static final String F_MONDAY_CLOSE = "Mon_close";
    public static final String F_TUESDAY_CLOSE = "Tue_close";
    public static final String F_WEDNESDAY_CLOSE = "Wed_close";
    public static final String F_THURSDAY_CLOSE = "Thu_close";
    public static final String F_FRIDAY_CLOSE = "Fri_close";
    public static final String F_SATURDAY_CLOSE = "Sat_close";

    public static final String F_TZ = "TZ";
    public static final String F_latlon = "latlon";
    /**
     * F_lat and F_lon are F_latlon with _0_coordinate and _1_coordinate appended, so latitude is
     * coordinate 0 and longitude coordinate 1 of the same latlon field.
     */
    public static final String F_lat = "latlon_0_coordinate";
    public static final String F_lon = "latlon_1_coordinate";

    public static final String F_pt_available = "pt_b";

    public static final String F_fb_likes = "fb_likes";
    public static final String F_facebookId = "fbid";
    public static final String F_rand_factor = "rand_factor_d";

    public static final String F_bounds_ne = "bounds_ne";
    public static final String F_bounds_sw = "bounds_sw";

    public static final String F_menuUrl = "menu_url";

    public static final String F_booking_url = "booking_url";
    public static final String F_booking_label = "booking_label";
    public static final String F_default_sub = "default_sub";
    public static final String F_yelpReviewCountCache = "yelp_reviewcount_cache";

    public static final String F_parking = "parking";
    public static final String F_attire = "attire_s";
    public static final String F_alcohol = "alcohol_s";
    public static final String F_region = "region";
    public static final String F_locality = "locality";
    public static final String F_website = "website";

    public static final String F_cityGridId = "citygridid_i";
    public static final String F_infousaId = "infousaid_i";
    public static final String F_instagramId = "instagramid_i";
    public static final String F_google_place_ref = "google_place_ref";
    public static final String F_serialized_value = "serialized_value";
    public static final String F_img_hdpi = "img_hdpi";
    public static final String F_img_xhdpi = "img_xhdpi";
    public static final String F_img_mdpi = "img_mdpi";

    public static final String F_img_url = "img_url";
    public static final String F_topsight_order = "topsight_order";
    public static final String F_kids = "kids_i";
    public static final String F_kids_b = "kids_b";
    public static final String F_available = "available";
    public static final String F_androidLink = "android_link";
    public static final String F_iosLink = "ios_link";
    public static final String F_anchor = "anchor_b";
    public static final String F_yelpReviewcount = "yelp_reviewcount";
    public static final String F_fb_checkins = "fb_checkins";
    public static final String F_fb_likes_cache = "fb_likes_cache";
    public static final String F_fb_talking = "fb_talking";
    public static final String F_fb_were_here = "fb_here";
    public static final String F_instagram_count = "instagram_cnt";
    public static final String F_last_yelp_update = "last_yelp_update";
    public static final String F_last_fb_update = "last_fb_update";
    public static final String F_reservations = "reservations_b";
    public static final String F_tableService = "tableService_b";
    public static final String F_manualUpdate = "manualUpdate_b";
    public static final String F_creditCards = "creditCards_b";
    public static final String F_takeout = "takeout_b";
    public static final String F_wheelchair = "wheelchair_b";
    public static final String F_smoking = "smoking_b";
    public static final String F_music = "music";
    public static final String F_outdoorSeating = "outdoorSeating_b";
    public static final String F_groups = "groups_b";
    public static final String F_foodStateChanger = "foodStateChanger_b";
    public static final String F_delivery = "delivery_b";
    public static final String F_goodForRandom = "goodForRandom_b";

    public static final String F_toutCriticsChoice = "tout_critics_choice";

    public static final String F_min_walk = "min_walk_time";
    public static final String F_max_walk = "max_walk_time";
    public static final String F_min_travel_time = "min_travel_time";
    public static final String F_max_travel_time = "max_travel_time";
    public static final String F_norm_walk = "norm_walk_time";
    public static final String F_min_radius = "min_radius";
    public static final String F_max_radius = "max_radius";
    public static final String F_radius = "radius";
    public static final String F_norm_travel_time = "norm_travel_time";
    public static final String F_norm_radius = "norm_radius";
    public static final String F_walk_radius = "walk_radius";
    public static final String F_dist_penalty = "dist_penalty_i";
    public static final String F_pt_car_factor = "pt_cf_i";
    public static final String F_walking_time_server_url = "walking_time_server_url";
    public static final String F_driving_time_server_url = "driving_time_server_url";

    public static final String F_max_alternatives = "max_alternatives";

    public static final String F_y_reviewer_image = "y_reviewer_image";
    public static final String F_y_review_excerpt = "y_review_excerpt";



    public static final String KM = "km";
    public static final String MILES = "miles";

    /* Weekdays--enum*/
    public static final String SUNDAY = "Sun";
    /**
     * getScheduleConstantsForDay compares these abbreviations ignoring case, so only the
     * three-letter forms matter there, not their capitalisation.
     */
    public static final String MONDAY = "Mon";
    public static final String TUESDAY = "Tue";
    public static final String WEDNESDAY = "Wed";
    public static final String THURSDAY = "Thu";
    public static final String FRIDAY = "Fri";
    public static final String SATURDAY = "Sat";

    /**
     * All three arrays run from index 0 for Sunday to 6 for Saturday in the same order, so one day
     * index picks the matching open key, close key and abbreviation; getTimeOpenString and
     * getTimeCloseString depend on this order, and reordering one array without the others would
     * mismatch days.
     */
    public static final String[] openConstants = {F_SUNDAY_OPEN, F_MONDAY_OPEN, F_TUESDAY_OPEN, F_WEDNESDAY_OPEN, F_THURSDAY_OPEN, F_FRIDAY_OPEN, F_SATURDAY_OPEN};
    public static final String[] closeConstants = {F_SUNDAY_CLOSE, F_MONDAY_CLOSE, F_TUESDAY_CLOSE, F_WEDNESDAY_CLOSE, F_THURSDAY_CLOSE, F_FRIDAY_CLOSE, F_SATURDAY_CLOSE};
    public static final String[] dofConstants = {SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY};

    /**
     * These values equal SORT_BY_CLOSE_TIME and SORT_BY_OPEN_TIME.
     */
    public static final String close = "close";
    public static final String open = "open";
    /**
     * Picks the open-time key when open is true and the close-time key otherwise; both branches
     * normalise dof the same way, so getScheduleString(1, false) returns Mon_close and
     * getScheduleString(8, true) returns Mon_open.
     */
    public static final String getScheduleString(int dof, boolean open){
        return open ? getTimeOpenString(dof) : getTimeCloseString(dof);
    }

    /**
     * Brings dof into 0..6 before indexing: non-negative values wrap by modulo, so 9 becomes 2
     * (Tue_open), and a negative value gets one week added, so -1 becomes 6 (Sat_open) and -7
     * becomes 0 (Sun_open).
     */
    public static final String getTimeOpenString(int dof)
    {
        // Java's % keeps the sign of the dividend, so -1 % 7 is -1; that is why negatives take
        // this separate +7 branch instead of the modulo.
        if (dof < 0)
            dof = dof + 7;
        else
            dof = dof % 7;
        return openConstants[dof];
    }

    /**
     * Same normalisation as getTimeOpenString but against closeConstants, e.g. 7 wraps to 0 and
     * returns Sun_close; the two must stay in step so open and close keys for one dof name the
     * same day.
     */
    public static final String getTimeCloseString(int dof)
    {
        if (dof < 0)
            dof = dof + 7;
        else
            dof = dof % 7;
        return closeConstants[dof];
    }


    /**
     * Returns the static array itself, not a copy, so an element a caller assigns in it also
     * changes what getTimeOpenString returns.
     */
    public static String[] getOpencontants()
    {
         return  openConstants;
    }

    /**
     * Likewise hands out the shared closeConstants array, which getTimeCloseString reads.
     */
    public static String[] getClosecontants()
    {
        return  closeConstants;
    }

    /**
     * Matches case-insensitively, so mon, MON and Mon all return {Mon_open, Mon_close}; each call
     * builds a new two-element array with the open key first and the close key second.
     */
    public static String[] getScheduleConstantsForDay(String szDof){

        if (MONDAY.equalsIgnoreCase(szDof))
            return new String[]{F_MONDAY_OPEN, F_MONDAY_CLOSE};
        if (TUESDAY.equalsIgnoreCase(szDof))
            return new String[]{F_TUESDAY_OPEN, F_TUESDAY_CLOSE};
        if (WEDNESDAY.equalsIgnoreCase(szDof))
            return new String[]{F_WEDNESDAY_OPEN, F_WEDNESDAY_CLOSE};
        if (THURSDAY.equalsIgnoreCase(szDof))
            return new String[]{F_THURSDAY_OPEN, F_THURSDAY_CLOSE};
        if (FRIDAY.equalsIgnoreCase(szDof))
            return new String[]{F_FRIDAY_OPEN, F_FRIDAY_CLOSE};
        if (SATURDAY.equalsIgnoreCase(szDof))
            return new String[]{F_SATURDAY_OPEN, F_SATURDAY_CLOSE};
        if (SUNDAY.equalsIgnoreCase(szDof))
            return new String[]{F_SUNDAY_OPEN, F_SUNDAY_CLOSE};

        // Any unmatched input, including null (equalsIgnoreCase returns false for null) and full
        // names such as Monday, lands here, so callers must check for null.
        return null;
    }


    /* Transport Modes */
    public static final String TRANSPORT_MODE_PUBLIC_TRANSIT = "pt";
    /**
     * Public transit is abbreviated pt, the same prefix used by F_ptTimeMap, F_ptDistanceMap and
     * F_pt_available.
     */
    public static final String TRANSPORT_MODE_CAR = "car";
    public static final String TRANSPORT_MODE_WALK = "walk";
    public static final String TRANSPORT_MODE_BICYCLE = "bicycle";

     /* Verbs */
    public static final String V_RECALC              = "recalc";
    /**
     * All 25 verb values are distinct, so an exact equals comparison picks one verb; some are
     * prefixes or suffixes of others (cancel and cancel_all, route and preset_route), so only
     * exact matching keeps them apart.
     */
    public static final String V_PRESET_ROUTE        = "preset_route";
    public static final String V_TOP_SIGHTS          = "topsights";
    public static final String V_CATSUMMARY          = "casm";
    public static final String V_MOVIESUMMARY        = "mosm";
    public static final String V_GET_ALL_CATEGORIES  = "gac";
    public static final String V_GET_ALL_GEOCENTERS  = "gagc";
    public static final String V_ROUTE 			     = "route";
    public static final String V_PRESETS 		     = "presets";
    public static final String V_TWITTER_AUTH 	     = "twitterauth";
    public static final String V_REGISTER            = "register";
    public static final String V_SEARCH              = "search";
    public static final String V_RAND                = "rand";
    public static final String V_SET_BUILDING_TIME   = "set_buildingtime";
    public static final String V_SET_WORKERS         = "set_workers";
    public static final String V_SET_LIMIT           = "set_limit";
    public static final String V_NEW_INSTALL         = "new_install";
    public static final String V_VALIDATE_TOKENS     = "validate_tokens";
    public static final String V_GET_DISTANCES		 = "get_distances";
    public static final String V_MARK_VISITED        = "mark_visited";
    public static final String V_CLEAR_VISITED       = "clear_visited";
    public static final String V_CLEAR_CATEGORIES    = "clear_categories";
    public static final String V_SET_TIMESLOTS       = "set_timeslots";
    public static final String V_CANCEL              = "cancel";
    public static final String V_CANCEL_ALL          = "cancel_all";


    /* POI main cats */
    public static final String RESTAURANTS = "restaurants";

    public static final String FOOD_STATE_1 = "breakfast";
    public static final String FOOD_STATE_2 = "lunch";
    public static final String FOOD_STATE_3 = "dinner";
    /**
     * Numeric codes that line up with FOOD_STATE_1 to FOOD_STATE_3 by suffix, so 1 is breakfast, 2
     * lunch and 3 dinner; no code 0 is defined.
     */
    public static final int I_FOOD_STATE_1 = 1;
    public static final int I_FOOD_STATE_2 = 2;
    public static final int I_FOOD_STATE_3 = 3;

    /**
     * SORT_BY_RATING and SORT_BY_DISTANCE reuse the strings of F_rating and E_distance (rating and
     * dist), and the open and close sort keys equal the open and close constants.
     */
    public static final String SORT_BY_NAME = "name";
    public static final String SORT_BY_RATING = "rating";
    public static final String SORT_BY_DISTANCE = "dist";
    public static final String SORT_BY_OPEN_TIME = "open";
    public static final String SORT_BY_CLOSE_TIME = "close";

    public static final int I_LOW_PRICE_LIMIT = 0;
    public static final int I_HIGH_PRICE_LIMIT = 5;

    public static final String YELP = "YELP";

    // coeficients for POIid_cateogory unique int
    public static final int POI_ID_COEF = 100000;

    /**
     * Returns a fixed finish-flag icon for an end node and otherwise an icon named after the first
     * entry of the node's POI category list, so a non-end node must carry a POI with at least one
     * category; the node type is the receiver of equals and so must be set.
     */
    public static String getCategoryIconUrl(PathNode pathNode)
    {
       if (pathNode.getNodeType().equals(LannenexConstants.T_NODE_END))
            return "http://icons.example/finishFlag.png";
       else
           return String.format("http://icons.example/%s.png", pathNode.getPOI().getCategories().get(0));
    }

    /**
     * Reverses the packing implied by POI_ID_COEF: the part above 100000 is the first id and the
     * remainder the second, e.g. key 1234567 gives (12, 34567) and key 99999 gives (0, 99999).
     */
    public static Pair<Integer, Integer> extractPOIIdsFromKey(int key)
    {
        // Integer division truncates toward zero, so a negative key such as -150000 gives L = -1
        // and then R = -50000, not a non-negative remainder.
        Integer L  = key / POI_ID_COEF;
        // Same result as key % POI_ID_COEF; L * POI_ID_COEF never exceeds the key in magnitude, so
        // the product cannot overflow.
        Integer R  = key - L * POI_ID_COEF;
        return  new Pair<Integer, Integer>(L,R);
    }
}
