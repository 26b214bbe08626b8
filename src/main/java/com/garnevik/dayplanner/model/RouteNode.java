/*
 * Holds an ordered list of suggested Place objects and the index of the chosen one, returning the
 * chosen place or null when the index is outside the list.
 */
package com.garnevik.dayplanner.model;

import android.util.Log;

import com.garnevik.dayplanner.AppState;

import java.util.ArrayList;

/**
 * Represents a list of suggested POIs (NOT full route between locations),
 * e.g. list of restaurants and restaurant is selected/fixed
 */
public class RouteNode {
    private ArrayList<Place> _pois;
    /**
     * Defaults to 0, so the first place counts as chosen once the list is non-empty.
     */
    private int selectedPoiIdx = 0;

    public RouteNode() {
        super();
        _pois = new ArrayList<Place>();
    }

    public ArrayList<Place> getPOIs() {
        return _pois;
    }

    public Place getSelectedPOI() {
        if (selectedPoiIdx >= 0 && selectedPoiIdx < _pois.size()) {
            return _pois.get(selectedPoiIdx);
        }
        return null;
    }

    /**
     * A null argument is ignored; otherwise the given list itself is stored and later mutations of
     * it show here.
     */
    public void setPOIs(ArrayList<Place> route) {
        if (route != null) {
            this._pois = route;
        }
    }

    public void addPOI(Place place) {
        if (_pois != null) {
            _pois.add(place);
        }
    }

    public int getSelectedPOIIdx() {
        return selectedPoiIdx;
    }

    /**
     * With doRangeCheck false any int is stored, so for a three-item list an index of -1 or 5
     * makes getSelectedPOI return null.
     */
    public void setSelectedPOIIdx(int selectedPoiIdx, boolean doRangeCheck) {
        if (doRangeCheck) {
            if (selectedPoiIdx >= 0 && selectedPoiIdx < _pois.size()) {
                this.selectedPoiIdx = selectedPoiIdx;
            } else if (AppState.getInstance().isDebugBuild()) {
                Log.d("Garnevik", "RouteNode.setSelectedPOIIdx was NOT set to " + selectedPoiIdx);
            }
        } else {
            this.selectedPoiIdx = selectedPoiIdx;
        }
    }
}
