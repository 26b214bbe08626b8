/*
 * Models a point of interest as a name-keyed field store inherited from PropertyCollection, with
 * typed getters and setters that read and write those named fields. The main constructor seeds the
 * integer, string and string-list name groups with 0, "" and empty lists, then sets name and
 * coordinates, so many getters see a value rather than null on a fresh object. A few values live
 * outside the store in plain fields: type, main category, the open and dummy flags, and the two
 * location ids, which the setFieldValue override keeps derived from the "locationid_i" field. The
 * walk, drive and pt time maps are created lazily and held both in private fields and in the
 * store, so store readers and copies reach the same maps. Identity is the id string, compared
 * ignoring case.
 */
package com.lannenex.model;

import java.util.ArrayList;
import java.util.HashMap;

public class POI extends PropertyCollection implements IPOI
{
    /**
     * Names of fields that the main constructor seeds with an empty string, so their getters
     * return "" rather than null on a fresh POI.
     */
    public static final String[] stringFields = new String[]{"img_xhdpi", "img_hdpi", "img_mdpi", "iphone_img_lres", "iphone_img_hres", "booking_label",
            "booking_url", "description", "img_url", "source", "name", "website", "id", "yid", "yurl", "region", "country", "locality", "address", "phone", "alcohol_s", "attire_s",
            "objectType", "zip_code", "reviews_url", "rating_img_url", "fbid", "lp_url", "owl_url", "fr_url", "tout_url", "y_review_excerpt", "y_reviewer_image",
            "seatme_url","opentable_url" };
    public static final String[] labelFields = new String[]{"lp_url_text", "owl_url_text", "fr_url_text", "tout_url_text", "seatme_url_text","opentable_url_text" };
    /**
     * Each of these fields gets its own new empty ArrayList from the main constructor, so list
     * getters such as getParking return an empty list, not null, on a fresh POI.
     */
    public static final String[] szArrayFields = new String[]{"genre", "cast", "crew", "parking", "subCategory", "cat", "subCategoryID", "bestNights", "goodFor", "music", "attr_tag", "desc_src"};
    /**
     * Fields seeded with Integer 0; the list includes "locationid_i", so construction also runs
     * the location-id branch of setFieldValue and leaves both location ids at 0.
     */
    public static final String[] intFields = new String[]{"runTime", "locationid_i", "infousaid_i", "citygridid_i", "rating", "yelp_rating", "priceRange_ti", "min_duration_ti", "max_duration_ti", "duration_ti", "instagramid_i", "startTime_ti", "fb_checkins", "fb_likes_cache", "fb_talking", "fb_here", "instagram_cnt","fr_rating","owl_rating", "reviewcount", "kids_i", "yelp_reviewcount_cache", "topsight_order"};
    public static final String[] doubleFields = new String[]{"owl_reviewcount", "yelp_reviewcount", "fb_likes"};
    /**
     * The constructors do not seed these names, so Boolean getters such as getSmoking can return
     * null until a setter runs.
     */
    public static final String[] booleanFields = new String[]{"wheelchair_b", "groups_b", "delivery_b", "outdoorSeating_b", "tableService_b", "smoking_b", "reservations_b", "takeout_b", "creditCards_b", "manualUpdate_b", "goodForRandom_b", "main", "tout_critics_choice"};
    /**
     * The same three names the time-map getters and setters use as store keys.
     */
    public static final String[] distanceMatrixFields = new String[]{"driveTimeMap", "walkTimeMap", "ptTimeMap"};
    /**
     * Cache of the map stored under "driveTimeMap"; null until getDriveTimeTo or setDriveTimeTo
     * first runs, or the copy constructor reads it back from the store.
     */
    private HashMap<String, Integer> driveTimeMap;
    private HashMap<String, Integer> ptTimeMap;
    private HashMap<String, Integer> walkTimeMap;
    private String mainCategory = "";
    /**
     * Mirror of the "locationid_i" field, kept in step by setFieldValue; it is not itself an entry
     * in the store.
     */
    private int locationId;
    /**
     * Derived as locationId times LannenexConstants.POI_ID_COEF whenever locationId is set through
     * setFieldValue or setLocationId.
     */
    private int locationId2;
    private boolean isDummy;
    /**
     * Plain field outside the store, true by default; a loop over store field names does not reach
     * it, so the copy constructor copies it directly.
     */
    protected boolean isOpen = true;
    /**
     * Set only by a constructor; the three-argument and shorter constructors pass 1.
     */
    private int type;

