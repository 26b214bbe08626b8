/*
 * Holds everything the app knows about one place: identity, address and phone, coordinates,
 * ratings and review links from several sources, images, booking and product details, opening
 * hours and travel times. Almost every member is a plain getter or setter with no checks, so
 * callers fill in whichever fields they have. A few methods derive values: getGeoPoint scales the
 * coordinates, compareTo orders places by _timeFrom, isStartNode and isEndNode test nodeType, and
 * addHours builds up per-day DayHours entries. Travel times per uid live in four maps that are
 * created only when first written, or for public transit also when first read.
 */
package com.garnevik.dayplanner.model;

import android.graphics.drawable.Drawable;

import com.garnevik.dayplanner.ui.util.DayHours;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sorting a list of places with this Comparable orders them by _timeFrom alone. No other field is
 * consulted, and equals is not overridden, so two places with the same _timeFrom compare as 0
 * while still being different objects.
 */
public class Place implements Comparable<Place> {
    private String _name;
    private String _address;
    private String _phone;
    private String _shortDesc;
    /**
     * Decimal degrees; getGeoPoint multiplies these by 1e6 to build the integer microdegree
     * GeoPoint.
     */
    private double _geoLat;
    private double _geoLng;
    private double _rating;
    private int _priceRange;
    private int _reviewCount;
    /**
     * _timeFrom is the only field compareTo reads; _timeTo is just stored and returned.
     */
    private int _timeFrom;
    private int _timeTo;
    private Drawable _smallIcon;
    private String _reviewsURL;
    private String _imgUrl;
    private String _ratingImgUrl;
    private Drawable _businessImage;
    private Drawable _ratingImage;
    private String _id;
    private String _yid;
    private String _businessUrl;
    /**
     * _businessUrl and _businessDesc are read and written through getWebsite/setWebsite and
     * getDescription/setDescription.
     */
    private String _businessDesc;
    private String _productURL;
    private String _productName;
    private String _productBookingLabel;
    private String _bookingURL;
    private String _productPrice;
    private int _allowTime;
    private boolean _isOpen;
    /**
     * isStartNode and isEndNode test this against "str" and "end" ignoring case; null or any other
     * value makes both false.
     */
    private String nodeType;
    private double _walkDistanceTo;
    private int _walkTimeTo;
    private double _driveDistanceTo;
    private int _driveTimeTo;
    /**
     * A single int, independent of the per-uid transit times kept in ptTimeMap.
     */
    private int _transitTimeTo;
    private int _jsonHash;
    private boolean _isSavedToFavorites;
    private String _instagramId;
    /**
     * Exposed as isSelectedPOI and setSelectedPOI.
     */
    private boolean _isMainPOI;
    private long _rowID;
    private String _locality;
    private String _region;

    /**
     * Kept apart from _smallIcon; neither getter falls back to the other.
     */
    private Drawable _mapIcon;

    private int _poiType;

    private String mFrUrl;
    private String mFrUrlText;
    /**
     * mFrRating, mLpRating and mOwlRating are primitive doubles, so an unset rating reads as 0.0
     * rather than null; the mTOut pair has no rating field.
     */
    private double mFrRating;

    private String mLpUrl;
    private String mLpUrlText;
    private double mLpRating;

    private String mOwlUrl;
    private String mOwlUrlText;
    private double mOwlRating;

    private String mTOutUrl;
    private String mTOutUrlText;

    private String mFbUrl;
    /**
     * An int, so a place with no likes set reads as 0.
     */
    private int mFbLikes;

    private String mYelpReviewExcerpt;
    private String mYelpReviewExcerptImgLink;

    private String mYxtId;
    private String mYxtStatus;
    private String mYxtFacebook;
    private String mYxtTwitter;
    private String mYxtDisplayHrs;
    private String mYxtSpecialOffer;


