/*
 * Holds the id of one point of interest, given at construction and replaceable later.
 */
package com.lannenex.model;

public class WayPoint {
    protected String poiID;
    public WayPoint(String id){
        this.poiID = id;
    }

    public String getPoiID() {
        return poiID;
    }

    public void setPoiID(String id) {
        this.poiID = id;
    }
}