    /**
     * Buckets the integer Yelp rating in steps of 5 from 15 up to 50 and picks a small star image
     * name. Example: 42 falls in [40,45) and gives stars_small_4.png; 47 gives
     * stars_small_4_half.png; 60 gives stars_small_5.png; 10, or a missing rating that
     * getYelpRating reads as 0, gives stars_small_1.png.
     */
    @Override
    public String getYelpStarsImg() {
        String imgStr = "";
        if (getYelpRating() >= 35 && getYelpRating() < 40) {
            imgStr = "stars_small_3_half.png";
        } else if (getYelpRating() >= 40 && getYelpRating() < 45) {
            imgStr = "stars_small_4.png";
        } else if (getYelpRating() >= 45 && getYelpRating() < 50) {
            imgStr = "stars_small_4_half.png";
        }  else if (getYelpRating() >= 50) {
            imgStr = "stars_small_5.png";
        } else if (getYelpRating() < 15) {
            imgStr = "stars_small_1.png";
        } else if (getYelpRating() >= 15 && getYelpRating() < 20) {
            imgStr = "stars_small_1_half.png";
        } else if (getYelpRating() >= 20 && getYelpRating() < 25) {
            imgStr = "stars_small_2.png";
        } else if (getYelpRating() >= 25 && getYelpRating() < 30) {
            imgStr = "stars_small_2_half.png";
        }   else if (getYelpRating() >= 30 && getYelpRating() < 35) {
            imgStr = "stars_small_3.png";
        } else {
            imgStr = "stars_small_3_half.png";
        }
        return imgStr;
    }

    /**
     * Order matters: the group loops run first and the explicit sets after, so "name" ends up as
     * the argument rather than the "" from the string list. Coordinates are stored boxed as
     * Double, which getLat and getLon unbox.
     */
    public POI(final String name, final double lat, final double lon, int poiType) {
        this.type = poiType;
        // Each call goes through this class's setFieldValue override, so the "locationid_i" entry
        // also sets locationId and locationId2 to 0.
        for (final String str : POI.intFields) {
            this.setFieldValue(str, 0);
        }
        for (final String str2 : POI.stringFields) {
            this.setFieldValue(str2, "");
        }
        for (final String str3 : POI.szArrayFields) {
            this.setFieldValue(str3, new ArrayList<String>());
        }
        this.setFieldValue("latlon_0_coordinate", lat);
        this.setFieldValue("latlon_1_coordinate", lon);
        this.setFieldValue("name", name);
        this.setFieldValue("rating", 0);
        this.setFieldValue("reviewcount", 0);
        this.setFieldValue("kids_i", 0);
    }

    public POI(String name, double lat, double lon) {
        this(name,lat,lon,1);
    }

    /**
     * Reads the "added_by_user" flag through getBooleanFieldValue; no constructor seeds this
     * field.
     */
    public boolean isWayPoint()
    {
        return getBooleanFieldValue("added_by_user");
    }

    public void setWayPoint(boolean wp)
    {
        setFieldValue("added_by_user",wp);
    }

    /**
     * Builds a POI at 0,0 with an empty name and type 1, then sets only the id, which is all
     * equals and hashCode look at.
     */
    public POI(final String id) {
        this("", 0.0D, 0.0D);
        this.setId(id);
    }

    /**
     * Two POIs are equal when both ids are non-null and match ignoring case, so "AB12" equals
     * "ab12"; a POI with a null id equals no object, and name, type and coordinates play no part.
     */
    @Override
    public boolean equals(final Object other) {
        return this.getId() != null && other instanceof POI && ((POI)other).getId() != null && this.getId().equalsIgnoreCase(((POI)other).getId());
    }

