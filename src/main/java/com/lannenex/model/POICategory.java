/*
 * Models a category of points of interest: a name, display name and id, a time window, a duration
 * and its bounds, a price range, ordering, grouping and scoring settings, and mutable lists of
 * subcategories, default subcategory names, POIs and tags. Every constructor ends in the
 * three-argument one, which creates the four lists and sets the defaults. Equality and hashing use
 * the name without regard to case, so "Cafe" and "cafe" collide as map or set keys. Getters return
 * the internal lists themselves, so edits made through them change the category.
 */
package com.lannenex.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class POICategory
{
    protected String        mName, mDisplayName ,mId;
    protected int           startTime,endTime,order,cgroup,max_alternatives;

    private ArrayList<POISubCategory> mSubCategories;
    private ArrayList<String> defaultSubs;
    protected int mCount;
    private ArrayList<POI> pois;
    private ArrayList<String> tags;
    protected int lowPrice, highPrice,duration = 0;
    protected int minDuration = 0, maxDuration = 0;
    protected boolean available;
    boolean useGoodForRandom=true;
    protected int foodState = 0;
    protected double mDistPenalty = 1;
    protected double maxRating = 1;

    public final double getMaxRating() {
        return maxRating;
    }

    public final void setMaxRating(double maxRating) {
        this.maxRating = maxRating;
    }

    public POICategory(String name)
    {
        // Leaves the display name and id null. The chain still reaches the three-argument
        // constructor, so every list starts empty and not null.
        this(name,null);
    }
    /**
     * Copies only the settings and the default subcategory names. Subcategories, POIs, tags,
     * minDuration, maxDuration, foodState, distPenalty and maxRating keep their defaults of empty
     * lists, 0, 0, 0, 1 and 1.
     */
    public  POICategory(POICategory c){
        this(c.getName(),c.getDisplayName(),c.getId());
        duration = c.getDuration();
        startTime= c.getStartTime();
        endTime = c.getEndTime();
        // A fresh list, so later addDefaultSub calls on either category do not show up in the
        // other; the String entries themselves are shared.
        defaultSubs = new ArrayList<String>();
        for (String sub:c.getDefaultSubs()){
            addDefaultSub(sub);
        }
        lowPrice = c.getLowPrice();
        highPrice = c.getHighPrice();
        order = c.getOrder();
        available  = c.isAvailable();
        cgroup = c.getCgroup();
        max_alternatives = c.getMaxAlternatives();
        useGoodForRandom = c.isUseGoodForRandom();
    }
    public POICategory(String name, String displayName)
    {
        this(name,displayName,null);
    }
    public POICategory(String name, String displayName, String id)
    {
        // Every instance starts at 4, because every constructor chains here; the copy constructor
        // then overwrites it with the source's value.
        max_alternatives = 4;
        setName(name);
        setDisplayName(displayName);
        setId(id);
        mSubCategories = new ArrayList<POISubCategory>();
        defaultSubs = new ArrayList<String>();
        pois= new ArrayList<POI>();
        tags = new ArrayList<String>();
        lowPrice = 0;  highPrice  = 0;
        available = true;
        cgroup=0;
    }

    /**
     * Only the name counts, compared case-insensitively, so categories with different ids but
     * names "Bar" and "BAR" are equal.
     */
    public boolean equals(Object obj) {
        return obj instanceof POICategory && (((POICategory)obj).getName().equalsIgnoreCase(mName));
    }

    /**
     * Lowercases so the hash agrees with the case-insensitive equals: "Bar" and "BAR" both hash as
     * "bar". A null name hashes to 0.
     */
    public int hashCode() {
        return mName == null ? 0 : mName.toLowerCase().hashCode();
    }

    public void clearSubcategories(){
        // Replaces the list instead of emptying it, so a list obtained earlier from
        // getSubCategories keeps its old entries and no longer reflects this category.
        mSubCategories = new ArrayList<POISubCategory>();
    }

    public void clearTags(){
        tags = new ArrayList<String>();
    }

    public int getSubCategoriesSize(){
        return mSubCategories.size();
    }

    public int getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(int highPrice) {
        this.highPrice = highPrice;
    }

    public int getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(int lowPrice) {
        this.lowPrice = lowPrice;
    }

    public ArrayList<String> getDefaultSubs() {
        return defaultSubs;
    }

    public void setDefaultSubs(ArrayList<String> defaultSubs) {
        // Stores the caller's list itself, not a copy; passing null makes a later addDefaultSub
        // throw NullPointerException.
        this.defaultSubs = defaultSubs;
    }
    public void addDefaultSub(String sub){
        defaultSubs.add(sub);
    }
    public void addSubCategory(POISubCategory sub){
        mSubCategories.add(sub);
    }

    public Iterator<String> getDefaultSubCategoriesIterator() {
        return defaultSubs.iterator();
    }
    /**
     * Returns the internal list, so sorting or adding through it changes this category directly.
     */
    public final ArrayList<POISubCategory> getSubCategories() {
        return mSubCategories;
    }
    public Iterator<POISubCategory> getSubCategoriesIterator() {
        return mSubCategories.iterator();
    }
    public boolean containsSubCategory(POISubCategory sub){
        return mSubCategories.contains(sub);
    }
    public boolean containsSubCategory(String sub){
        // Builds a probe POISubCategory from the string, so whether it matches depends on how
        // POISubCategory defines equality.
        return mSubCategories.contains(new POISubCategory(sub));
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getOptimalDuration() {
        // Delegates to getDuration, so a subclass that overrides getDuration changes this result
        // as well.
        return getDuration();
    }

    public int getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public String getName()
    {
        return mName;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public String getId() {
        return mId;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    public void setDisplayName(String displayName)
    {
        this.mDisplayName = displayName;
    }

    public void setId(String id) {
        this.mId = id;
    }


    public int getFoodState() {
        return foodState;
    }

    public void setFoodState(int foodState) {
        this.foodState = foodState;
    }

    public ArrayList<POI> getPOIs() {
        return pois;
    }

    public void addPOI(POI poi){
        pois.add(poi);
    }
    public double getDistPenalty() {
        return mDistPenalty;
    }

    public void setDistPenalty(double distPenalty) {
        this.mDistPenalty = distPenalty;
    }

    public final ArrayList<String> getTags() {
        return tags;
    }

    public void removeTag(String tag){
        // List.remove(Object) drops only the first equal entry: if "x" was added twice, one "x"
        // remains.
        tags.remove(tag);
    }

    public void setTags(ArrayList<String> tags) {
        // Keeps a reference to the caller's list; later changes on either side are shared, and
        // null makes addTag and removeTag throw.
        this.tags = tags;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void sortSubCategories(){
        // Sorts the internal list in place, so any caller holding it from getSubCategories sees
        // the new order.
        Collections.sort(mSubCategories,new CompareSubCategories());
    }
    public class CompareSubCategories implements Comparator<POISubCategory> {

        @Override
        public int compare(POISubCategory s1, POISubCategory s2) {
            // this subcategory always sorts first, the rest by name
            if (s1.getId().equals("86554641-5513-4e89-ad52-4c0aafb09c97"))
                return -1;
            if (s2.getId().equals("86554641-5513-4e89-ad52-4c0aafb09c97"))
                return 1;
            // String.compareTo is case-sensitive, so "Zoo" sorts before "bar" because uppercase
            // letters have lower character codes.
            return s1.getName().compareTo(s2.getName());
        }
    }

    public int getCgroup() {
        return cgroup;
    }

    public void setCgroup(int cgroup) {
        this.cgroup = cgroup;
    }

    public int getMaxAlternatives() {
        return max_alternatives;
    }

    public void setMaxAlternatives(int max_alternatives) {
        this.max_alternatives = max_alternatives;
    }

    public final boolean isUseGoodForRandom() {
        return useGoodForRandom;
    }

    public final void setUseGoodForRandom(boolean useGoodForRandom) {
        this.useGoodForRandom = useGoodForRandom;
    }
}
