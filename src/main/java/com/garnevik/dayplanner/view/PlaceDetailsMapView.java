/*
 * Shows a map of either the selected itinerary route or one place, with markers, the current
 * position and optional route lines. onCreate picks the layout and reads the caller index;
 * onResume fills _places from AppState according to that index, then AdjustZoomLevel sets zoom and
 * center before DrawMap rebuilds every overlay and pans to the first place. Zoom and center are
 * captured in onPause, saved in onSaveInstanceState and read back in onCreate or
 * onRestoreInstanceState. An exception in any of these steps sends the user home and closes the
 * activity.
 */
package com.garnevik.dayplanner.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockMapActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.map.MarkersOverlay2;
import com.garnevik.dayplanner.map.RouteOverlay;
import com.garnevik.dayplanner.map.SimpleOverlay;
import com.garnevik.dayplanner.map.ZoomOverlay;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Map screen shared by the itinerary map and the single-place detail screens; the caller index
 * chosen at creation decides which data is drawn.
 */
public class PlaceDetailsMapView extends SherlockMapActivity implements LocationListener {

	private LocationManager locationManager;
	private List<Overlay> overlays;
	ArrayList<Place> _places;
	/**
	 * Caller index from the "Caller" extra; it selects route versus single-place mode in onResume
	 * and AdjustZoomLevel.
	 */
	int _callerIdx;
	SimpleOverlay positionOverlay2;
	MarkersOverlay2 layerItineraryMarkers;
	private MyLocationOverlay positionOverlay;
	private MapController mapController;
	SearchParams _searchParams;
	/**
	 * Filled from AppState in DrawMap and written to the saved state bundle.
	 */
	private int _selectedPlacePos = 0;
	private boolean _isMapCentered;
	MapView myMapView;
	/**
	 * Starts at 12 and is overwritten by the saved state, by onPause and after each redraw in
	 * onResume.
	 */
	private int mapZoomLevel = 12;
	int mapCenterLat = 0;
	int mapCenterLng = 0;

	/**
	 * Controls whether DrawMap adds a RouteOverlay; onResume turns it off for single-place
	 * callers, and saved state can turn it off too.
	 */
	Boolean _isRouteDisplayed = true;
	TextView _lblTitle = null;
	boolean needToPanMap = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Helper.forcePortraitModeOnPhones(this);

		try {
			// nav bar
			ActionBar ab = getSupportActionBar();
			if (ab != null) {
				ab.setDisplayHomeAsUpEnabled(true);
				ab.setDisplayUseLogoEnabled(false);
				ab.setTitle("");
			}
			needToPanMap = true;

			// set the view
			if (Helper.isDebugBuild(this)) {
				setContentView(R.layout.itenary_map_view_debug);
			} else {
				setContentView(R.layout.itenary_map_view);
			}
			// Without extras the caller falls back to the favourite-place details index, which
			// means single-place mode; a present bundle without the key yields 0 from getInt.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				_callerIdx = extras.getInt("Caller");
			} else {
				_callerIdx = Constants.VIEW_IDX_FAV_PLACES_DETAILS;
			}

			_lblTitle = (TextView) findViewById(R.id.lblTitle2);

			// init the map view
			mapCenterLat = 0;
			mapCenterLng = 0;