    /**
     * Hashes the id ignoring case, as equals compares it.
     */
    @Override
    public int hashCode() {
        return this.getId() == null ? 0 : this.getId().toLowerCase().hashCode();
    }

    /**
     * Empty name, coordinates 0,0 and type 1, with the default groups seeded.
     */
    public POI() {
        this("", 0.0D, 0.0D);
    }

    /**
     * The plain fields are copied first, and then every named field is copied through
     * setFieldValue. A "locationid_i" field in other re-syncs both location ids. The private
     * time-map references then point at the copied maps.
     */
    public POI(final POI other) {
        // Delegation seeds the default groups first; the loop below then overwrites them with
        // other's stored values, and passing getType keeps the type.
        this(other.getName(), other.getLat(), other.getLon(), other.getType());
        this.mainCategory = other.mainCategory;
        this.locationId = other.locationId;
        this.locationId2 = other.locationId2;
        this.isDummy = other.isDummy;
        this.isOpen = other.isOpen;

        // Runs after the plain copies above, so when other stores "locationid_i", the override
        // recomputes locationId and locationId2 from that value.
        for (final String s : other.getFieldNames()) {
            this.setFieldValue(s, other.getFieldValue(s));
        }
        // Read back from this POI's own store so the private references point at what the store
        // now holds; if that entry is null, the lazy time getters and setters create a map on
        // first use.
        this.walkTimeMap = (HashMap<String, Integer>) this.getFieldValue("walkTimeMap");
        this.driveTimeMap = (HashMap<String, Integer>) this.getFieldValue("driveTimeMap");
        this.ptTimeMap = (HashMap<String, Integer>) this.getFieldValue("ptTimeMap");
    }
    @Override
    public int getType(){
        return this.type;
    }

    public String getMainCategory() {
        return this.mainCategory;
    }

    /**
     * Returns null only when the stored value is null; a fresh POI holds the empty list the
     * constructor put there.
     */
    public ArrayList<String> getSubCategories() {
        final Object o = this.getFieldValue("subCategory");
        ArrayList<String> list;
        if (o != null) {
            list = (ArrayList<String>)o;
        }
        else {
            list = null;
        }
        return list;
    }

    public void setSubCategories(final ArrayList<String> list) {
        this.setFieldValue("subCategory", list);
    }

    /**
     * Plain field only, not a store entry, so the copy constructor copies it directly.
     */
    public void setMainCategory(final String mainCategory) {
        this.mainCategory = mainCategory;
    }

    @Override
    public int getLocationId() {
        return this.locationId;
    }

    @Override
    public int getLocationId2() {
        return this.locationId2;
    }

    /**
     * Overrides the store setter so every write of "locationid_i", in any letter case, also
     * updates the two ids. The value must be an Integer, or the cast throws ClassCastException
     * before anything is stored; a null value is stored but leaves the ids unchanged. The product
     * is int arithmetic and wraps if it passes Integer.MAX_VALUE.
     */
    public void setFieldValue(final String fieldName, final Object fieldValue) {
        if (fieldName.equalsIgnoreCase("locationid_i") && fieldValue != null) {
            this.locationId = (Integer)fieldValue;
            this.locationId2 = this.locationId*LannenexConstants.POI_ID_COEF;
        }
        super.setFieldValue(fieldName, fieldValue);
    }

    /**
     * Goes through setFieldValue, so store and ids agree afterwards and locationId2 equals cityid
     * times POI_ID_COEF.
     */
    public void setLocationId(final int cityid) {
        this.setFieldValue("locationid_i", cityid);
        this.locationId = cityid;
        this.locationId2 = this.locationId*LannenexConstants.POI_ID_COEF;
    }

    /**
     * Returns null when the stored value is null; a fresh POI holds "" here from the seeded string
     * list, as do country and locality.
     */
    public String getRegion() {
        final Object o = this.getFieldValue("region");
        String s;
        if (o != null) {
            s = (String)o;
        }
        else {
            s = null;
        }
        return s;
    }

