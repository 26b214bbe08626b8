/*
 * Shows the stops of the current itinerary as a horizontal strip and keeps its highlighted item in
 * step with the selected place in AppState. Tapping an item writes its position to AppState as the
 * selected place. While the fragment is resumed, current-place changes reported by AppState move
 * the highlight. The list and the selection are reloaded in onResume, and the listener is
 * registered only between onResume and onPause, so changes made while paused show up on the next
 * resume.
 */
package com.garnevik.dayplanner.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.util.Log;

import java.util.ArrayList;

public class ItineraryHorizontalListFragment extends SherlockFragment {

    private Gallery mGallery;
    private ArrayList<RouteNode> mRouteNodesPOIs;
    private ItineraryAdapter mItineraryAdapter;

    // Highlights the place that became current elsewhere in the app
    private AppState.OnCurrentPlaceChangedListener mOnCurrentPlaceChangedListener = new AppState.OnCurrentPlaceChangedListener() {
        
        @Override
        public void onCurrentPlaceChanged(int placeIdx) {
            selectPlaceInList(placeIdx);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.itinerary_horizontal_list, container, false);

        mGallery = (Gallery) v.findViewById(R.id.itinerary_horizontal_gallery);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The adapter starts with no list and shows zero items until refreshItinerary runs in
        // onResume.
        mItineraryAdapter = new ItineraryAdapter(getActivity());
        mGallery.setAdapter(mItineraryAdapter);
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                processItemSelection(pos);
            }
        });
    }

    private void processItemSelection(int pos) {
        Log.d("Selected pos = " + pos);
        // Gallery positions equal route-node indexes, so the position is stored directly as the
        // selected place index.
        AppState.getInstance().setSelectedPlaceIdx(pos);
    }

    private void selectPlaceInList(int placeIdx) {
        mItineraryAdapter.setSelected(placeIdx);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshItinerary();
        // Paired with removal in onPause, so a paused fragment gets no highlight updates.
        AppState.getInstance().addOnCurrentPlaceChangedListener(mOnCurrentPlaceChangedListener);
        // Applies a selection that may have changed while the fragment was paused.
        selectPlaceInList(AppState.getInstance().getSelectedPlaceIdx());
    }

    @Override
    public void onPause() {
        super.onPause();
        AppState.getInstance().removeOnCurrentPlaceChangedListener(mOnCurrentPlaceChangedListener);
    }

    private void refreshItinerary() {
        // The adapter stores this list reference and reads from it on every redraw.
        mRouteNodesPOIs = AppState.getInstance().getItinerary().getRouteNodes();
        mItineraryAdapter.update(mRouteNodesPOIs);
    }


    /**
     * Renders each route node's selected place name in upper case and gives the item at
     * mSelectedPos the selected background.
     */
    private static class ItineraryAdapter extends BaseAdapter {

        private final Context mContext;
        private final LayoutInflater mInflater;
        private ArrayList<RouteNode> mRouteNodesPOIs;
        /**
         * Defaults to 0, so the first item is highlighted until setSelected is called.
         */
        private int mSelectedPos;

        ItineraryAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // With no list yet the adapter reports zero items, so the gallery draws nothing.
            return mRouteNodesPOIs == null ? 0 : mRouteNodesPOIs.size();
        }

        @Override
        public Object getItem(int i) {
            return mRouteNodesPOIs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View view = convertView;
            Place place = mRouteNodesPOIs.get(i).getSelectedPOI();

            // Recycled views are reused; the background is set in both branches below so a reused
            // view never keeps the highlight of its earlier position.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.itinerary_horizontal_list_item, parent, false);
            }
            TextView name = (TextView) view.findViewById(R.id.place_name);
            name.setText(place.getName().toUpperCase());
            if (i == mSelectedPos) {
                Drawable bg = mContext.getResources().getDrawable(R.drawable.itinerary_item_background_selected);
                view.setBackgroundDrawable(bg);
            } else {
                view.setBackgroundDrawable(null);
            }

            return view;
        }

        /**
         * update and setSelected both call notifyDataSetChanged so the gallery rebinds its visible
         * items with the new list or highlight.
         */
        public void update(ArrayList<RouteNode> itineraryPOIs) {
            mRouteNodesPOIs = itineraryPOIs;
            notifyDataSetChanged();
        }

        public void setSelected(int index) {
            mSelectedPos = index;
            notifyDataSetChanged();
        }
    }
}
