/*
 * Runs the home screen of a day-trip planner. It shows a city selector, a new-trip tile and three
 * preset-trip tiles, and keeps the server's city and preset lists cached in the default shared
 * preferences with a timestamp, so the server is only contacted when the cache is empty or stale.
 * onCreate wires the views, reads cached cities, restores the saved city and loads presets;
 * onResume starts background tasks for the app UUID, the last itinerary, the last known location
 * and reverse geocoding. Nearly all shared data (current city, presets, itinerary, location,
 * installation ID) lives in the AppState singleton, which these tasks and the other screens read
 * and write. Taps on tiles either open the map/list screen directly or hand a preset build to
 * BuildItineraryController, whose success callback opens that screen.
 */
package com.garnevik.dayplanner.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.controller.BuildItineraryController;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.io.RequestStatus;
import com.garnevik.dayplanner.model.GeoCenter;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.Preset;
import com.garnevik.dayplanner.model.Profile;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.ui.FavoritesActivity;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.garnevik.dayplanner.util.Installation;
import com.garnevik.dayplanner.util.PlatformSpecificImplementationFactory;
import com.garnevik.dayplanner.util.base.ILastLocationFinder;
import com.garnevik.dayplanner.util.base.IStrictMode;
import com.facebook.Settings;
import com.facebook.android.Facebook;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Implements the shared-preference listener so preference edits are reloaded through Helper, and
 * the itinerary controller's listener so a finished preset build opens the map/list screen; the
 * other controller callbacks do nothing here.
 */
public class HomeActivity extends SherlockFragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        BuildItineraryController.ActionListener {

    /**
     * Sentinel that ReverseGeocode returns when no address was found; ReverseGeocodeTask compares
     * against it with equals and then leaves the stored street address untouched.
     */
    private static final String ADDRESS_NOT_FOUND = "not found";

    /**
     * Dialog id passed to showDialog before the preset download, built in onCreateDialog and
     * removed in LoadPresetsAsyncTask.onPostExecute.
     */
    private static final int DIALOG_PRESETS = 2;

    /**
     * Keys in the activity's private preferences: SaveActivityState writes them in onPause and
     * RestoreActivityState reads them in onCreate.
     */
    private static final String STATE_FIRST_LAUNCH = "STATE_FIRST_LAUNCH";
    private static final String STATE_geocenterID = "STATE_geocenterID";

    private static final String TAG_ERROR_DIALOG_FRAGMENT = "errorDialog";

    /**
     * Item ids given to menu.add in onCreateOptionsMenu and matched in onOptionsItemSelected; each
     * must stay distinct or one handler would shadow another.
     */
    private static final int MENU_SETTINGS = 1;
    private static final int MENU_SEND_FEEDBACK = 2;
    private static final int MENU_FAVORITES = 3;
    private static final int MENU_LASTITIN = 4;
    private static final int MENU_LOGIN = 5;

    /**
     * Exists only in the unified build (BUILD_CITY equal to CITY_UNIFIED), where the user picks a
     * city; otherwise city_name shows a fixed city name, and whichever of the two was not looked
     * up stays null.
     */
    private Spinner mCityName;
    private CustomAdapter adapterCities;

    private TextView city_name;

    /**
     * Created lazily in onResume the first time it is still null.
     */
    private Profile mProfile = null;
    private SharedPreferences mPrefs;
    /**
     * Platform-specific finder chosen by PlatformSpecificImplementationFactory;
     * FindLastLocationTask queries it and onPause cancels it when the activity is finishing.
     */
    private ILastLocationFinder mLastLocationFinder;

    /**
     * onPause cancels this task when the field is non-null.
     */
    private LoadGeocentersAsyncTask loadGeocentersTask = null;
    private FindLastLocationTask mFindLastLocationTask = null;
    private BuildItineraryController mBuildItineraryController;

    /**
     * Starts true and is then overwritten from the private preferences; it picks the default city
     * after a city download, auto-opens the city spinner, and sends the UUID and launch date to
     * analytics.
     */
    private boolean mFirstLaunch = true;
    /**
     * Decides whether onCreateOptionsMenu adds the "last itinerary" action; set in onResume from
     * AppState and by LoadLastItineraryTask once a saved itinerary parses.
     */
    private boolean mHaveLastItin = false;
    /**
     * Result of the Play Services check in onCreate; when false, onResume shows a dialog whose
     * only button finishes the activity.
     */
    private boolean mIsMapsV2Available = false;

    /**
     * Written on a background thread by loadGeocenters and LoadPresetsAsyncTask and read in their
     * onPostExecute; it is reset to empty before each request and set to the exception message
     * only for the generic catch, so an empty value yields the "Connection error" toast instead.
     */
    private String strRequestErrorMsg = "";

    /**
     * The three preset tiles show presets at list index 0, 1 and 2 in that order; the views are
     * found once in onCreate and filled by DisplayPresets.
     */
    private ImageView preset_2_image;
    private ImageView preset_3_image;
    private ImageView preset_4_image;
    private ImageView bg_image;
    private TextView preset_2_title;
    private TextView preset_3_title;
    private TextView preset_4_title;
    /**
     * Visibility of these containers flips between the no-connection panel and the preset/city
     * panels; the two scroll containers are null-checked each time because either one may be
     * absent from the inflated layout.
     */
    private RelativeLayout layoutNoConnection;
    private ScrollView layoutPresets;
    private HorizontalScrollView layoutPresetsHrzScroll;
    private RelativeLayout layoutCityNameContainer;
    private Button btnConnect;

    /**
     * Shared by every displayImage call in DisplayPresets: images are kept in the disc cache and
     * scaled to the exact view size.
     */
    private DisplayImageOptions displayImageOptions;