    public void setRegion(final String region) {
        this.setFieldValue("region", region);
    }

    public String getCountry() {
        final Object o = this.getFieldValue("country");
        String s;
        if (o != null) {
            s = (String)o;
        }
        else {
            s = null;
        }
        return s;
    }

    public void setCountry(final String country) {
        this.setFieldValue("country", country);
    }

    public String getLocality() {
        final Object o = this.getFieldValue("locality");
        String s;
        if (o != null) {
            s = (String)o;
        }
        else {
            s = null;
        }
        return s;
    }

    public void setLocality(final String locality) {
        this.setFieldValue("locality", locality);
    }

    /**
     * Unboxes directly, so a null in "infousaid_i" throws NullPointerException; the constructor
     * seeds 0, which a fresh POI returns.
     */
    public int getInfousaid() {
        return (Integer)this.getFieldValue("infousaid_i");
    }

    public void setInfousaid(final int infousaid) {
        this.setFieldValue("infousaid_i", infousaid);
    }

    /**
     * "city_url" is in no seeded list, so this returns null until setCityurl runs; the same holds
     * for "menu_url".
     */
    public String getCityurl() {
        return (String)this.getFieldValue("city_url");
    }

    public void setCityurl(final String cityurl) {
        this.setFieldValue("city_url", cityurl);
    }

    public String getMenuurl() {
        return (String)this.getFieldValue("menu_url");
    }

    public void setMenuurl(final String menuurl) {
        this.setFieldValue("menu_url", menuurl);
    }

    /**
     * A null field reads as 0; the min and max duration getters below follow the same rule.
     */
    @Override
    public int getDuration() {
        final Object fieldValue = this.getFieldValue("duration_ti");
        int n;
        if (fieldValue != null) {
            n = (Integer)fieldValue;
        }
        else {
            n = 0;
        }
        return n;
    }

    public int getMinDuration() {
        final Object fieldValue = this.getFieldValue("min_duration_ti");
        int n;
        if (fieldValue != null) {
            n = (Integer)fieldValue;
        }
        else {
            n = 0;
        }
        return n;
    }

    public int getMaxDuration() {
        final Object fieldValue = this.getFieldValue("max_duration_ti");
        int n;
        if (fieldValue != null) {
            n = (Integer)fieldValue;
        }
        else {
            n = 0;
        }
        return n;
    }

    /**
     * Seeded "" by the constructor, so this is null only after a null is stored.
     */
    public String getZip_code() {
        return (String)this.getFieldValue("zip_code");
    }

    public void setZip_code(final String zip_code) {
        this.setFieldValue("zip_code", zip_code);
    }

    /**
     * Unchecked cast of the stored value; a fresh POI returns its seeded empty list.
     */
    public ArrayList<String> getBestNights() {
        return (ArrayList)this.getFieldValue("bestNights");
    }

    public void setBestNights(final ArrayList<String> list) {
        this.setFieldValue("bestNights", list);
    }

    /**
     * Appends through addToStringArray on the "bestNights" entry; addMusic and addParking do the
     * same for their fields.
     */
    public void addBestNight(final String s) {
        this.addToStringArray("bestNights", s);
    }

    public void addMusic(final String s) {
        this.addToStringArray("music", s);
    }

    public ArrayList<String> getMusic() {
        return (ArrayList)this.getFieldValue("music");
    }

    public void setMusic(final ArrayList<String> list) {
        this.setFieldValue("music", list);
    }

    public Boolean getSmoking() {
        return (Boolean)this.getFieldValue("smoking_b");
    }

    /**
     * Converts loose input: a String gives true only for "true" in any case, so "yes" gives false;
     * an Integer gives true only for 1, so 2 gives false. Any other value, null included, is
     * stored unchanged with no Boolean cast, and getSmoking casts it on read.
     */
    public void setSmoking(final Object o) {
        if (o instanceof String) {
            this.setFieldValue("smoking_b", ((String)o).equalsIgnoreCase("true"));
        }
        else if (o instanceof Integer) {
            this.setFieldValue("smoking_b", (Integer)o == 1);
        }
        else {
            this.setFieldValue("smoking_b", o);
        }
    }

