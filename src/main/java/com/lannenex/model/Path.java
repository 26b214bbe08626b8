/*
 * Holds the result of a route computation: a list of routes, each an ordered list of PathNode,
 * plus named diagnostic counters and timers, counts per category name and a reviews provider name.
 * Each map is keyed by free-form names, and setting an existing name overwrites its value. The
 * name getters return live key views of the maps.
 */
package com.lannenex.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Path {
    private int QTime = 0;
    private ArrayList<String> warnings;
    private ArrayList<ArrayList<PathNode>> routes;
    private HashMap<String, Integer> devCounters;
    private HashMap<String, Long> devTimers;
    private HashMap<String, Integer> catCounts;
    private String reviewsProvider;

    public Path(){
        warnings = new ArrayList<String>();
        routes = new ArrayList<ArrayList<PathNode>>();
        devCounters = new HashMap<String, Integer>();
        devTimers = new HashMap<String,Long>();
        catCounts = new HashMap<String, Integer>();
    }

    public void addRoute(ArrayList<PathNode> route) {
        this.routes.add(route);
    }

    public ArrayList<ArrayList<PathNode>> getRoutes() {
        return routes;
    }

    public void setDevCounter(String name,int value){
        devCounters.put(name, value);
    }

    /**
     * Returns null for a name that was never set, because the Integer is returned without
     * unboxing.
     */
    public Integer getDevCounter(String name){
        return devCounters.get(name);
    }

    public Set<String> getDevCounterNames(){
        return devCounters.keySet();
    }

    public void setDevTimer(String name, long value) {
        devTimers.put(name, value);
    }

    public long getDevTimer(String name) {
        // Unboxes the stored Long, so asking for a name that was never set throws
        // NullPointerException rather than returning 0.
        return devTimers.get(name);
    }

    public Set<String> getDevTimerNames() { return devTimers.keySet(); }

    public void setCatCount(String name, int value){
        catCounts.put(name,value);
    }

    public int getCatCount(String name){
        // Unboxes as well, so callers must only ask for names that setCatCount has stored.
        return catCounts.get(name);
    }

    public Set<String> getCatNames(){return catCounts.keySet();}

    public String getReviewsProvider() {
        return reviewsProvider;
    }

    public void setReviewsProvider(String reviewsProvider) {
        this.reviewsProvider = reviewsProvider;
    }
}