			// remember state
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey("mapZoomLevel")) {
					mapZoomLevel = savedInstanceState.getInt("mapZoomLevel");
				}
				// Both coordinates are required, so a half-saved center is ignored.
				if (savedInstanceState.containsKey("mapCenterLat") && savedInstanceState.containsKey("mapCenterLng")) {
					mapCenterLat = savedInstanceState.getInt("mapCenterLat");
					mapCenterLng = savedInstanceState.getInt("mapCenterLng");
				}
			}
			_isMapCentered = false;
			myMapView = (MapView) findViewById(R.id.map_view);
			mapController = myMapView.getController();
			myMapView.setClickable(true);
			myMapView.setEnabled(true);

			// my location
			ImageButton btnMyLocation = (ImageButton) findViewById(R.id.btn_MapView_MyLoc);
			btnMyLocation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The position comes from AppState, not from this activity's LocationListener
					// callbacks.
					Location location = AppState.getInstance().getLocation();
					if (location != null) {
						// GeoPoint takes integer microdegrees, so degrees are scaled by one
						// million and truncated; a latitude of 59.9139 becomes 59913900.
						Double geoLat = location.getLatitude() * 1E6;
						Double geoLng = location.getLongitude() * 1E6;
						GeoPoint point = new GeoPoint(geoLat.intValue(), geoLng.intValue());
						mapController.animateTo(point);
					}
				}
			});

		} catch (Exception ex) {
			Log.e("Garnevik", "Exception:", ex);
			Helper.goHome(this);
			finish();
		}

	} // OnCreate

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that the next resume goes through the full zoom and redraw again.
		_isMapCentered = false;

		// remember the zoom
		mapZoomLevel = myMapView.getZoomLevel();

		// remember the map center
		GeoPoint mapCenter = myMapView.getMapCenter();
		mapCenterLat = mapCenter.getLatitudeE6();
		mapCenterLng = mapCenter.getLongitudeE6();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			_isMapCentered = false;

			// fill in the _places ArrayList
			if (_callerIdx == Constants.VIEW_IDX_ITINERARY_LIST_MAP) {
				// Itinerary mode shows the whole selected route; the route overlay stays on unless
				// saved state turned it off.
				_places = AppState.getInstance().getItinerary().getSelectedRoute();
			} else {
				_isRouteDisplayed = false;
				_places = new ArrayList<Place>();
				Place place = AppState.getInstance().getPlace();
				// make sure we have the place icon here
				if (place.getMapIcon() == null) {
					place.setMapIcon(Helper.getMapIconDrawable(place));
				}
				_places.add(place);
			}
			// Only the itinerary branch can leave _places null, when the itinerary has no selected
			// route.
			if (_places == null) {
				Helper.goHome(this);
				finish();
				return;
			}
			_searchParams = AppState.getInstance().getSearchParams();

			// draw the map
			AdjustZoomLevel();
			DrawMap(); // will center the map
			// Reads back the zoom actually applied, which may differ from the stored value.
			mapZoomLevel = myMapView.getZoomLevel();

		} catch (Exception ex) {
			Log.e("Garnevik", "Exception:", ex);
			Helper.goHome(this);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		savedInstanceState.putInt("_selectedPlacePos", _selectedPlacePos);
		savedInstanceState.putInt("mapZoomLevel", mapZoomLevel);
		savedInstanceState.putInt("mapCenterLat", mapCenterLat);
		savedInstanceState.putInt("mapCenterLng", mapCenterLng);
		savedInstanceState.putBoolean("isRouteDisplayed", _isRouteDisplayed);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		_selectedPlacePos = savedInstanceState.getInt("_selectedPlacePos");
		// These keys are written on every save, so they are read without containsKey checks.
		mapZoomLevel = savedInstanceState.getInt("mapZoomLevel");
		mapCenterLat = savedInstanceState.getInt("mapCenterLat");
		mapCenterLng = savedInstanceState.getInt("mapCenterLng");
		_isRouteDisplayed = savedInstanceState.getBoolean("isRouteDisplayed");
	}

	/**
	 * onClick home image
	 * 
	 * @param v
	 */
	public void onHomeClick(View v) {
		Helper.goHome(this);
	}

	/**
	 * Rebuilds the menu each time it is shown, with only the send-feedback item.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		// add our own options
		menu.clear();
		menu.add(0, MENU_SEND_FEEDBACK, 0, getString(R.string.send_feedback)).setIcon(R.drawable.ic_menu_send);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up button just closes this screen.
		case android.R.id.home:
			finish();
			return true;
		case MENU_SEND_FEEDBACK:
			Helper.GoSendFeedback(this, getResources());
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Menu item IDs counting up from Menu.FIRST; MENU_SEND_FEEDBACK is the one added in
	 * onPrepareOptionsMenu.
	 */
	private static final int MENU_LIST = Menu.FIRST;
	private static final int MENU_FAVORITE = Menu.FIRST + 1;
	private static final int MENU_EDIT = Menu.FIRST + 2;
	private static final int MENU_SHARE = Menu.FIRST + 3;
	private static final int MENU_REPORT_PROBLEM = Menu.FIRST + 4;
	private static final int MENU_SHOW_ROUTE = Menu.FIRST + 5;
	private static final int MENU_SEND_FEEDBACK = Menu.FIRST + 6;
	private static final int MENU_SHARE_VIA_EMAIL = Menu.FIRST + 7;
	private static final int MENU_FAVORITE_ITIN = Menu.FIRST + 8;

	/**
	 * Rebuilds all overlays in a fixed stacking order (route, zoom control, current position, then
	 * markers last so they draw on top) and pans to the first place; an empty _places list throws
	 * at get(0), which the catch handles by going home.
	 */
	void DrawMap() {

		try {

			// selected place pos
			_selectedPlacePos = AppState.getInstance().getSelectedPlaceIdx();

			// remove the shown balloon
			hideAllBalloons();

			List<Overlay> mapOverlays = myMapView.getOverlays();
			mapOverlays.clear();
			myMapView.getOverlays().clear();

			// add the route
			if (_isRouteDisplayed) {
				mapOverlays.add(new RouteOverlay(AppState.getInstance().getItinerary().getDirections(), Color.BLUE));
			}

			// define the zoom overlay
			mapOverlays.add((new ZoomOverlay(getBaseContext(), myMapView)));

			// current position
			if (AppState.getInstance().getLocation() != null) {
				// The position marker is placed at the location held in AppState at draw time, so
				// it moves only when the map is redrawn.
				positionOverlay2 = new SimpleOverlay(getResources().getDrawable(R.drawable.ic_maps_indicator_current_position), AppState
						.getInstance().getLocation());
				mapOverlays.add(positionOverlay2);
			}

			// itinerary markers layer
			layerItineraryMarkers = new MarkersOverlay2(getResources().getDrawable(R.drawable.ic_attractions), myMapView, false);

			for (int i = 0; i < _places.size(); i++) {
				Drawable marker = _places.get(i).getMapIcon();
				int w = marker.getIntrinsicWidth();
				int h = marker.getIntrinsicHeight();
				// Puts the icon's bottom center on the geo point; for a 32x40 icon the bounds are
				// (-16, -40, 16, 0), so the pin tip marks the spot.
				marker.setBounds(-w / 2, -h, w / 2, 0);
				// Set on every pass, so the last marker's height decides how far the balloon sits
				// above its point.
				layerItineraryMarkers.setBalloonBottomOffset(h);
				// On a round trip the "end" node lies where the start is, so it is skipped and the
				// "str" node gets the combined "1. Start/end" title.
				if (!_searchParams.isRoundtrip() || !_places.get(i).getNodeType().equalsIgnoreCase("end")) {
					String title = _places.get(i).getName();
					if (_places.get(i).getNodeType().equalsIgnoreCase("str") && _searchParams.isRoundtrip()) {
						title = "1. Start/end";
					}
					layerItineraryMarkers.addNewItem(_places.get(i).getGeoPoint(), title, null, marker);
				}
			}

			// Opens the first marker's balloon, matching the pan to that same place on the next
			// line.
			layerItineraryMarkers.performTapEvent(0);
			mapController.animateTo(_places.get(0).getGeoPoint());

			mapOverlays.add(layerItineraryMarkers);

			// display the map
			myMapView.invalidate();

		} catch (Exception ex) {
			Log.e("Garnevik", "Exception:", ex);
			Helper.goHome(this);
			finish();
		}
	}

	/**
	 * Stops at the first balloon overlay and hands it the whole overlay list.
	 */
	private void hideAllBalloons() {
		List<Overlay> listOfOverlays = myMapView.getOverlays();
		for (Overlay overlay : listOfOverlays) {
			if (overlay instanceof BalloonItemizedOverlay<?>) {
				((BalloonItemizedOverlay<?>) overlay).hideAllBalloons(listOfOverlays);
				break;
			}
		}
	}

	private View.OnTouchListener mMyMapTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideAllBalloons();
			return false;
		}
	};

	private View.OnClickListener mMyMapCLickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideAllBalloons();
		}
	};

	public void alert(String txt) {
		Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
	}

	/**
	 * Turns a location into a microdegree GeoPoint, scaling the same way as the my-location
	 * button.
	 */
	private void updateWithNewLocation(Location location) {
		if (location != null) {
			Double geoLat = location.getLatitude() * 1E6;
			Double geoLng = location.getLongitude() * 1E6;
			GeoPoint point = new GeoPoint(geoLat.intValue(), geoLng.intValue());
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		updateWithNewLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Single places get a fixed street-level zoom of 16; itineraries get a bounding box of all
	 * route points in microdegrees, and the map is zoomed to fit it and centered on its midpoint.
	 */
	void AdjustZoomLevel() {

		if (_callerIdx != Constants.VIEW_IDX_ITINERARY_LIST_MAP) {
			// if a single place, then zoom in
			mapController.setZoom(16);
		} else // if itinerary, then zoom to region
		{
			int minLat = Integer.MAX_VALUE;
			int minLong = Integer.MAX_VALUE;

			int maxLat = Integer.MIN_VALUE;
			int maxLong = Integer.MIN_VALUE;

			ArrayList<Place> route = AppState.getInstance().getItinerary().getSelectedRoute();
			for (int i = 0; i < route.size(); i++) {
				GeoPoint l = route.get(i).getGeoPoint();

				minLat = Math.min(l.getLatitudeE6(), minLat);
				minLong = Math.min(l.getLongitudeE6(), minLong);
				maxLat = Math.max(l.getLatitudeE6(), maxLat);
				maxLong = Math.max(l.getLongitudeE6(), maxLong);

			}

			// Pads each span by 10000 microdegrees so edge markers are not at the border;
			// latitudes 59000000 to 59020000 give a span of 30000.
			mapController.zoomToSpan(Math.abs(maxLat - minLat + 10000), Math.abs(maxLong - minLong + 10000));

			int nZoomLevel = myMapView.getZoomLevel();
			// The midpoint of the box, e.g. (59000000 + 59020000) / 2 = 59010000; halving each
			// value first would be needed only if the sum could overflow int.
			mapController.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLong + minLong) / 2));
		}
	}

	/**
	 * Reloads the selected route when index lies in 0..total inclusive, then redraws; outside that
	 * range it redraws the current places.
	 */
	void DisplayRoute(int index, int total) {

		if ((index >= 0) && (index <= total)) {
			_places = AppState.getInstance().getItinerary().getSelectedRoute();
		}
		DrawMap();
	}
}
