package com.lannenex.model;

import java.util.List;

/**
 * Path node holding one or more POIs with its time window, durations and weight.
 *
 */
public interface IPathNode {

    public void setStartTime(int startTime);

    public void setEndTime(int endTime);

    public int getStartTime();

    public int getEndTime();

    public int getMinDuration();

    public void setMinDuration(int minDuration);

    public int getMaxDuration();

    public void setMaxDuration(int maxDuration);

    public IPOI getPOI();

    public void setWeight(int weight);

    public int getWeight();

    public List<IPOI> getPOIs();

    public int getDestinationPOIIndex();

    /**
     * Interface methods are implicitly public, so this and getPOI(int) are public despite lacking
     * the modifier.
     */
    void addPOI(IPOI poi);

    IPOI getPOI(int idx);
}