    //"Day planner" button click handler
    private View.OnClickListener newTripOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            handleNewTripClick();
        }
    };//newTripOnClickListener

    /**
     * Registered with mLastLocationFinder in onCreate so that a later location fix from the finder
     * goes through the same updateLocation rules as the one from FindLastLocationTask; the
     * provider callbacks need no action here.
     */
    private LocationListener oneShotLastLocationUpdateListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location l) {
            updateLocation(l);
        }

        //dummy methods

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }
    };//oneShotLastLocationUpdateListener

    //Preset #1 button click handler
    private View.OnClickListener preset1OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handlePresetClick(0);
        }
    };

    //Preset #2 button click handler
    private View.OnClickListener preset2OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handlePresetClick(1);
        }
    };

    //Preset #3 button click handler
    private View.OnClickListener preset3OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handlePresetClick(2);
        }
    };

    //"Connect to internet" button click handler
    private View.OnClickListener btnConnectOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Connectivity is checked again on each tap; while still offline the tap does nothing,
            // so the no-connection panel stays up.
            if (Helper.isDataNetworkConnected(HomeActivity.this)) {
                layoutNoConnection.setVisibility(View.GONE);
                if (layoutPresets != null) {
                    layoutPresets.setVisibility(View.VISIBLE);
                }
                if (layoutPresetsHrzScroll != null) {
                    layoutPresetsHrzScroll.setVisibility(View.VISIBLE);
                }
                layoutCityNameContainer.setVisibility(View.VISIBLE);

                try {
                    // Passes false so the cached presets are reused when they are under two hours
                    // old instead of being downloaded again.
                    getPresetsIfNeeded(false);
                } catch (Exception e) {
                    Log.e("Garnevik", "Exception:", e);
                }
            }
        }
    };

    // City name spinner click handler
    AdapterView.OnItemSelectedListener spinnerCityNameOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, // The
                // AdapterView
                // where the
                // selection
                // happened
                View view, // The view within the AdapterView that was clicked
                int pos, // The position of the view in the
                // adapter
                long id) // The row id of the item that is selected
        {
            // The spinner's adapter holds GeoCenter objects, so the selected item can be cast
            // directly.
            GeoCenter selected = (GeoCenter) parent.getItemAtPosition(pos);
            // Spinner also reports a selection when setSelection is called programmatically, so
            // comparing IDs case-insensitively keeps a re-selection of the current city from
            // reloading presets.
            if (!AppState.getInstance().getCurGeocenter().getId().equalsIgnoreCase(selected.getId())) {
                // The instance stored as current is the one looked up in AppState's map by ID, not
                // the adapter's item.
                GeoCenter newGC = AppState.getInstance().getGeocenterByID(selected.getId());
                AppState.getInstance().setCurGeocenter(newGC);
                try {
                    if (Helper.isDataNetworkConnected(HomeActivity.this)) {
                        // Presets are per city, so the cache age is ignored and a download is
                        // forced for the new city.
                        getPresetsIfNeeded(true);//if geocenter changed - force update of presets
                    } else {
                        // When offline, only the new current city is recorded and the same
                        // no-connection layout as in onCreate is shown; presets load later through
                        // the connect button.
                        layoutNoConnection.setVisibility(View.VISIBLE);
                        if (layoutPresets != null) {
                            layoutPresets.setVisibility(View.GONE);
                        }
                        if (layoutPresetsHrzScroll != null) {
                            layoutPresetsHrzScroll.setVisibility(View.GONE);
                        }
                        layoutCityNameContainer.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e("Garnevik", "Exception:", e);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            //Do nothing
        }
    };

    /**
     * Order matters here: cached cities are loaded before RestoreActivityState so the saved city
     * ID can be found in AppState's map, and the current city is restored before presets are
     * fetched or displayed for it. Any exception aborts the rest of the setup and is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Helper.forcePortraitModeOnPhones(this);

        try {
            // Window features must be requested before setContentView, otherwise the platform
            // throws; this enables the indeterminate progress spinner used while images load.
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

            setContentView(R.layout.home_activity);

            EasyTracker.getInstance().setContext(this);

            // Analytics custom dimension 2 carries the build type; dimensions 1, 3 and 4 are set
            // elsewhere in this class.
            EasyTracker.getTracker().setCustomDimension(2, AppState.getInstance().getBuildType());

            //this is ActionBarSherlock method to get a reference to their own ActionBar
            ActionBar ab = getSupportActionBar();
            ab.setTitle("");
            ab.setDisplayUseLogoEnabled(true);

            // On Honeycomb or later with a large screen the action bar is hidden, so the options
            // menu is not shown there.
            if (Constants.SUPPORTS_HONEYCOMB && Helper.isLargeScreen(getResources())) {
                ab.hide();
            }

            // Checked once here; the check itself may already show Play Services' recovery dialog.
            mIsMapsV2Available = isMapsV2Available();

            if (Helper.isDebugBuild(this)) {
                Log.v("Garnevik", "Garnevik home screen. This is debug build - check 2");
            }

            //enable strict mode for debug builds
            if (AppState.getInstance().isDebugBuild()) {
                Log.v("Garnevik", "Garnevik home screen. This is debug build");

                IStrictMode strictMode = PlatformSpecificImplementationFactory
                        .getStrictMode();
                if (strictMode != null) {
                    strictMode.enableStrictMode();
                }
            }

            // Screen metrics go into AppState; resolution is stored as width and height joined by
            // "x", for example 720 and 1280 give "720x1280".
            AppState.getInstance().setDeviceDensity(Helper.GetDensityValue(getResources()));
            AppState.getInstance().set_PackageName(getPackageName());

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;

            AppState.getInstance().setResolution(width + "x" + height);

            // Only one city control is made visible and stored; the other field stays null, which
            // later code relies on through null checks.
            if (Constants.BUILD_CITY == Constants.CITY_UNIFIED) {
                mCityName = (Spinner) findViewById(R.id.spinnerCityName);
                mCityName.setVisibility(View.VISIBLE);
            } else {
                city_name = (TextView) findViewById(R.id.city_name);
                city_name.setVisibility(View.VISIBLE);
            }

            // preset_1 is the new-trip tile; preset_2 to preset_4 hold the server presets.
            RelativeLayout layoutNewTrip = (RelativeLayout) findViewById(R.id.preset_1);
            RelativeLayout layoutPreset1 = (RelativeLayout) findViewById(R.id.preset_2);
            RelativeLayout layoutPreset2 = (RelativeLayout) findViewById(R.id.preset_3);
            RelativeLayout layoutPreset3 = (RelativeLayout) findViewById(R.id.preset_4);
            preset_2_image = (ImageView) findViewById(R.id.preset_2_image);
            preset_3_image = (ImageView) findViewById(R.id.preset_3_image);
            preset_4_image = (ImageView) findViewById(R.id.preset_4_image);
            bg_image = (ImageView) findViewById(R.id.bg_image);
            preset_2_title = (TextView) findViewById(R.id.preset_2_title);
            preset_3_title = (TextView) findViewById(R.id.preset_3_title);
            preset_4_title = (TextView) findViewById(R.id.preset_4_title);

            displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).build();

            layoutNewTrip.setOnClickListener(newTripOnClickListener);
            layoutPreset1.setOnClickListener(preset1OnClickListener);
            layoutPreset2.setOnClickListener(preset2OnClickListener);
            layoutPreset3.setOnClickListener(preset3OnClickListener);

            layoutNoConnection = (RelativeLayout) findViewById(R.id.no_connection_layout);
            layoutCityNameContainer = (RelativeLayout) findViewById(R.id.city_name_container);
            layoutPresets = (ScrollView) findViewById(R.id.scroll_container);
            layoutPresetsHrzScroll = (HorizontalScrollView) findViewById(R.id.hz_scroll_container);

            // Button that rechecks the data connection after the user has gone offline.
            Button btnConnect = (Button) findViewById(R.id.btnConnect);
            btnConnect.setOnClickListener(btnConnectOnClickListener);

            //initialize facebook
            Facebook fb = new Facebook(getFacebookAppID());
            AppState.getInstance().setFacebook(fb);

            //check if facebook session was previously stored, and if there's something errorneous than delete it
            if (!AppState.getInstance().restoreFBSession()) {
                AppState.getInstance().clearFBSession();
            }

            mLastLocationFinder = PlatformSpecificImplementationFactory
                    .getLastLocationFinder(this);

            // Lets the finder push later fixes to updateLocation, which handles them the same way
            // as a fix from FindLastLocationTask.
            mLastLocationFinder.setChangedLocationListener(oneShotLastLocationUpdateListener);

            // Cities are read from cache, and downloaded if stale, only in the unified build,
            // because the other builds have no city spinner.
            initDefaultPresets();
            if (Constants.BUILD_CITY == Constants.CITY_UNIFIED) {
                getGeocentersIfNeeded();
            }
            RestoreActivityState(getPreferences(MODE_PRIVATE));

            // With a connection, cached or freshly downloaded presets are shown; without one, the
            // no-connection panel replaces the preset and city panels.
            if (Helper.isDataNetworkConnected(this)) {
                //get presets from server
                getPresetsIfNeeded(false);
            } else {
                layoutNoConnection.setVisibility(View.VISIBLE);
                if (layoutPresets != null) {
                    layoutPresets.setVisibility(View.GONE);
                }
                if (layoutPresetsHrzScroll != null) {
                    layoutPresetsHrzScroll.setVisibility(View.GONE);
                }
                layoutCityNameContainer.setVisibility(View.GONE);
            }

            // Loads the current preferences into the app's settings once, then reloads them on
            // every later change through onSharedPreferenceChanged.
            mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            UpdatePreferences(mPrefs);
            mPrefs.registerOnSharedPreferenceChangeListener(this);

            // The controller is fetched attached to this activity so its ActionListener callbacks
            // reach this class.
            mBuildItineraryController = BuildItineraryController.getAttachedInstance(this);

            // Analytics dimension 4 gets the launch day formatted as month-day-year, only while
            // the first-launch flag is set.
            if (mFirstLaunch) {
                Date dNow = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("MM-dd-yyyy");

                EasyTracker.getTracker().setCustomDimension(4, ft.format(dNow));
            }
        } catch (Exception e) {
            Log.e("Garnevik", "Exception:", e);
        }
    }//onCreate

    /**
     * Runs every time the screen comes to the front; each step is inside one try, so an exception
     * skips the remaining steps and is only logged.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();

        try {
            // The UUID is read from disk off the main thread only while AppState has none yet.
            if (AppState.getInstance().getAppUUID() == null) {
                LoadAppUUIDAsyncTask task = new LoadAppUUIDAsyncTask();

                task.execute();
            }

            EasyTracker.getTracker().trackView("/android/home");
            Settings.publishInstallAsync(getApplicationContext(), getFacebookAppID());

            // A cached last itinerary counts only if it has a non-empty selected route; otherwise
            // the flag is cleared and LoadLastItineraryTask tries to rebuild one from preferences,
            // setting the flag again on success.
            if (AppState.getInstance().getLastItinerary() != null && AppState.getInstance().getLastItinerary().getSelectedRoute() != null && AppState.getInstance().getLastItinerary().getSelectedRoute().size() > 0) {
                mHaveLastItin = true;
            } else {
                mHaveLastItin = false;

                LoadLastItineraryTask task = new LoadLastItineraryTask();
                task.execute();
            }

            if (mProfile == null) {
                mProfile = new Profile(getResources(), getApplicationContext());
            }
            // The server installation ID written by FindLastLocationTask is restored from default
            // preferences when AppState has none; an empty stored value leaves AppState unchanged,
            // so registration is attempted again.
            if (AppState.getInstance().getInstallationID() == null || AppState.getInstance().getInstallationID().length() == 0) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String installID = prefs.getString("PREFS_SERVER_INSTALL_ID", "");

                if (installID.length() > 0) {
                    AppState.getInstance().setInstallationID(installID);
                }
            }

            // Debug-only logging of whether the stored location is older than Constants.MAX_TIME.
            if (AppState.getInstance().isDebugBuild()) {
                if (AppState.getInstance().getLocation() == null) {
                    Log.v("Garnevik", "HomeActivity.onResume: AppState.getInstance().getLocation() == null");
                } else {
                    Log.v("Garnevik", "HomeActivity.onResume: AppState.getInstance().getLocation() != null");

                    //check if location is stale
                    if ((System.currentTimeMillis() - AppState.getInstance().getLocation().getTime()) > Constants.MAX_TIME) {
                        Log.v("Garnevik", "HomeActivity.onResume: delta time > Constants.MAX_TIME");
                        Log.v("Garnevik", "System.currentTimeMillis() = " + System.currentTimeMillis());
                        Log.v("Garnevik", "AppState.getInstance().getLocation().getTime() = " + AppState.getInstance().getLocation().getTime());
                    } else {
                        Log.v("Garnevik", "HomeActivity.onResume: delta time < Constants.MAX_TIME");
                    }
                }
            }

            // A new location task starts on each resume; the city controls are rebuilt from
            // AppState and the menu is invalidated so mHaveLastItin is reflected.
            getLocationAndInstallIDTask();
            UpdateCityControls();

            invalidateOptionsMenu();

            // Without Play Services maps this screen cannot proceed, so the dialog's only button
            // finishes the activity.
            if (!mIsMapsV2Available) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.maps_v2_absent_title))
                        .setMessage(getString(R.string.maps_v2_absent_message))
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                //Stop the activity
                                HomeActivity.this.finish();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            Log.e("Garnevik", "Exception:", e);
        }
    }

    /**
     * Cancels the location finder only when the activity is finishing, so a plain pause keeps it
     * working; the current city is saved on every pause.
     */
    @Override
    protected void onPause() {
        if (isFinishing()) {
            if (mLastLocationFinder != null) {
                if (AppState.getInstance().isDebugBuild()) {
                    Log.i("Garnevik", "HomeActivity.onPause: lastLocationFinder.cancel()");
                }
                mLastLocationFinder.cancel();
            }
        }

        if (loadGeocentersTask != null) {
            loadGeocentersTask.cancel(true);
        }

        SaveActivityState(getPreferences(MODE_PRIVATE));
        super.onPause();

    }

    /**
     * Persists the current city ID and, once more than one city is known, clears the first-launch
     * flag; it reads getCurGeocenter().getId() directly, so a current city is expected to be set
     * by then.
     */
    private void SaveActivityState(SharedPreferences prefs) {
        //save currently chosen city (geocenter). If changed - save that info as well

        SharedPreferences.Editor editor = prefs.edit();
        // The flag is cleared only when the city list has more than one entry, so first-launch
        // behaviour continues until a full city list has loaded.
        if (AppState.getInstance().getGeoCenters().size() > 1) {
            mFirstLaunch = false;
            editor.putBoolean(STATE_FIRST_LAUNCH, mFirstLaunch);
        }
        editor.putString(STATE_geocenterID, AppState.getInstance().getCurGeocenter().getId());
        editor.commit();
        if (AppState.getInstance().isDebugBuild()) {
            Log.i("Garnevik", "SaveActivityState. saved geocenter  = " + AppState.getInstance().getCurGeocenter().getDisplayName());
        }
    }

    /**
     * Reads the first-launch flag (true when never saved) and the saved city ID, falling back to a
     * hard-coded default ID; when that ID is not in AppState's city map the current city is left
     * as it was.
     */
    private void RestoreActivityState(SharedPreferences savedInstanceState) {
        mFirstLaunch = savedInstanceState.getBoolean(STATE_FIRST_LAUNCH, true);

        String geoCenterID = savedInstanceState.getString(STATE_geocenterID, "1cbe971f-7263-40ed-852d-2b8b98dcba95");
        if (AppState.getInstance().isDebugBuild()) {
            Log.i("Garnevik", "RestoreActivityState. restored geoCenterID  = " + geoCenterID);
        }
        GeoCenter gc = AppState.getInstance().getGeoCenters().get(geoCenterID);
        if (gc != null) {
            AppState.getInstance().setCurGeocenter(gc);
        }
    }

    /**
     * Puts the bundled background drawable on bg_image before any preset data arrives.
     */
    private void initDefaultPresets() {
        //show some default presets - currently hardcoded
        if (AppState.getInstance().isDebugBuild()) {
            Log.v("Garnevik", "initDefaultPresets()");
        }

        if (bg_image != null) {
            bg_image.setImageDrawable(getResources().getDrawable(R.drawable.bg_high_res));
        }
    }

    /**
     * Loads the city list from its cached JSON and downloads a fresh one when the cache is empty,
     * has no timestamp, or is older than 86,400,000 ms (24 hours). For example, a check made 25
     * hours ago gives 90,000,000 ms, which exceeds the limit and triggers a download. The cached
     * list still fills the spinner right away; the download, only attempted with a connection,
     * updates it later through UpdateCityControls.
     */
    private void getGeocentersIfNeeded() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String geoCentersResponse = prefs.getString("PREFS_GEOCENTERS_RESPONSE", "");
            long lastCheckDateInMs = prefs.getLong("PREFS_GEOCENTERS_LAST_CHECK", 0);

            Date myDate = new Date();
            long msSinceEpoch = myDate.getTime();

            boolean needToUpdateGeocenters = false;
            //check if enough time elapsed since last check
            //it so - set a flag indicating update is required
            if (lastCheckDateInMs == 0) {
                needToUpdateGeocenters = true;
            } else if ((msSinceEpoch - lastCheckDateInMs) > 86400000L) {
                needToUpdateGeocenters = true;
            }

            if (geoCentersResponse.equalsIgnoreCase("")) {
                needToUpdateGeocenters = true;
            } else {
                // A response that fails to parse leaves the cities and spinner untouched, but the
                // refresh decision above still stands.
                LinkedHashMap<String, GeoCenter> geocenters = RESTClient.parseJSON_GetGeocenters(geoCentersResponse);
                if (geocenters != null) {
                    AppState.getInstance().setGeoCenters(geocenters);

                    //fill drop down with the city names

                    adapterCities = new CustomAdapter(this, geocentersToArray(geocenters));
                    // Uses mCityName without a null check; the caller only invokes this method in
                    // the unified build, where onCreate has found the spinner.
                    mCityName.setAdapter(adapterCities);

                    // getIndexByID returns -1 for an unknown ID, so the range check skips
                    // selection in that case and the spinner keeps its default first item.
                    int index = adapterCities.getIndexByID(AppState.getInstance().getCurGeocenter().getId());
                    if (index >= 0 && index < geocenters.size()) {
                        mCityName.setSelection(index, true);
                        if (AppState.getInstance().isDebugBuild()) {
                            Log.i("Garnevik", "setSelection = " + index);
                        }
                    } else {
                        if (AppState.getInstance().isDebugBuild()) {
                            Log.i("Garnevik", "skipping setSelection = " + index);
                        }
                    }

                    // The listener is attached after the selection is set; the ID comparison in
                    // the listener still prevents reloading when the reported item is the current
                    // city.
                    mCityName.setOnItemSelectedListener(spinnerCityNameOnItemSelectedListener);
                }
            }

            if (Helper.isDataNetworkConnected(HomeActivity.this)) {
                if (needToUpdateGeocenters) {
                    if (AppState.getInstance().isDebugBuild()) {
                        Log.d("Garnevik", "Getting updated list of geocenters from the server");
                    }
                    LoadGeocentersAsyncTask loadGeocentersTask = new LoadGeocentersAsyncTask();
                    loadGeocentersTask.execute();
                }
            }
        } catch (Exception e) {
            Log.e("Garnevik", "Exception:", e);
        }
    }

    /**
     * Records the current city as analytics dimension 1 before checking the connection.
     */
    private void handleNewTripClick() {
        //track selected city
        EasyTracker.getTracker().setCustomDimension(1, AppState.getInstance().getCurGeocenter().getDisplayName());

        if (!Helper.isDataNetworkConnected(this)) {
            Toast.makeText(HomeActivity.this, getResources().getString(R.string.no_data_connection), Toast.LENGTH_LONG).show();
        } else {
            //check if profile has been loaded into app currently and if not, then load it
            if (!AppState.getInstance().isProfileLoaded()) {
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.please_wait_while_initializing), Toast.LENGTH_LONG).show();

                //load profile from server
                AppState.getInstance().loadProfile();
            } else {
                // Starts a blank trip: new itinerary, new-trip state, default categories and the
                // current city in the search parameters, then opens the phone or tablet map/list
                // screen, reordering an existing instance to the front.
                AppState.getInstance().setState(Constants.STATE_NEW_TRIP);
                Itinerary itinerary = new Itinerary();
                AppState.getInstance().setItinerary(itinerary);

                AppState.getInstance().setAvailCategories(AppState.getInstance().getDefaultCategories());
                initSearchParamsWithGeocenterInfo();
                Intent i = new Intent(HomeActivity.this, MapListFragmentActivity.getPhoneOrTabletClass());
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        }
    }

    /**
     * Copies the current city's display name and ID into AppState's search parameters and writes
     * the object back.
     */
    private void initSearchParamsWithGeocenterInfo() {
        SearchParams sp = AppState.getInstance().getSearchParams();
        sp.setGeocenterDisplayName(AppState.getInstance().getCurGeocenter().getDisplayName());
        sp.setGeocenterID(AppState.getInstance().getCurGeocenter().getId());
        AppState.getInstance().setSearchParams(sp);
    }

    /**
     * The intro text extra tells the login screen what message to show above the login form.
     */
    private void handleLoginClick() {
        Intent i = new Intent(this, LoginView.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("INTENT_EXTRA_LOGIN_INTRO_MSG", getString(R.string.login_intro_label_desc));
        startActivity(i);
    }

    /**
     * Makes the last loaded itinerary the current one in history state; the Caller extra tells the
     * map/list screen it was opened from this menu item.
     */
    private void handleLastItinClick() {
        if (AppState.getInstance().getItinerary() == null) {
            Toast.makeText(HomeActivity.this, getResources().getString(R.string.no_current_itinerary), Toast.LENGTH_SHORT).show();
        } else {
            try {
                AppState.getInstance().setItinerary(AppState.getInstance().getLastItinerary());
                AppState.getInstance().setState(Constants.STATE_HISTORY);
                Intent i = new Intent(HomeActivity.this, MapListFragmentActivity.getPhoneOrTabletClass());
                i.putExtra("Caller", Constants.VIEW_IDX_HOME_LAST_ITIN);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);

            } catch (Exception e) {
                Log.e("Garnevik", "Exception:", e);
            }
        }
    }

    private void handleFavoritesClick() {
        Intent i = new Intent(this, FavoritesActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }

    /**
     * Rebuilt on each invalidateOptionsMenu; the last-itinerary item is added only while
     * mHaveLastItin is true, it and favorites are always shown as actions, and login, feedback and
     * about fall into the overflow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mHaveLastItin) {
            MenuItem item = menu.add(0, MENU_LASTITIN, 0, getString(R.string.last_itinerary));
            item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        MenuItem favoritesItem = menu.add(0, MENU_FAVORITES, 0, getString(R.string.favorites));
        favoritesItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menu.add(0, MENU_LOGIN, 0, getString(R.string.login));

        menu.add(0, MENU_SEND_FEEDBACK, 0, getString(R.string.send_feedback));

        menu.add(0, MENU_SETTINGS, 0, getString(R.string.about));

        return super.onCreateOptionsMenu(menu);
    }

    // Handle menu item selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids not created here are passed to the superclass, and its answer is returned.
        boolean result = true;

        switch (item.getItemId()) {
            case MENU_LASTITIN: {
                handleLastItinClick();
                break;
            }

            case MENU_FAVORITES: {
                handleFavoritesClick();
                break;
            }
            // MENU_SETTINGS is the item labelled "about" and opens the settings screen through
            // Helper.
            case MENU_SETTINGS: {
                Helper.GoSettings(this);
                break;
            }

            case MENU_LOGIN: {
                handleLoginClick();
                break;
            }

            case MENU_SEND_FEEDBACK: {
                Helper.GoSendFeedback(this, getResources());
                break;
            }

            default: {
                result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }

    /**
     * Reloads every setting through Helper, whichever key changed.
     */
    private void UpdatePreferences(SharedPreferences prefs) {
        Helper.LoadSharedPreferences(prefs, getResources());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        UpdatePreferences(prefs);
    }

    /**
     * Each call creates a new task, since an AsyncTask instance can only be executed once.
     */
    protected void getLocationAndInstallIDTask() {
        mFindLastLocationTask = new FindLastLocationTask();
        mFindLastLocationTask.execute((Void[]) null);
    }

    /**
     * Called by the controller after a preset build succeeds; the search parameters are refreshed
     * with the current city before the map/list screen opens.
     */
    @Override
    public void onTripBuiltSuccessful(boolean recalculateMode, boolean newTrips) {
        initSearchParamsWithGeocenterInfo();

        Intent intent = new Intent(this, MapListFragmentActivity.getPhoneOrTabletClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * The remaining controller callbacks need no action on this screen.
     */
    @Override
    public void onTripBuiltError(boolean newTrip) {
        // Do nothing
    }

    @Override
    public void onCategoriesFetched() {
        // Do nothing
    }

    @Override
    public void onTopSightFetched() {
        // Do nothing
    }

    @Override
    public void onTripBuiltCancelled(boolean newTrip) {
        // Do nothing
    }

    /**
     * Replaces the stored location only when the new fix is far from the old one or more accurate.
     * distantPlace starts true, so with no stored location the accuracy comparison is skipped by
     * short-circuit evaluation and the fix is taken. Otherwise, distanceTo above
     * Constants.MAX_DISTANCE counts as distant; a nearby fix still wins if its accuracy radius is
     * smaller, for example 20 m against a stored 50 m. A null fix changes nothing.
     */
    private void updateLocation(Location loc) {
        boolean distantPlace;

        if (loc != null) {
            Location oldLoc = AppState.getInstance().getLocation();

            if (AppState.getInstance().isDebugBuild()) {
                if (oldLoc != null) {
                    Log.v("Garnevik", "HomeActivity.updateLocation(): Old accuracy=" + oldLoc.getAccuracy());
                    Log.v("Garnevik", "HomeActivity.updateLocation(): New Accuracy=" + loc.getAccuracy() + " old accuracy=" + oldLoc.getAccuracy());
                } else {
                    Log.v("Garnevik", "HomeActivity.updateLocation(): No previously saved location (in app object) found");
                }
                Log.v("Garnevik", "HomeActivity.updateLocation(): New lat = " + loc.getLatitude());
                Log.v("Garnevik", "HomeActivity.updateLocation(): New lng = " + loc.getLongitude());
                Log.v("Garnevik", "HomeActivity.updateLocation(): New accuracy = " + loc.getAccuracy());
            }

            //check if the user is now near oldloc
            distantPlace = true;
            if (oldLoc != null) {
                float distance = loc.distanceTo(oldLoc);
                distantPlace = distance > Constants.MAX_DISTANCE;

                if (AppState.getInstance().isDebugBuild()) {
                    Log.v("Garnevik", "distance from old place = " + distance);
                    Log.v("Garnevik", "awayFromOldPlace = " + distantPlace);
                }
            }

            if (distantPlace || (loc.getAccuracy() < oldLoc.getAccuracy())) {
                //update location info
                AppState.getInstance().setLocation(loc);
                //reverse geocode the new location
                ReverseGeocodeTask task = new ReverseGeocodeTask();

                task.execute(loc);
            }
        }
    }

    /**
     * Loads presets from the cached JSON and downloads fresh ones when forced, when the cache is
     * empty or has no timestamp, or when it is older than 7,200,000 ms (2 hours). For example, a
     * check 90 minutes ago gives 5,400,000 ms, under the limit, so the cached presets are
     * displayed directly. Parse errors propagate to the caller as JSONException.
     */
    private void getPresetsIfNeeded(boolean forceUpdate) throws Resources.NotFoundException, JSONException {

        ArrayList<Preset> presets = null;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String response = prefs.getString("PREFS_PRESETS_LIST_RESPONSE", "");
        long lastCheckDateInMs = prefs.getLong("PREFS_PRESETS_LAST_CHECK", 0);

        Date myDate = new Date();
        long msSinceEpoch = myDate.getTime();

        boolean needToLoadPresets = false;
        //check if enough time elapsed since last check
        //it so - set a flag indicating update is required
        //check if need update is forced
        if (forceUpdate) {
            needToLoadPresets = true;
        }//if
        else {
            if (lastCheckDateInMs == 0) {
                needToLoadPresets = true;
            } else if ((msSinceEpoch - lastCheckDateInMs) > 7200000L) {
                needToLoadPresets = true;
            }
        }//else

        // The cached list is stored in AppState even when a download follows, so a preset tapped
        // before the download ends still has data.
        if (!response.equals("")) {
            presets = RESTClient.parseJSON_GetPresets(response);
            AppState.getInstance().setPresets(presets);
        } else {
            needToLoadPresets = true;
        }

        // While a download runs, the cached presets are not displayed here; LoadPresetsAsyncTask
        // displays the fresh list and removes the progress dialog.
        if (Helper.isDataNetworkConnected(HomeActivity.this) && needToLoadPresets) {
            if (AppState.getInstance().isDebugBuild()) {
                Log.d("Garnevik", "Getting updated list of presets from the server");
            }

            showDialog(DIALOG_PRESETS);

            LoadPresetsAsyncTask loadPresetsTask = new LoadPresetsAsyncTask();
            loadPresetsTask.execute();
        } else {
            if (presets != null) {
                DisplayPresets(presets);
            }
        }
    }

    /**
     * Fills at most three tiles from list indexes 0 to 2; extra presets are ignored, and with
     * fewer presets the remaining tiles keep what they showed before.
     */
    private void DisplayPresets(ArrayList<Preset> presets) {
        if (AppState.getInstance().isDebugBuild()) {
            Log.d("Garnevik", "DisplayPresets(). CurGeocenter = " + AppState.getInstance().getCurGeocenter().getDisplayName());
        }
        if (AppState.getInstance().isDebugBuild()) {
            Log.d("Garnevik", "BG image: " + AppState.getInstance().getCurGeocenter().getAndroid_p_xhdpi_img());
        }

        if (presets != null) {
            if (presets.size() > 0) {
                preset_2_title.setText(presets.get(0).name);

                if (AppState.getInstance().isDebugBuild()) {
                    Log.d("Garnevik", "DisplayPresets(). preset_2_title.setText " + presets.get(0).name);
                }

                // Each image load clears the tile's old picture first, so a stale image from a
                // previous city is not left showing while the new one loads.
                AppState.getInstance().imageLoader.displayImage(presets.get(0).imgUrl, preset_2_image, displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        preset_2_image.setImageDrawable(null);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }

            if (presets.size() > 1) {
                preset_3_title.setText(presets.get(1).name);
                AppState.getInstance().imageLoader.displayImage(presets.get(1).imgUrl, preset_3_image, displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        preset_3_image.setImageDrawable(null);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }

            if (presets.size() > 2) {
                preset_4_title.setText(presets.get(2).name);
                // Only the third tile's image drives the action bar's progress spinner, and only
                // outside tablet mode; it is turned off on completion, failure or cancellation.
                AppState.getInstance().imageLoader.displayImage(presets.get(2).imgUrl, preset_4_image, displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (!Helper.isTabletMode()) {
                            setSupportProgressBarIndeterminateVisibility(true);
                        }
                        preset_4_image.setImageDrawable(null);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (!Helper.isTabletMode()) {
                            setSupportProgressBarIndeterminateVisibility(false);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (!Helper.isTabletMode()) {
                            setSupportProgressBarIndeterminateVisibility(false);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (!Helper.isTabletMode()) {
                            setSupportProgressBarIndeterminateVisibility(false);
                        }
                    }
                });
            }

            if (bg_image != null) {
                // The bundled drawable is used in non-unified builds, and in the unified build
                // when the current city's ID equals Constants.SF_ID; any other city loads its
                // getAndroid_p_xhdpi_img image from its URL.
                if (AppState.getInstance().getCurGeocenter().getId().equalsIgnoreCase(Constants.SF_ID) && (Constants.BUILD_CITY == Constants.CITY_UNIFIED)
                        || (Constants.BUILD_CITY != Constants.CITY_UNIFIED)) {
                    bg_image.setImageDrawable(getResources().getDrawable(R.drawable.bg_high_res));
                } else {
                    AppState.getInstance().imageLoader.displayImage(AppState.getInstance().getCurGeocenter().getAndroid_p_xhdpi_img(), bg_image, displayImageOptions,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    setSupportProgressBarIndeterminateVisibility(true);
                                    bg_image.setImageDrawable(null);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    setSupportProgressBarIndeterminateVisibility(false);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    setSupportProgressBarIndeterminateVisibility(false);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    setSupportProgressBarIndeterminateVisibility(false);
                                }
                            });
                }
            }
        }
    }

    /**
     * Runs on LoadGeocentersAsyncTask's background thread and returns 0 on success or -2
     * otherwise. On success it stores the cities, selects the hard-coded default city on first
     * launch when that ID exists, and caches the raw response with the current time. Socket, URL
     * and resource errors leave strRequestErrorMsg empty, so the caller shows "Connection error";
     * any other exception's message is shown instead.
     */
    private int loadGeocenters() {
        int result = -2;

        try {
            strRequestErrorMsg = "";
            String response = RESTClient.doPostGetGeocenters(AppState.getInstance().getServerURL(), getResources().getBoolean(R.bool.trust_self_cert),
                    "application/json");

            if (AppState.getInstance().isDebugBuild()) {
                Log.v("Garnevik", "getGeocenters: " + response);
            }

            LinkedHashMap<String, GeoCenter> geocenters = RESTClient.parseJSON_GetGeocenters(response);
            if (geocenters != null) {
                AppState.getInstance().setGeoCenters(geocenters);

                //select the default geocenter if this is first app launch
                if (mFirstLaunch) {
                    GeoCenter gc = AppState.getInstance().getGeocenterByID("1cbe971f-7263-40ed-852d-2b8b98dcba95");
                    if (gc != null) {
                        AppState.getInstance().setCurGeocenter(gc);
                    }
                }

                //save to shared prefs for quick loading in the future
                Date myDate = new Date();
                long msSinceEpoch = myDate.getTime();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PREFS_GEOCENTERS_RESPONSE", response);
                editor.putLong("PREFS_GEOCENTERS_LAST_CHECK", msSinceEpoch);
                editor.commit();

                result = 0;
            }
        } catch (SocketException e) {
            Log.e("Garnevik", "Exception:", e);
        } catch (MalformedURLException e) {
            Log.e("Garnevik", "Exception:", e);
        } catch (Resources.NotFoundException e) {
            Log.e("Garnevik", "Exception:", e);
        } catch (Exception e) {
            strRequestErrorMsg = e.getMessage();
            Log.e("Garnevik", "Exception:", e);
        }

        return result;
    }

    /**
     * Only DIALOG_PRESETS is known; any other id returns null. The progress dialog can be closed
     * with Back but not by touching outside it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        ProgressDialog progressDialog = null;
        switch (id) {
            case DIALOG_PRESETS:
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(getString(R.string.please_wait));
                progressDialog.setMessage(getString(R.string.loading_city_data));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                dialog = progressDialog;
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * In non-unified builds it only sets the fixed city label. In the unified build it rebuilds
     * the spinner adapter from AppState's cities and reselects the current city, skipping
     * selection when its ID is not in the list.
     */
    private void UpdateCityControls() {
        if (Constants.BUILD_CITY != Constants.CITY_UNIFIED && city_name != null) {
            city_name.setText(AppState.getInstance().getCurGeocenter().getDisplayName());
        } else if (mCityName != null && AppState.getInstance().getGeoCenters() != null) {
            //fill drop down with geo names

            adapterCities = new CustomAdapter(this, geocentersToArray(AppState.getInstance().getGeoCenters()));
            mCityName.setAdapter(adapterCities);
            mCityName.setOnItemSelectedListener(spinnerCityNameOnItemSelectedListener);

            if (AppState.getInstance().getCurGeocenter() != null) {
                int index = adapterCities.getIndexByID(AppState.getInstance().getCurGeocenter().getId());
                if (index >= 0 && index < AppState.getInstance().getGeoCenters().size()) {
                    mCityName.setSelection(index, true);

                    if (AppState.getInstance().isDebugBuild()) {
                        Log.i("Garnevik", "setSelection = " + index);
                    }
                } else {
                    if (AppState.getInstance().isDebugBuild()) {
                        Log.i("Garnevik", "skippping setSelection = " + index);
                    }
                }
            }
        }
    }

    private String ReverseGeocode(Location loc) {
        /* Reverse Geocoding - Find address from lat,lng */

        String addr = ADDRESS_NOT_FOUND;
        if (loc != null) {
            double lat = loc.getLatitude();
            double lon = loc.getLongitude();

            boolean isGeocodeFailed = true;

            List<Address> addresses = null;
            Geocoder gc = new Geocoder(this, Locale.getDefault());
            int numAttempts = 0;

            do {
                try {
                    addresses = gc.getFromLocation(lat, lon, 10);
                } catch (IOException e) {
                    Log.e("Garnevik", "ReverseGeocode(). Exception:", e);
                } catch (Exception e) {
                    Log.e("Garnevik", "ReverseGeocode(). Exception:", e);
                    BugSenseHandler.sendException(e);
                }

                // Errors while reading the address lines leave isGeocodeFailed true, so the loop
                // tries again until three attempts have been made.
                try {
                    if (addresses != null && addresses.size() > 0) {
                        addr = addresses.get(0).getAddressLine(0);
                        addr = addr + ", " + addresses.get(0).getAddressLine(1);
                        isGeocodeFailed = false;
                    }//if
                }//try
                catch (Exception e2) {
                }

                numAttempts++;

            }//try
            while (numAttempts < 3 && isGeocodeFailed);

            if (AppState.getInstance().isDebugBuild()) {
                Log.d("Garnevik", "ReverseGeocode(). numAttempts=" + numAttempts);
            }

        }//if
        else {
            if (AppState.getInstance().isDebugBuild()) {
                Log.d("Garnevik", "ReverseGeocode(). loc == null, exiting");
            }
            return addr;
        }

        if (AppState.getInstance().isDebugBuild()) {
            Log.d("Garnevik", "ReverseGeocode(). exit. addr=" + addr);
        }

        return addr;
    }

    /**
     * Handle click on pre-defined synthetic trip/itinerary presets
     *
     * @param presetIdx Index of the preset
     */
    private void handlePresetClick(int presetIdx) {
        // Any exception, such as a preset index past the end of the list, is caught and logged
        // without starting a build.
        try {
            //if there is no data connection, then show message and exit
            if (!Helper.isDataNetworkConnected(HomeActivity.this)) {
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.no_data_connection), Toast.LENGTH_LONG).show();
            } else {
                // Sets up a preset build: fresh itinerary, preset state, the chosen index and the
                // current city in the search parameters; the controller reads these when building.
                Itinerary itinerary = new Itinerary();
                AppState.getInstance().setItinerary(itinerary);
                AppState.getInstance().setState(Constants.STATE_PRESET);

                AppState.getInstance().setSelectedPresedIdx(presetIdx);
                // The build's categories request is for the chosen city.
                initSearchParamsWithGeocenterInfo();

                // The wait text names the chosen preset when presets are loaded, e.g. index 0 of a
                // preset named "Museums" gives "Preparing Museums itinerary...".
                String waitMsgDesc = "Loading...";
                if (AppState.getInstance().getPresets() != null && AppState.getInstance().getPresets().get(AppState.getInstance().getSelectedPresedIdx()) != null) {
                    waitMsgDesc = "Preparing " + AppState.getInstance().getPresets().get(AppState.getInstance().getSelectedPresedIdx()).name + " itinerary...";
                }

                // The analytics label is 1-based, so index 0 is sent as "preset 1".
                EasyTracker.getTracker().trackEvent("android: route request", /* category */
                        "build itinerary", /* action */
                        "preset " + (presetIdx + 1), /* label */
                        0L); /* value */

                // The build runs in the controller; on success onTripBuiltSuccessful opens the
                // map/list screen, and errors or cancellation leave this screen as it is.
                mBuildItineraryController.buildFromPresets(waitMsgDesc);
            }
        } catch (Exception e) {
            Log.e("Garnevik", "Exception:", e);
        }
    }

    /**
     * Returns true only when Play Services reports SUCCESS; for a user-recoverable status it also
     * shows ErrorDialogFragment with that status.
     */
    protected boolean isMapsV2Available() {
        // Check for Maps API V2 availability, and show an
        // appropriate error dialog if it's not available.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean isMapsV2Available;
        if (status == ConnectionResult.SUCCESS) {
            isMapsV2Available = true;
        } else {
            isMapsV2Available = false;
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                ErrorDialogFragment f = ErrorDialogFragment.newInstance(status);
                f.show(getSupportFragmentManager(), TAG_ERROR_DIALOG_FRAGMENT);
            }
        }
        return isMapsV2Available;
    }

    /**
     * Debug builds use a separate app ID resource, so debug installs are reported under a
     * different app ID than release ones.
     */
    private String getFacebookAppID() {
        String fbAppID;

        if (AppState.getInstance().isDebugBuild()) {
            fbAppID = getResources().getString(R.string.fb_app_id_debug);
        } else {
            fbAppID = getResources().getString(R.string.fb_app_id);
        }

        return fbAppID;
    }

    /**
     * Keeps the LinkedHashMap's insertion order, so the spinner lists cities in the order they
     * were parsed and adapter positions match that order.
     */
    private ArrayList<GeoCenter> geocentersToArray(LinkedHashMap<String, GeoCenter> geocenters) {
        ArrayList<GeoCenter> geocentersArray = new ArrayList<GeoCenter>();

        for (GeoCenter geoCenter : geocenters.values()) {
            geocentersArray.add(geoCenter);
        }

        return geocentersArray;
    }

    // Handler for spinner items
    class CustomAdapter extends ArrayAdapter<GeoCenter> implements SpinnerAdapter {

        /**
         * Draws each city by display name from the list given to the constructor. Each call
         * inflates a fresh row instead of reusing convertView, and row ids are simply positions.
         */
        private Context context;
        ArrayList<GeoCenter> items;
        TextView spinnerItem;

        CustomAdapter(Context ctx, ArrayList<GeoCenter> items) {
            super(ctx, R.layout.spinner_item, items);
            this.context = ctx;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = View.inflate(context, R.layout.spinner_item, null);

            TextView spinnerItem = (TextView) row;
            spinnerItem.setText(items.get(position).getDisplayName());

            return spinnerItem;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View row = View.inflate(context, R.layout.spinner_dropdown_item, null);

            TextView spinnerItemDropDown = (TextView) row;
            spinnerItemDropDown.setText(items.get(position).getDisplayName());

            return spinnerItemDropDown;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Linear search comparing IDs case-insensitively; returns the first match's position, or
         * -1 when no item has that ID.
         */
        public int getIndexByID(String id) {
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equalsIgnoreCase(id)) {
                    index = i;
                    break;
                }
            }
            return index;
        }
    }

    /**
     * Downloads the city list in the background; on failure it shows the request error or
     * "Connection error".
     */
    private class LoadGeocentersAsyncTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            return loadGeocenters();
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result != 0) {
                if (strRequestErrorMsg != null && !TextUtils.isEmpty(strRequestErrorMsg)) {
                    Toast.makeText(HomeActivity.this, strRequestErrorMsg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(HomeActivity.this, "Connection error", Toast.LENGTH_LONG).show();
                }
            } else {
                // On success the spinner is rebuilt; on first launch in the unified build the
                // spinner is opened automatically, posted to the root view so it runs on the UI
                // thread after the current layout pass, with any failure ignored.
                UpdateCityControls();
                if (mFirstLaunch && (Constants.BUILD_CITY == Constants.CITY_UNIFIED)) {
                    findViewById(R.id.home_root).post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                mCityName.performClick();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }//else
        }//endOfPostExecute
    }//endOfGeocentersTask

    /**
     * Stores the address and the time it was found, unless the geocoder returned the not-found
     * sentinel, in which case the previous address stays.
     */
    private class ReverseGeocodeTask extends AsyncTask<Location, Void, String> {
        @Override
        protected String doInBackground(Location... loc) {
            return ReverseGeocode(loc[0]);
        }

        @Override
        protected void onPostExecute(String address) {
            if (!(ADDRESS_NOT_FOUND.equals(address))) {
                AppState.getInstance().setCurLocStreetAddress(address);
                AppState.getInstance().setCurLocStreetAddressTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Downloads the preset list on a background thread, returning 0 when it parses and -1
     * otherwise. On success it stores the presets and caches the raw response and timestamp so the
     * next getPresetsIfNeeded can skip the download for two hours.
     */
    private class LoadPresetsAsyncTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                strRequestErrorMsg = "";
                String responsePresetsList = RESTClient.doPostGetPresetsList(AppState.getInstance().getServerURL(), getResources().getBoolean(R.bool.trust_self_cert),
                        "application/json");

                if (AppState.getInstance().isDebugBuild()) {
                    Log.v("Garnevik", "loadPresets: " + responsePresetsList);
                }

                ArrayList<Preset> presets = RESTClient.parseJSON_GetPresets(responsePresetsList);
                if (presets != null) {
                    AppState.getInstance().setPresets(presets);
                    //save to shared prefs for quick loading in the future
                    Date myDate = new Date();
                    long msSinceEpoch = myDate.getTime();

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putString("PREFS_PRESETS_LIST_RESPONSE", responsePresetsList);
                    editor.putLong("PREFS_PRESETS_LAST_CHECK", msSinceEpoch);
                    // The current city ID is also written under STATE_geocenterID here, in the
                    // default preferences.
                    editor.putString(STATE_geocenterID, AppState.getInstance().getCurGeocenter().getId());
                    editor.commit();
                    if (AppState.getInstance().isDebugBuild()) {
                        Log.i("Garnevik", "LoadPresetsAsyncTask. saved geocenter  = " + AppState.getInstance().getCurGeocenter().getDisplayName());
                    }

                    return 0;
                }//if
            } catch (SocketException e) {
                Log.e("Garnevik", "Exception:", e);
            } catch (MalformedURLException e) {
                Log.e("Garnevik", "Exception:", e);
            } catch (Resources.NotFoundException e) {
                Log.e("Garnevik", "Exception:", e);
            } catch (Exception e) {
                strRequestErrorMsg = e.getMessage();
                Log.e("Garnevik", "Exception:", e);
            }

            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The progress dialog is removed before the result is checked, so it is dismissed on
            // both success and failure.
            removeDialog(DIALOG_PRESETS);

            if (result != 0) {
                if (strRequestErrorMsg != null && strRequestErrorMsg.length() > 0) {
                    Toast.makeText(HomeActivity.this, strRequestErrorMsg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(HomeActivity.this, "Connection error", Toast.LENGTH_LONG).show();
                }
            } else {
                DisplayPresets(AppState.getInstance().getPresets());
            }
        }//endOfPostExecute
    }//endOfPresetsTask

    /**
     * Looks up the best last-known location within Constants.MAX_DISTANCE and no older than
     * Constants.MAX_TIME before now. Only when a location is found and AppState has no
     * installation ID does it also register this install with the server, storing the returned ID
     * in AppState and under PREFS_SERVER_INSTALL_ID.
     */
    private class FindLastLocationTask extends AsyncTask<Void, Void, Location> {

        @Override
        protected Location doInBackground(Void... params) {
            if (AppState.getInstance().isDebugBuild()) {
                Log.i("Garnevik", "AsyncTask.FindLastLocationTask - start");
            }
            Location result = null;
            try {
                long minTime = System.currentTimeMillis() - Constants.MAX_TIME;
                result = mLastLocationFinder.getLastBestLocation(Constants.MAX_DISTANCE, minTime);
                if (result != null) {
                    //register instance on server (if first ever launch) in order to get unique ID
                    if (AppState.getInstance().getInstallationID() == null || AppState.getInstance().getInstallationID().length() == 0) {
                        String response = RESTClient.doPostRegisterInstallInstance(AppState.getInstance().getServerURL(), getResources()
                                .getBoolean(R.bool.trust_self_cert), "application/json");

                        if (AppState.getInstance().isDebugBuild()) {
                            Log.v("Garnevik", "register response: " + response);
                        }

                        String installID = RESTClient.parseJSON_RegisterInstallInstance(response);
                        if (installID != null) {
                            AppState.getInstance().setInstallationID(installID);

                            SharedPreferences prefs = PreferenceManager
                                    .getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("PREFS_SERVER_INSTALL_ID", installID);
                            editor.commit();
                        }
                    }
                } else {
                    result = null;
                }
            } catch (Exception e) {
                Log.e("Garnevik", "HomeActivity.updateLocation() exception:", e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(Location location) {
            // updateLocation ignores a null result, so a failed lookup changes nothing.
            updateLocation(location);

            if (AppState.getInstance().isDebugBuild()) {
                Log.i("Garnevik", "AsyncTask.FindLastLocationTask - end");
            }
        }
    }//FindLastLocationTask

    /**
     * Reads the installation UUID off the main thread, stores it in AppState and, on first launch
     * only, sends it as analytics dimension 3.
     */
    private class LoadAppUUIDAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            return Installation.id(getApplicationContext());
        }

        @Override
        protected void onPostExecute(String uuid) {
            if (uuid != null) {
                AppState.getInstance().setAppUUID(uuid);

                //include uuid once (first launch) in analytics
                if (mFirstLaunch) {
                    EasyTracker.getTracker().setCustomDimension(3, uuid);
                }
            }//if
        }
    }//LoadAppUUIDAsyncTask

    /**
     * Rebuilds the last itinerary from three saved preference strings (route request, route
     * response and one more response). All three must be non-empty and both route parsers must
     * succeed; otherwise the result is false and AppState is not given an itinerary. The saved
     * search parameters are loaded from disk first so the request parser fills the restored
     * object.
     */
    private class LoadLastItineraryTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... arg0) {
            boolean result;

            if (AppState.getInstance().isDebugBuild()) {
                Log.v("Garnevik", "loading last itinerary from prefs");
            }

            try {
                //load previous search params
                SearchParams sp = Helper.DeserializeSearchParamsFromDisk(HomeActivity.this);
                if (sp != null) {
                    AppState.getInstance().setSearchParams(sp);
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String routeRequest = prefs.getString("PREF_LAST_ITIN_ROUTE_REQUEST", "");
                String routeResponse = prefs.getString("PREF_LAST_ITIN_ROUTE_RESPONSE", "");
                String csamResponse = prefs.getString("PREF_LAST_ITIN_CSAM_RESPONSE", "");
                Itinerary itinerary = new Itinerary();

                if (TextUtils.isEmpty(routeRequest) || TextUtils.isEmpty(routeResponse) || TextUtils.isEmpty(csamResponse)) {
                    if (AppState.getInstance().isDebugBuild()) {
                        Log.d("Garnevik", "could not last itinerary from prefs");
                    }
                    result = false;
                } else {
                    RequestStatus rs = RESTClient.parseJSON_ROUTE(routeResponse, itinerary);
                    boolean status2 = RESTClient.parseJSON_ROUTE_Request(routeRequest, AppState.getInstance().getSearchParams(), itinerary);
                    if (rs.getErrorCode() != Constants.ERROR_SUCCESS || !status2) {
                        result = false;
                    } else {
                        itinerary.setRouteRequest(routeRequest);
                        itinerary.setRouteResponse(routeResponse);
                        itinerary.setCsamResponse(csamResponse);
                        AppState.getInstance().setRequestStatus(rs);
                        itinerary.GenerateTitle();
                        AppState.getInstance().setItinerary(itinerary);
                        AppState.getInstance().setLastItinerary(itinerary);

                        result = true;
                    }
                }
            } catch (Exception e) {
                Log.e("Garnevik", "LoadLastItineraryTask exception:", e);
                result = false;
            }

            return result;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Boolean status) {
            // A restored itinerary sets the flag and invalidates the menu, so the last-itinerary
            // action appears without reopening the screen.
            if (status) {
                if (AppState.getInstance().isDebugBuild()) {
                    Log.d("Garnevik", "loaded last itinerary from prefs");
                }

                mHaveLastItin = true;
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Carries the Play Services status code in its arguments under ARG_STATUS, so the value is
     * kept when the fragment is recreated.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        static final String ARG_STATUS = "status";

        static ErrorDialogFragment newInstance(int status) {
            Bundle args = new Bundle();
            args.putInt(ARG_STATUS, status);
            ErrorDialogFragment result = new ErrorDialogFragment();
            result.setArguments(args);
            return result;
        }
    }
}//HomeActivity
