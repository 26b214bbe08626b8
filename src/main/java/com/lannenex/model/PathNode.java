/*
 * Holds one stop of a route as a list of candidate POIs and an index choosing which of them the
 * route goes to. It also keeps plain integer fields for the node's type, time window, duration
 * bounds and weight. Candidates are appended with addPOI, the index is moved with
 * setDestinationIndex, and getPOI reads the candidate at that index. The other getters and setters
 * store and return their values without checks.
 */
package com.lannenex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A stop of a route: the POI to visit (the destination) and its alternatives, with the node's type
 * ("str", "poi" or "end"), time window, durations and weight.
 */
public class PathNode implements IPathNode {
    private ArrayList<IPOI> pois = new ArrayList<IPOI>();
    /**
     * Starts at 0, so the first POI added is the destination until setDestinationIndex changes it.
     */
    private int destinationIndex = 0;
    private String nodeType;
    private int startTime;
    private int endTime;
    private int minDuration;
    private int maxDuration;
    private int weight;

    public PathNode() {
    }

    /**
     * The given POI becomes candidate 0 and so the destination; the node type stays null and the
     * other integer fields stay 0.
     */
    public PathNode(int startTime, POI poi) {
        this.startTime = startTime;
        addPOI(poi);
    }

    public void addPOI(IPOI poi) {
        pois.add(poi);
    }

    public List<IPOI> getPOIs() {
        // Returns the node's own list, not a copy, so a caller that adds or removes through it
        // changes this node and can shift which POI the destination index points at.
        return pois;
    }

    /**
     * The destination POI, the one the route goes to.
     */
    public IPOI getPOI() {
        // Throws IndexOutOfBoundsException when no POI was added or when the index was set past
        // the end of the list.
        return pois.get(destinationIndex);
    }

    public IPOI getPOI(int idx) {
        return pois.get(idx);
    }

    public void setDestinationIndex(int idx) {
        // Not checked against the list size; a bad index only shows up on the next getPOI call.
        destinationIndex = idx;
    }

    public int getDestinationPOIIndex() {
        return destinationIndex;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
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

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