    private String mYxtLogoURL;
    private String mYxtSpecialOfferUrl;
    private String mYxtPaymentoptions;
    private String mYxtVideoUrl;
    private String mYxtVideoDesc;
    private String mYxtAttributionImage;
    
    
    /**
     * Stay null until their setters run; no constructor creates them.
     */
    private ArrayList<YxtECL> mYxtECLLists;
    private ArrayList<YxtEmail> mYxtEmails;

    /**
     * Null until setPhotoURLs is called, so getPhotoURLs can return null.
     */
    private ArrayList<PlacePhotoURLs> photos;

    /**
     * Package-private, unlike the other fields; getCategories and setCategories read and write it.
     */
    ArrayList<Category> _catsArray;
    ArrayList<String> _catsNames;
    ArrayList<String> _subCatsNames;

    private String mPrice;
    private String mBookingLabel;
    
    /**
     * Reached through getinDuration and setMinDuration.
     */
    private int minDuration;

    private String mFbId;

    /**
     * Keyed by uid, each map stays null until its first setter call, except ptTimeMap and
     * ptRequestTimeMap, which their getters also create. The uid-keyed walk and drive times are
     * separate from the single int fields _walkTimeTo and _driveTimeTo.
     */
    private HashMap<String, Double> walkTimeMap;
    private HashMap<String, Double> driveTimeMap;
    private HashMap<String, Double> ptTimeMap;
    private HashMap<String, Boolean> ptRequestTimeMap;

    /**
     * Keyed by day number, with one DayHours per day that addHours creates or extends.
     */
    private HashMap<Integer, DayHours> _hours;
    
    private ArrayList<Integer> mOpenTimes;

    /**
     * This is the only constructor that creates _hours and mOpenTimes. The other two leave both
     * null, so addHours needs a prior setHours call on those objects. Setting photos to null and
     * mFbLikes to 0 only repeats the field defaults.
     */
    public Place() {
        photos = null;
        mFbLikes = 0;
        _hours = new HashMap<Integer, DayHours>();
        mOpenTimes = new ArrayList<Integer>();
    }

    /**
     * Sets only the basic identity and position fields. Everything else keeps its Java default
     * (null, 0, false), including _hours, which addHours requires to be set.
     */
    public Place(String name, String address, String phone, String shortDesc, double geoLat, double geoLng) {
        _name = name;
        _address = address;
        _phone = phone;
        _shortDesc = shortDesc;
        _geoLat = geoLat;
        _geoLng = geoLng;
    }


    /**
     * The distance argument goes into _distance, and openTime and closeTime go into _openTime and
     * _closeTime. Like the shorter constructor, it leaves _hours and mOpenTimes null.
     */
    public Place(String name, String address, String phone, double geoLat, double geoLng, Drawable smallIcon, double rating,
            double distance, String shortDesc, int timeFrom, int timeTo, int openTime, int closeTime) {
        super();
        _name = name;
        _address = address;
        _phone = phone;
        _shortDesc = shortDesc;
        _geoLat = geoLat;
        _geoLng = geoLng;
        _smallIcon = smallIcon;
        _rating = rating;
        _distance = distance;
        _timeFrom = timeFrom;
        _timeTo = timeTo;
        _openTime = openTime;
        _closeTime = closeTime;
    }

    public ArrayList<Category> getCategories() {
        return _catsArray;
    }
    public void setCategories(ArrayList<Category> categoriesArray) {
        _catsArray = categoriesArray;
    }
    public String getLocality() {
        return _locality;
    }
    public void setLocality(String locality) {
        _locality = locality;
    }
    public String getRegion() {
        return _region;
    }
    public void setRegion(String region) {
        _region = region;
    }
    public int getOpenTime() {
        return _openTime;
    }

    /**
     * Instance fields can be declared after the methods that use them; their position in the class
     * body changes nothing.
     */
    private int _openTime;

    public void setOpenTime(int openTime) {
        _openTime = openTime;
    }