    /**
     * Returns true as soon as any of the names in LannenexConstants.openConstants is present as a
     * field. An empty list gives false.
     */
    public boolean hasBizHours() {
        final String[] openConstants = LannenexConstants.openConstants;
        for (final String f : openConstants) {
            if (this.hasField(f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unboxes the stored Double; every constructor sets both coordinates, so a fresh POI returns a
     * number here.
     */
    public double getLon() {
        return (Double)this.getFieldValue("latlon_1_coordinate");
    }

    /**
     * Returns null when the id field holds null; the constructors seed "", which is non-null, so
     * equals compares it like any other id.
     */
    @Override
    public String getId() {
        final Object o = this.getFieldValue("id");
        String s;
        if (o != null) {
            s = (String)o;
        }
        else {
            s = null;
        }
        return s;
    }

    public void setId(final String s) {
        this.setFieldValue("id", s);
    }

    public double getLat() {
        return (Double)this.getFieldValue("latlon_0_coordinate");
    }

    public String getName() {
        final Object o = this.getFieldValue("name");
        String s;
        if (o != null) {
            s = (String)o;
        }
        else {
            s = null;
        }
        return s;
    }

    public void setName(final String s) {
        this.setFieldValue("name", s);
    }

    public String getDescription() {
        final Object o = this.getFieldValue("description");
        String s;
        if (o != null) {
            s = (String)o;
        }
        else {
            s = null;
        }
        return s;
    }

    public void setDescription(final String s) {
        this.setFieldValue("description", s);
    }

    public String getYid() {
        final Object o = this.getFieldValue("yid");
        String s;
        if (o != null) {
            s = (String)o;
        }
        else {
            s = null;
        }
        return s;
    }

    public void setYid(final String s) {
        this.setFieldValue("yid", s);
    }

    public String getYurl() {
        final Object o = this.getFieldValue("yurl");
        String s;
        if (o != null) {
            s = (String)o;
        }
        else {
            s = null;
        }
        return s;
    }

    public void setYurl(final String s) {
        this.setFieldValue("yurl", s);
    }

    public String getAddress() {
        final Object o = this.getFieldValue("address");
        String s;
        if (o != null) {
            s = (String)o;
        }
        else {
            s = null;
        }
        return s;
    }

    public void setAddress(final String s) {
        this.setFieldValue("address", s);
    }

    public void setWebsite(final String s) {
        this.setFieldValue("website", s);
    }

    public String getWebsite() {
        final Object fieldValue = this.getFieldValue("website");
        String s;
        if (fieldValue != null) {
            s = (String)fieldValue;
        }
        else {
            s = null;
        }
        return s;
    }

    /**
     * A null field reads as 0; the constructor seeds 0.
     */
    public int getRating() {
        final Object fieldValue = this.getFieldValue("rating");
        int n;
        if (fieldValue != null) {
            n = (Integer)fieldValue;
        }
        else {
            n = 0;
        }
        return n;
    }

    public void setRating(final int i) {
        this.setFieldValue("rating", i);
    }

    /**
     * A null field reads as 0; getYelpStarsImg calls this once per comparison.
     */
    public int getYelpRating() {
        final Object fieldValue = this.getFieldValue("yelp_rating");
        int n;
        if (fieldValue != null) {
            n = (Integer)fieldValue;
        }
        else {
            n = 0;
        }
        return n;
    }

    public void setYelpRating(final int i) {
        this.setFieldValue("yelp_rating", i);
    }

    public int getReviewcount() {
        final Object fieldValue = this.getFieldValue("reviewcount");
        int n;
        if (fieldValue != null) {
            n = (Integer)fieldValue;
        }
        else {
            n = 0;
        }
        return n;
    }

    public void setReviewcount(final int i) {
        this.setFieldValue("reviewcount", i);
    }

    public Boolean getReservations() {
        return (Boolean)this.getFieldValue("reservations_b");
    }

    /**
     * Same conversion as setSmoking, except the fallback casts to Boolean, so a value of another
     * type such as Double throws ClassCastException and nothing is stored, while null is stored as
     * null. The takeout, wheelchair, outdoor seating, table service, delivery, groups and credit
     * card setters below follow this rule.
     */
    public void setReservations(final Object o) {
        if (o instanceof String) {
            this.setFieldValue("reservations_b", ((String)o).equalsIgnoreCase("true"));
        }
        else if (o instanceof Integer) {
            this.setFieldValue("reservations_b", (Integer)o == 1);
        }
        else {
            this.setFieldValue("reservations_b", (Boolean)o);
        }
    }

    public Boolean getTakeout() {
        return (Boolean)this.getFieldValue("takeout_b");
    }

    public void setTakeout(final Object o) {
        if (o instanceof String) {
            this.setFieldValue("takeout_b", ((String)o).equalsIgnoreCase("true"));
        }
        else if (o instanceof Integer) {
            this.setFieldValue("takeout_b", (Integer)o == 1);
        }
        else {
            this.setFieldValue("takeout_b", (Boolean)o);
        }
    }

    public Boolean getWheelchair() {
        return (Boolean)this.getFieldValue("wheelchair_b");
    }

    public void setWheelchair(final Object o) {
        if (o instanceof String) {
            this.setFieldValue("wheelchair_b", ((String)o).equalsIgnoreCase("true"));
        }
        else if (o instanceof Integer) {
            this.setFieldValue("wheelchair_b", (Integer)o == 1);
        }
        else {
            this.setFieldValue("wheelchair_b", (Boolean)o);
        }
    }

    public Boolean getOutdoorSeating() {
        return (Boolean)this.getFieldValue("outdoorSeating_b");
    }

    public void setOutdoorSeating(final Object o) {
        if (o instanceof String) {
            this.setFieldValue("outdoorSeating_b", ((String)o).equalsIgnoreCase("true"));
        }
        else if (o instanceof Integer) {
            this.setFieldValue("outdoorSeating_b", (Integer)o == 1);
        }
        else {
            this.setFieldValue("outdoorSeating_b", (Boolean)o);
        }
    }

    public Boolean getTableService() {
        return (Boolean)this.getFieldValue("tableService_b");
    }

    public void setTableService(final Object o) {
        if (o instanceof String) {
            this.setFieldValue("tableService_b", ((String)o).equalsIgnoreCase("true"));
        }
        else if (o instanceof Integer) {
            this.setFieldValue("tableService_b", (Integer)o == 1);
        }
        else {
            this.setFieldValue("tableService_b", (Boolean)o);
        }
    }

    public Boolean getDelivery() {
        return (Boolean)this.getFieldValue("delivery_b");
    }

    public void setDelivery(final Object o) {
        if (o instanceof String) {
            this.setFieldValue("delivery_b", ((String)o).equalsIgnoreCase("true"));
        }
        else if (o instanceof Integer) {
            this.setFieldValue("delivery_b", (Integer)o == 1);
        }
        else {
            this.setFieldValue("delivery_b", (Boolean)o);
        }
    }

    public Boolean getGroups() {
        return (Boolean)this.getFieldValue("groups_b");
    }

    public void setGroups(final Object o) {
        if (o instanceof String) {
            this.setFieldValue("groups_b", ((String)o).equalsIgnoreCase("true"));
        }
        else if (o instanceof Integer) {
            this.setFieldValue("groups_b", (Integer)o == 1);
        }
        else {
            this.setFieldValue("groups_b", (Boolean)o);
        }
    }

    public Boolean getCreditCards() {
        return (Boolean)this.getFieldValue("creditCards_b");
    }

    public void setCreditCards(final Object o) {
        if (o instanceof String) {
            this.setFieldValue("creditCards_b", ((String)o).equalsIgnoreCase("true"));
        }
        else if (o instanceof Integer) {
            this.setFieldValue("creditCards_b", (Integer)o == 1);
        }
        else {
            this.setFieldValue("creditCards_b", (Boolean)o);
        }
    }

    public String getAlcohol() {
        final Object fieldValue = this.getFieldValue("alcohol_s");
        String s;
        if (fieldValue != null) {
            s = (String)fieldValue;
        }
        else {
            s = null;
        }
        return s;
    }

    public void setAlcohol(final String s) {
        this.setFieldValue("alcohol_s", s);
    }

    public String getAttire() {
        final Object fieldValue = this.getFieldValue("attire_s");
        String s;
        if (fieldValue != null) {
            s = (String)fieldValue;
        }
        else {
            s = null;
        }
        return s;
    }

    public void setAttire(final String s) {
        this.setFieldValue("attire_s", s);
    }

    public ArrayList<String> getParking() {
        final Object fieldValue = this.getFieldValue("parking");
        ArrayList<String> list;
        if (fieldValue != null) {
            list = (ArrayList<String>)fieldValue;
        }
        else {
            list = null;
        }
        return list;
    }

    public void setParking(final ArrayList<String> list) {
        this.setFieldValue("parking", list);
    }

    public void addParking(final String s) {
        this.addToStringArray("parking", s);
    }

    public void addGoodFor(final String s) {
        this.addToStringArray("goodFor", s);
    }

    public ArrayList<String> getGoodFor() {
        final Object fieldValue = this.getFieldValue("goodFor");
        ArrayList<String> list;
        if (fieldValue != null) {
            list = (ArrayList<String>)fieldValue;
        }
        else {
            list = null;
        }
        return list;
    }

    public void setGoodFor(final ArrayList<String> list) {
        this.setFieldValue("goodFor", list);
    }

    public String getPhone() {
        final Object fieldValue = this.getFieldValue("phone");
        String s;
        if (fieldValue != null) {
            s = (String)fieldValue;
        }
        else {
            s = null;
        }
        return s;
    }

    public void setPhone(final String s) {
        this.setFieldValue("phone", s);
    }

    /**
     * A null field reads as 0; the constructor seeds 0.
     */
    public int getPriceRange() {
        final Object fieldValue = this.getFieldValue("priceRange_ti");
        int n;
        if (fieldValue != null) {
            n = (Integer)fieldValue;
        }
        else {
            n = 0;
        }
        return n;
    }

    public void setPriceRange(final int i) {
        this.setFieldValue("priceRange_ti", i);
    }

    public ArrayList<String> getCategories() {
        final Object fieldValue = this.getFieldValue("cat");
        ArrayList<String> list;
        if (fieldValue != null) {
            list = (ArrayList<String>)fieldValue;
        }
        else {
            list = null;
        }
        return list;
    }

    public void setCategories(final ArrayList<String> list) {
        this.setFieldValue("cat", list);
    }

    /**
     * The double is boxed to Double, matching the cast in getLat; setLon does the same for getLon.
     */
    public void setLat(final double i) {
        this.setFieldValue("latlon_0_coordinate", i);
    }

    public void setLon(final double i) {
        this.setFieldValue("latlon_1_coordinate", i);
    }

    /**
     * Unlike the getters above, a null field reads as "" rather than null; getRatingImgUrl and
     * getImgUrl follow the same rule.
     */
    public String getReviewsURL() {
        final Object fieldValue = this.getFieldValue("reviews_url");
        String s;
        if (fieldValue != null) {
            s = (String)fieldValue;
        }
        else {
            s = "";
        }
        return s;
    }

    public String getRatingImgUrl() {
        final Object fieldValue = this.getFieldValue("rating_img_url");
        String s;
        if (fieldValue != null) {
            s = (String)fieldValue;
        }
        else {
            s = "";
        }
        return s;
    }

    public String getImgUrl() {
        final Object fieldValue = this.getFieldValue("img_url");
        String s;
        if (fieldValue != null) {
            s = (String)fieldValue;
        }
        else {
            s = "";
        }
        return s;
    }

    public void setReviewsURL(final String s) {
        this.setFieldValue("reviews_url", s);
    }

    public void setRatingImgUrl(final String s) {
        this.setFieldValue("rating_img_url", s);
    }

    public void setImgUrl(final String s) {
    	this.setFieldValue("img_url", s);
    }

    /**
     * Plain field, not a store entry; starts true and changes only through setOpen, or through the
     * copy constructor's direct copy.
     */
    @Override
    public boolean isOpen() {
        return this.isOpen;
    }

    @Override
    public void setOpen(final boolean isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Creates and registers an empty map on first use, so the store's "walkTimeMap" entry and the
     * private field point at the same map and later puts show through both. Returns null for a key
     * never set.
     */
    @Override
    public Integer getWalkTimeTo(final String s) {
        if (this.walkTimeMap == null) {
            this.setFieldValue("walkTimeMap", this.walkTimeMap = new HashMap<>());
        }
        return this.walkTimeMap.get(s);
    }

    /**
     * Same lazy creation and store registration as getWalkTimeTo, for the drive map.
     */
    @Override
    public Integer getDriveTimeTo(final String s) {
        if (this.driveTimeMap == null) {
            this.setFieldValue("driveTimeMap", this.driveTimeMap = new HashMap<>());
        }
        return this.driveTimeMap.get(s);
    }

    /**
     * Same lazy creation and store registration as getWalkTimeTo, for the pt map.
     */
    @Override
    public Integer getPtTimeTo(final String s) {
        if (this.ptTimeMap == null) {
            this.setFieldValue("ptTimeMap", this.ptTimeMap = new HashMap<>());
        }
        return this.ptTimeMap.get(s);
    }

    /**
     * Creates the map lazily like the getter; HashMap accepts a null n, so a later getWalkTimeTo
     * returns null just as for a missing key.
     */
    @Override
    public void setWalkTimeTo(final String s, final Integer n) {
        if (this.walkTimeMap == null) {
            this.setFieldValue("walkTimeMap", this.walkTimeMap = new HashMap<>());
        }
        this.walkTimeMap.put(s, n);
    }

    /**
     * Same as setWalkTimeTo, for the drive map; a repeated key replaces the earlier time.
     */
    @Override
    public void setDriveTimeTo(final String key, final Integer n) {
        if (this.driveTimeMap == null) {
            this.setFieldValue("driveTimeMap", this.driveTimeMap = new HashMap<>());
        }
        this.driveTimeMap.put(key, n);
    }

    @Override
    public void setPtTimeTo(final String s, final Integer n) {
        if (this.ptTimeMap == null) {
            this.setFieldValue("ptTimeMap", this.ptTimeMap = new HashMap<>());
        }
        this.ptTimeMap.put(s, n);
    }

    /**
     * Reads "startTime_ti"; a null field reads as 0, and the constructor seeds 0.
     */
    @Override
    public int getArriveTime() {
        final Object fieldValue = this.getFieldValue("startTime_ti");
        int n;
        if (fieldValue != null) {
            n = (Integer)fieldValue;
        }
        else {
            n = 0;
        }
        return n;
    }

    @Override
    public void setArriveTime(final int i) {
        this.setFieldValue("startTime_ti", i);
    }

    @Override
    public boolean isDummy() {
        return this.isDummy;
    }

    /**
     * Plain flag outside the store, copied directly by the copy constructor.
     */
    public void setDummy(final boolean isDummy) {
        this.isDummy = isDummy;
    }

    /**
     * True only for a stored Boolean true; a missing value or a String such as "true" gives false.
     */
    @Override
    public boolean isMain() {
        final Object fieldValue = this.getFieldValue("main");
        return fieldValue != null && fieldValue instanceof Boolean && (boolean)fieldValue;
    }

    /**
     * Returns the cached reference, which stays null until a time getter or setter runs or the
     * copy constructor reads a map from the store, so callers must allow for null.
     */
    public final HashMap<String, Integer> getWalkTimeMap() {
        return this.walkTimeMap;
    }

    public final HashMap<String, Integer> getDriveTimeMap() {
        return this.driveTimeMap;
    }

    public final HashMap<String, Integer> getPtTimeMap() {
        return this.ptTimeMap;
    }
}
