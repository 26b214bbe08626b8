package com.garnevik.dayplanner.model;

import java.io.Serializable;

/**
 * Models a sub category, e.g. 'zoo' is a sub-category of a 'tourist attraction' category
 */
public class SubCategory implements Serializable, Comparable<SubCategory>{
    private String mName;
    private String mId;
    private int mPOIsOpenCount;
    private boolean mSelected;
    /**
     * Constructs an empty SubCategory object.
     */
    public SubCategory() {
        // Name and id are empty strings; selection false, open count 0.
        this("");
    }

    /**
     * Constructs a SubCategory object
     * @param name Name of the SubCategory.
     */
    public SubCategory(String name) {
        this(name, "");
    }

    /**
     * Constructs a SubCategory object
     * @param name Name of the SubCategory.
     * @param id Id of the SubCategory.
     */
    public SubCategory(String name, String id) {
        mName = name;
        mId = id;
    }

    /**
     * Constructs a SubCategory object
     * @param name Name of the SubCategory.
     * @param id Id of the SubCategory.
     * @param selected Selection status of the SubCategory.
     */
    public SubCategory(String name, String id, boolean selected) {
        // The only constructor that sets selection; the others leave it false.
        mName = name;
        mId = id;
        mSelected = selected;
    }

    /**
     * Constructs a SubCategory object
     * @param sub Another SubCategory to create a copy of.
     */
    public SubCategory(SubCategory sub) {
        // Copies name and id only; selection and open count start at false and 0 again.
        this(sub.getName(), sub.getId());
    }
    
    /**
    * Checks for equality of SubCategory with another SubCategory objects.
    * Two SubCategory objects are deemed equal iff their names are the same, ignoring case.
    * @param obj SubCategory The object to compare with.
    * @return true if the SubCategories have the same name ignoring case, false otherwise.
    */
    public boolean equals(Object obj)
    {
            return obj instanceof SubCategory && ((SubCategory)obj).getName().equalsIgnoreCase(mName);
    }

    public int hashCode()
    {
            return mName == null ? 0 : mName.toLowerCase().hashCode();
    }

    /**
     * @return true if this SubCategory is selected, false otherwise.
     */
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Sets the selection status of this SubCategory.
     * @param selected true if you wish to select this SubCategory, false otherwise.
     */
    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    /**
     * @return the name of this SubCategory.
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets the name of this SubCategory
     * @param name the name to set this category to.
     */
    public void setName(String name) {
        this.mName = name;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    /**
     * Compares this SubCategory with the specified object for order. Returns a negative integer, zero,
     * or a positive integer as this object is less than, equal to, or greater than the specified object.
     * @param obj SubCategory The SubCategory to compare with.
     * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or
     * greater than the specified object.
     */
    public int compareTo(SubCategory obj) {
        // Case-sensitive comparison, so uppercase names sort before lowercase ones; a null name
        // throws.
        return mName.compareTo(obj.mName);
    }

    /**
     * Gets the count of POIs available under these SubCategories which are open during the time requested.
     * @return The count of POIs available under these SubCategories which are open during the time requested.
     */
    public int getPOIsOpenCount() {
        return mPOIsOpenCount;
    }

    /**
     * Sets the POIsOpen count for these SubCategories.
     * @param POIsOpenCount The POIsOpen count to set this to.
     */
    public void setPOIsOpenCount(int POIsOpenCount) {
        this.mPOIsOpenCount = POIsOpenCount;
    }

}