    public int getCloseTime() {
        return _closeTime;
    }

    public void setCloseTime(int closeTime) {
        _closeTime = closeTime;
    }

    private int _closeTime;

    public double getDistance() {
        return _distance;
    }

    public void setDistance(double distance) {
        _distance = distance;
    }

    private double _distance;



    public double getRating() {
        return _rating;
    }

    public void setRating(double rating) {
        _rating = rating;
    }



    public Drawable getSmallIcon() {
        return _smallIcon;
    }

    public void setSmallIcon(Drawable smallIcon) {
        _smallIcon = smallIcon;
    }



    public Drawable getMapIcon() {
        return _mapIcon;
    }

    public void setMapIcon(Drawable mapIcon) {
        _mapIcon = mapIcon;
    }



    public String getShortDesc() {
        return _shortDesc;
    }

    public void setShortDesc(String notes) {
        _shortDesc = notes;
    }



    public String getPhone() {
        return _phone;
    }

    public void setPhone(String phone) {
        _phone = phone;
    }



    public double getLat() {
        return _geoLat;
    }

    public void setLat(double geoLat) {
        _geoLat = geoLat;
    }



    public double getLon() {
        return _geoLng;
    }

    public void setLon(double geoLng) {
        _geoLng = geoLng;
    }


    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getAddress() {
        return _address;
    }

    public void setAddress(String address) {
        _address = address;
    }



    /**
     * Converts degrees to the integer microdegrees GeoPoint takes. intValue truncates toward zero
     * rather than rounding, so 12.3456789 becomes 12345678.9 and then 12345678, and -12.3456789
     * becomes -12345678.
     */
    public GeoPoint getGeoPoint() {
        Double latInt = _geoLat * 1e6;
        Double lngInt = _geoLng * 1e6;

        return new GeoPoint(latInt.intValue(), lngInt.intValue());
    }

    /**
     * The snippet is just the address, so it is null when no address was set.
     */
    public String getSnippet() {
        String snippet = _address ;
        return snippet;
    }



    public void setTimeFrom(int timeFrom) {
        _timeFrom = timeFrom;
    }

    public int getTimeFrom() {
        return _timeFrom;
    }




    public void setTimeTo(int timeTo) {
        _timeTo = timeTo;
    }

    public int getTimeTo() {
        return _timeTo;
    }

    public String getReviewsURL() {
        return _reviewsURL;
    }

    public void setReviewsURL(String rURL) {
        _reviewsURL = rURL;
    }

    public String getRatingImgUrl() {
        return _ratingImgUrl;
    }

    public void setRatingImgUrl(String imgURL) {
        _ratingImgUrl = imgURL;
    }

    public String getImgUrl() {
        return _imgUrl;
    }

    public void setImgUrl(String imgURL) {
        _imgUrl = imgURL;
    }

    public Drawable getBusinessImage() {
        return _businessImage;
    }

    public void setBusinessImage(Drawable businessImg) {
        _businessImage = businessImg;
    }

    public Drawable getRatingImage() {
        return _ratingImage;
    }

    public void setRatingImage(Drawable ratingImg) {
        _ratingImage = ratingImg;
    }

    public int getReviewcount() {
        return _reviewCount;
    }

    public void setReviewcount(int reviewcount) {
        _reviewCount = reviewcount;
    }

    /**
     * Subtraction gives the sign directly: _timeFrom 540 against 600 yields -60, which puts the
     * first place earlier. The sign is correct only while the difference between the two values
     * fits in an int.
     */
    @Override
    public int compareTo(Place place) {
        return _timeFrom - place._timeFrom;
    }


    public int getPriceRange() {
        return _priceRange;
    }

    public void setPriceRange(int pRange) {
        _priceRange = pRange;
    }

    public String getId() {
        return _id;
    }

    public void setId(String pid) {
        _id = pid;
    }

    public String getYid() {
        return _yid;
    }

