/*
 * Holds a numeric food state with an optional name and a start/end time window, where equality and
 * hashing depend on the state number alone.
 */
package com.lannenex.model;

public class FoodState {

    protected int foodState;
    protected String mName;

    /**
     * Both times stay 0 until they are set; no constructor assigns them.
     */
    protected int startTime;
    protected int endTime;

    public FoodState() {
        // Defaults to state 0 with a null name.
        this(0, null);
    }

    public FoodState(int state, String name) {
        mName = name;
        foodState = state;
    }

    public FoodState(int state) {
        // Derives the name from the number, so state 3 gets the name "3".
        this(state, Integer.toString(state));
    }

    public FoodState(String name) {
        this(0, name);
    }

    @Override
    public boolean equals(Object obj) {
        // Two objects with the same state but different names or time windows are equal, and
        // hashCode returns that state so it agrees with equals.
        return obj instanceof FoodState && ((FoodState) obj).getState() == getState();
    }

    @Override
    public int hashCode() {
        return getState();
    }

    public int getState() {
        return foodState;
    }

    public void setState(int state) {
        this.foodState = state;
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

    public String getName() {
        return mName;
    }
}