    public void setYid(String yelpId) {
        _yid = yelpId;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getWebsite() {
        return _businessUrl;
    }

    public void setWebsite(String webSite) {
        _businessUrl = webSite;
    }

    public String getDescription() {
        return _businessDesc;
    }

    public void setDescription(String desccription) {
        _businessDesc = desccription;
    }

    public String getProductURL() {
        return _productURL;
    }


    public void setProductURL(String productURL) {
        _productURL = productURL;
    }

    public String getProductName() {
        return _productName;
    }

    public void setProductName(String productName) {
        _productName = productName;
    }

    public int getAllowTime() {
        return _allowTime;
    }

    public void setAllowTime(int allowTime) {
        _allowTime = allowTime;
    }

    public boolean isOpen() {
        return _isOpen;
    }

    public void setOpen(boolean isOpen) {
        _isOpen = isOpen;
    }

    public double getWalkDistanceTo() {
        return _walkDistanceTo;
    }

    public void setWalkDistanceTo(double walkDistanceTo) {
        _walkDistanceTo = walkDistanceTo;
    }

    public int getWalkTimeTo() {
        return _walkTimeTo;
    }

    public void setWalkTimeTo(int walkTimeTo) {
        _walkTimeTo = walkTimeTo;
    }

    public double getDriveDistanceTo() {
        return _driveDistanceTo;
    }

    public void setDriveDistanceTo(double driveDistanceTo) {
        _driveDistanceTo = driveDistanceTo;
    }

    public int getDriveTimeTo() {
        return _driveTimeTo;
    }

    public void setDriveTimeTo(int driveTimeTo) {
        _driveTimeTo = driveTimeTo;
    }

    public int getJsonHash() {
        return _jsonHash;
    }

    public void setJsonHash(int jsonHash) {
        _jsonHash = jsonHash;
    }

    /**
     * Returns minDuration, the value stored by setMinDuration.
     */
    public int getinDuration() {
        return minDuration;
    }

    public void setMinDuration(int visitDuration) {
        minDuration = visitDuration;
    }

    public boolean isSavedToFavorites() {
        return _isSavedToFavorites;
    }

    public void setSavedToFavorites(boolean is) {
        _isSavedToFavorites = is;
    }

    public String getInstagramId() {
        return _instagramId;
    }

    public void setInstagramId(String instagramId) {
        _instagramId = instagramId;
    }

    public ArrayList<PlacePhotoURLs> getPhotoURLs() {
        return photos;
    }

    public void setPhotoURLs(ArrayList<PlacePhotoURLs> photoURLs) {
        photos = photoURLs;
    }

    /**
     * Returns null both when no walk time was ever stored for any uid and when this uid has no
     * entry, and it does not create the map. This overload is unrelated to the no-argument int
     * getWalkTimeTo.
     */
    public Double getWalkTimeTo(String uid) {
        return walkTimeMap == null ? null : walkTimeMap.get(uid);
    }
    /**
     * Same lookup as the walk-time version: null when the map or the entry is absent, and no map
     * is created.
     */
    public Double getDriveTimeTo(String uid) {
        return driveTimeMap == null ? null : driveTimeMap.get(uid);
    }
    /**
     * Unlike the walk and drive getters, this creates an empty map on first read. After any call,
     * getPtTimeMap therefore returns a non-null map.
     */
    public Double getPtTimeTo(String uid) {
        if (ptTimeMap == null) {
            ptTimeMap = new HashMap<String, Double>();
        }
        return ptTimeMap.get(uid);
    }

    /**
     * Returns false when the uid is missing or was stored with a null value, so callers never see
     * null. It also creates the map on first read, as getPtTimeTo does.
     */
    public Boolean getIsRequestPtTimeTo(String uid) {
        if (ptRequestTimeMap == null) {
            ptRequestTimeMap = new HashMap<String, Boolean>();
        }
        return ptRequestTimeMap.get(uid) == null ? false : ptRequestTimeMap.get(uid);
    }

    /**
     * Creates the map on first use. A later put for the same uid replaces the earlier time. A null
     * time can be stored and then reads back exactly like a missing entry.
     */
    public void setWalkTimeTo(String uid, Double walkTime) {
        if(walkTimeMap == null) {
            walkTimeMap = new HashMap<String, Double>();
        }
        walkTimeMap.put(uid, walkTime);
    }

    /**
     * Same lazy creation and replace-on-repeat behaviour as setWalkTimeTo, for driving times.
     */
    public void setDriveTimeTo(String uid, Double driveTime) {
        if(driveTimeMap == null) {
            driveTimeMap = new HashMap<String, Double>();
        }
        driveTimeMap.put(uid, driveTime);
    }

    /**
     * Same lazy creation and replace-on-repeat behaviour, for public transit times; getPtTimeTo
     * shares this map.
     */
    public void setPtTimeTo(String uid, Double ptTime) {
        if (ptTimeMap == null) {
            ptTimeMap = new HashMap<String, Double>();
        }
        ptTimeMap.put(uid, ptTime);
    }

    /**
     * Records the flag that getIsRequestPtTimeTo reads back; a null flag stored here reads back as
     * false.
     */
    public void setRequestPtTimeTo(String uid, Boolean ptTime) {
        if (ptRequestTimeMap == null) {
            ptRequestTimeMap = new HashMap<String, Boolean>();
        }
        ptRequestTimeMap.put(uid, ptTime);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in
     * getDriveTimeTo. It is null until setDriveTimeTo has run at least once.
     */
    public HashMap<String, Double> getDriveTimeMap() {
        return driveTimeMap;
    }

    /**
     * Returns the live map, which is null until setWalkTimeTo has run.
     */
    public HashMap<String, Double> getWalkTimeMap() {
        return walkTimeMap;
    }

    /**
     * Returns the live map, which is null until setPtTimeTo or getPtTimeTo has run.
     */
    public HashMap<String, Double> getPtTimeMap() {
        return ptTimeMap;
    }

    /**
     * Returns the live map, which is null until setRequestPtTimeTo or getIsRequestPtTimeTo has
     * run.
     */
    public HashMap<String, Boolean> getPtRequestTimeMap() {
        return ptRequestTimeMap;
    }

    public long getRowID() {
        return _rowID;
    }

    public void setRowID(long rowID) {
        _rowID = rowID;
    }

    public boolean isSelectedPOI() {
        return _isMainPOI;
    }

    public void setSelectedPOI(boolean is) {
        _isMainPOI = is;
    }

    public String getFrUrl() {

        return mFrUrl;
    }

    public void setFrUrl(String mFrUrl) {
        this.mFrUrl = mFrUrl;
    }

    public String getFrUrlText() {
        return mFrUrlText;
    }

    public void setFrUrlText(String mFrUrlText) {
        this.mFrUrlText = mFrUrlText;
    }

    public String getLpUrl() {
        return mLpUrl;
    }

    public void setLpUrl(String mLpUrl) {
        this.mLpUrl = mLpUrl;
    }

    public String getLpUrlText() {
        return mLpUrlText;
    }

    public void setLpUrlText(String mLpUrlText) {
        this.mLpUrlText = mLpUrlText;
    }

    public double getLpRating() {
        return mLpRating;
    }

    public void setLpRating(double mLpRating) {
        this.mLpRating = mLpRating;
    }

    public String getOwlUrl() {
        return mOwlUrl;
    }

    public void setOwlUrl(String mOwlUrl) {
        this.mOwlUrl = mOwlUrl;
    }

    public String getOwlUrlText() {
        return mOwlUrlText;
    }

    public void setOwlUrlText(String mOwlUrlText) {
        this.mOwlUrlText = mOwlUrlText;
    }

    public double getOwlRating() {
        return mOwlRating;
    }

    public void setOwlRating(double mOwlRating) {
        this.mOwlRating = mOwlRating;
    }

    public String getTOutUrl() {
        return mTOutUrl;
    }

    public void setTOutUrl(String mTOutUrl) {
        this.mTOutUrl = mTOutUrl;
    }

    public String getTOutUrlText() {
        return mTOutUrlText;
    }

    public void setTOutUrlText(String mTOutUrlText) {
        this.mTOutUrlText = mTOutUrlText;
    }

    public int getFbLikes() {
        return mFbLikes;
    }

    public void setFbLikes(int mFbLikes) {
        this.mFbLikes = mFbLikes;
    }

    public String getFbUrl() {
        return mFbUrl;
    }


    public void setFbUrl(String mFbUrl) {
        this.mFbUrl = mFbUrl;
    }

    public String getYelpReviewExcerpt() {
        return mYelpReviewExcerpt;
    }

    public void setYelpReviewExcerpt(String mYelpReviewExcerpt) {
        this.mYelpReviewExcerpt = mYelpReviewExcerpt;
    }

    public String getYelpReviewExcerptImgLink() {
        return mYelpReviewExcerptImgLink;
    }

    public void setYelpReviewExcerptImgLink(String mYelpReviewExcerptImgLink) {
        this.mYelpReviewExcerptImgLink = mYelpReviewExcerptImgLink;
    }

    public double getFrRating() {
        return mFrRating;
    }

    public void setFrRating(double mFrRating) {
        this.mFrRating = mFrRating;
    }

    /**
     * Returns the live map, so callers can add or remove days directly. It is null for places
     * built with the argument constructors unless setHours was called.
     */
    public HashMap<Integer, DayHours> getHours() {
        return _hours;
    }

    /**
     * Replaces the whole per-day map. Passing null makes the next addHours call throw a
     * NullPointerException.
     */
    public void setHours(HashMap<Integer, DayHours> hours) {
        this._hours = hours;
    }

    /**
     * The first call for a day stores a new DayHours(start, end). Each later call for that day
     * hands the range to the existing entry's addHours. For example, addHours(1, 900, 1200)
     * creates day 1, and a following addHours(1, 1400, 1800) goes to that same DayHours. The map
     * must be non-null, which only the no-argument constructor or setHours ensures.
     */
    public void addHours(int day, int start, int end) {
        if (_hours.get(day) == null) {
            DayHours d = new DayHours(start, end);
            _hours.put(day, d);
        } else {
            _hours.get(day).addHours(start, end);
        }

    }

    public String getFbId() {
        return mFbId;
    }

    public void setFbId(String mFbId) {
        this.mFbId = mFbId;
    }

    /**
     * Calling equalsIgnoreCase on the literal makes a null nodeType return false instead of
     * throwing. The local variable only shadows the field of the same name.
     */
    public boolean isStartNode() {
        String nodeType = getNodeType();
        return "str".equalsIgnoreCase(nodeType); 
    }

    /**
     * Same null-tolerant, case-insensitive test as isStartNode, against "end".
     */
    public boolean isEndNode() {
        String nodeType = getNodeType();
        return "end".equalsIgnoreCase(nodeType);
    }

    public int getTransitTimeTo() {
        return _transitTimeTo;
    }

    public void setTransitTimeTo(int transitTimeTo) {
        this._transitTimeTo = transitTimeTo;
    }

    public int getPoiType() {
        return _poiType;
    }

    public void setPoiType(int poiType) {
        this._poiType = poiType;
    }

    public String getBookingURL() {
        return _bookingURL;
    }

    public void setBookingURL(String url) {
        _bookingURL = url;
    }

    public String getPrice() {

        return mPrice;
    }

    public void setPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getBookingLabel() {
        return mBookingLabel;
    }

    public void setBookingLabel(String mBookingLabel) {
        this.mBookingLabel = mBookingLabel;
    }

    /**
     * Returns the live list, which is null for places built with the argument constructors unless
     * setOpenTimes was called.
     */
    public ArrayList<Integer> getOpenTimes() {
        return mOpenTimes;
    }

    public void setOpenTimes(ArrayList<Integer> mOpenTimes) {
        this.mOpenTimes = mOpenTimes;
    }

    public String getProductBookingLabel() {
        return _productBookingLabel;
    }

    public String getProductPrice() {
        return _productPrice;
    }

    public void setProductPrice(String packageprice) {
        _productPrice = packageprice;
    }

    public void setProductBookingLabel(String productBookingName) {
        _productBookingLabel = productBookingName;
    }

    public String getYxtLogoURL() {
        return mYxtLogoURL;
    }

    public void setYxtLogoURL(String mYxtLogoURL) {
        this.mYxtLogoURL = mYxtLogoURL;
    }

    public String getYxtSpecialOfferUrl() {
        return mYxtSpecialOfferUrl;
    }

    public void setYxtSpecialOfferUrl(String mYxtSpecialOfferUrl) {
        this.mYxtSpecialOfferUrl = mYxtSpecialOfferUrl;
    }

    public String getYxtFacebook() {
        return mYxtFacebook;
    }

    public void setYxtFacebook(String mYxtFacebook) {
        this.mYxtFacebook = mYxtFacebook;
    }

    public String getYxtStatus() {
        return mYxtStatus;
    }

    public void setYxtStatus(String mYxtStatus) {
        this.mYxtStatus = mYxtStatus;
    }

    public String getYxtId() {
        return mYxtId;
    }

    public void setYxtId(String mYxtId) {
        this.mYxtId = mYxtId;
    }

    public String getYxtVideoUrl() {
        return mYxtVideoUrl;
    }

    public void setYxtVideoUrl(String mYxtVideoUrl) {
        this.mYxtVideoUrl = mYxtVideoUrl;
    }

    public String getYxtVideoDesc() {
        return mYxtVideoDesc;
    }

    public void setYxtVideoDesc(String mYxtVideoDesc) {
        this.mYxtVideoDesc = mYxtVideoDesc;
    }

    public String getYxtAttributionImage() {
        return mYxtAttributionImage;
    }

    public void setYxtAttributionImage(String mYxtAttributionImage) {
        this.mYxtAttributionImage = mYxtAttributionImage;
    }

    public String getYxtTwitter() {
        return mYxtTwitter;
    }

    public void setYxtTwitter(String mYxtTwitter) {
        this.mYxtTwitter = mYxtTwitter;
    }

    public String getYxtPaymentoptions() {
        return mYxtPaymentoptions;
    }

    public void setYxtPaymentoptions(String mYxtPaymentoptions) {
        this.mYxtPaymentoptions = mYxtPaymentoptions;
    }

    public String getYxtSpecialOffer() {
        return mYxtSpecialOffer;
    }

    public void setYxtSpecialOffer(String mYxtSpecialOffer) {
        this.mYxtSpecialOffer = mYxtSpecialOffer;
    }

    public String getYxtDisplayHrs() {
        return mYxtDisplayHrs;
    }

    public void setYxtDisplayHrs(String mYxtDisplayHrs) {
        this.mYxtDisplayHrs = mYxtDisplayHrs;
    }

    public ArrayList<YxtECL> getYxtECLLists() {
        return mYxtECLLists;
    }

    public void setYxtECLLists(ArrayList<YxtECL> mYxtECLLists) {
        this.mYxtECLLists = mYxtECLLists;
    }

    public ArrayList<YxtEmail> getYxtEmails() {
        return mYxtEmails;
    }

    public void setYxtEmails(ArrayList<YxtEmail> mYxtEmails) {
        this.mYxtEmails = mYxtEmails;
    }
    }
