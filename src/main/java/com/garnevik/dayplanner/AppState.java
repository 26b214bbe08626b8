/*
 * Holds the process-wide state of a city-guide itinerary planner and makes it reachable from
 * anywhere through a static singleton. onCreate publishes the instance and then calls loadProfile,
 * which runs Init once to build the defaults: search parameters, the image loader, the single
 * supported geocenter picked from a city resource, and the server URL. Screens share the current
 * itinerary, its alternatives, the selected place and refine indexes, and three listener sets; the
 * mutators here notify those listeners so that views can redraw. Social-network sessions and the
 * profile are kept in private SharedPreferences files, and recent request/response pairs go into a
 * bounded in-memory cache.
 */
package com.garnevik.dayplanner;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.format.DateFormat;

import com.bugsense.trace.BugSenseHandler;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.DatabaseHelper;
import com.garnevik.dayplanner.io.RequestStatus;
import com.garnevik.dayplanner.model.Category;
import com.garnevik.dayplanner.model.GeoCenter;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.Preset;
import com.garnevik.dayplanner.model.Profile;
import com.garnevik.dayplanner.model.RouteNode;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.garnevik.dayplanner.util.Log;
import com.facebook.android.Facebook;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Android creates one instance of this Application subclass per process before any activity or
 * service. Its fields are therefore shared by every screen for as long as the process lives, and
 * they are lost when the process is killed.
 */
public class AppState extends Application {

	/**
	 * Assigned in onCreate and never cleared afterwards. getInstance throws IllegalStateException
	 * until that assignment has happened.
	 */
	private static AppState singleton = null;
	/**
	 * A plain integer that setState and getState store and read back. No method here interprets
	 * its value.
	 */
	private int _state = 0;
	private SearchParams _searchParams;
	private RequestStatus _reqStatus;
	
	// Interested about the Itinerary being displayed
	public interface OnCurrentPlaceChangedListener {
		/**
		 * Receives the new index into the itinerary's route nodes. It is called only when
		 * setSelectedPlaceIdx actually changes that index.
		 */
		public void onCurrentPlaceChanged(int placeIdx);
	}
	/**
	 * Kept in a HashSet, so registering the same listener twice has no effect and the order of
	 * notification is unspecified. A listener must not add or remove listeners while a callback
	 * runs, because doing so changes the set during iteration.
	 */
	private Set<OnCurrentPlaceChangedListener> mOnCurrentPlaceChangedListeners = new HashSet<OnCurrentPlaceChangedListener>();
	
	// Interested about changes to Alternatives
	public interface OnAlternativePlaceChangedListener {
		public void onAlternativePlaceChanged(int placeIdx, int alternativePlacePos);
	}
	private Set<OnAlternativePlaceChangedListener> mOnAlternativePlaceChangedListeners = new HashSet<OnAlternativePlaceChangedListener>();
	
	// Interested about the Itinerary removed or inserted
	public interface OnItineraryChangedListener {
		public void onItineraryChanged(boolean isRebuilt);
	}
	private Set<OnItineraryChangedListener> mOnItineraryChangedListeners = new HashSet<OnItineraryChangedListener>();
	
	// Facebook and Twitter session management
	private Facebook mFacebook;
	private String mReviewsProvider;
	private Place mPlace;
	
	private static String[] fbPermissions = { "email", "publish_stream", "offline_access"};	// Facebook permissions we require to post an Itinerary summary on user's wall

	// Profile data
	private Profile _profile;
	private boolean isProfileLoaded;
	private boolean isProfileLoading;
	private ArrayList<Category> availCategories;
	private ArrayList<Category> mDefaultCategories;
	public boolean isProfileLoaded() {		// See setProfileLoaded()
		return isProfileLoaded;
	}
	public void setProfileLoaded(boolean isProfileLoaded) {		// Setting this to true indicates the Profile has been loaded
		this.isProfileLoaded = isProfileLoaded;
	}

	// Selected Itinerary
	private int selectedPlaceIdx = 0;									// 0 is the home position. 
	/**
	 * Init sets this to -1, which lies below every valid position, so it marks that no alternative
	 * is selected until a setter stores a real index.
	 */
	private int _selectedAlternativeIdx = 0;
	private int mAlternativesPlaceDetailsIdx = 0;

	// Used in Itinerary search state machine
	private ArrayList<Place> mSelectedTopSights;
	private int _refineCategoryIdx = 0;
	
	boolean useMultiPaneCategories;		// Whether categories are refined in a single-pane or multi-pane layout
	public ImageLoader imageLoader;
	
	public Map<String, Drawable> imageCache = null;
	
	private Itinerary _itinerary;
	private Itinerary _alternatives;
	/**
	 * Static and null until Init creates it, so the history methods need Init to have run.
	 * LinkedHashMap keeps keys in insertion order, and addRequestResponseToHistory relies on that
	 * order to evict the oldest entry.
	 */
	public static LinkedHashMap<String, String> mResponseHistory = null;	// request, JSON response

	private String mServerURL;

	private boolean _isInitCompleted;

	private Itinerary _lastItinerary;
	private ArrayList<Place> mTopSights;

	private int _appVersionCode;
	private String _appVersion;
	private String mAppUUID;
	
	// Current location
	private Location _curLocation = null;
	private String mCurLocStreetAddress = null;				// The current geocoded street address
	private long mCurLocStreetAddressTime = 0;		// .. its age, since the last GeoCode call

	private boolean _isDebugBuild;
	private String _buildType;
	private String _installationID;
	/**
	 * Held exactly as setItineraryHistory passes it. No method here fills it or reads its
	 * contents.
	 */
	private DatabaseHelper.ItineraryDBWrapper _itineraryHistory[];
	
	private String mDeviceDensity ="mdpi";		// ldpi, mdpi, hdpi, xhdpi, tvdpi, honeycomb, nopanes, sw600dp
	private ArrayList<Preset> _presets;
	private GeoCenter mCurGeocenter;
	private LinkedHashMap<String, GeoCenter> _supportedGeoCenters;
	private int _selectedPresedIdx;
	public ArrayList<Place> getSelectedTopSights() {
		return mSelectedTopSights;
	}

	public void setSelectedTopSights(ArrayList<Place> mSelectedTopSights) {
		this.mSelectedTopSights = mSelectedTopSights;
	}

	/**
	 * Instantiate AppState
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The singleton must be published before loadProfile runs. Init and setCurGeocenter call
		// AppState.getInstance(), which would throw IllegalStateException at this point otherwise.
		AppState.singleton = this;
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        BugSenseHandler.addCrashExtraData("device-type", Helper.isTabletMode() ? "tablet" : "phone");
        // This records Constants.BUILD_CITY as it stands before Init overwrites it with the value
        // from the city_local_id resource.
        BugSenseHandler.addCrashExtraData("build-city", Integer.toString(Constants.BUILD_CITY));

		// Both flags start false here, so loadProfile runs Init on its first call.
		isProfileLoaded = false;
		_isInitCompleted = false;
		_installationID = null;
		// This call runs Init, creates the Profile if there is none yet, and loads it. Any
		// exception is logged and then swallowed, so the application still starts.
		loadProfile();							// Load the profile now, so it's available when needed
	}

	/**
	 * Builds the default state. _isInitCompleted is set only as the last step, so if any step
	 * throws, the exception is logged and the next loadProfile call runs Init again from the
	 * start.
	 */
	private void Init(){
		try {
			_isDebugBuild = false;
			_buildType = _isDebugBuild ? "dev" : "prod";

			if (!_isDebugBuild)
				Log.disableDebugMessages();
			
			// Search parameters that already exist are kept. Only a missing instance is replaced
			// with a fresh one.
			if (_searchParams == null)
				_searchParams = new SearchParams();

			mTopSights = new ArrayList<Place>();
			mSelectedTopSights = new ArrayList<Place>();
			mDeviceDensity = "mdpi";
			
			// Last known location
			_curLocation = null;
	
			bNewItinerary = true;
	
			// Replacing the static map empties the request/response cache on every Init run.
			mResponseHistory = new LinkedHashMap<String, String>();
	
			_selectedAlternativeIdx = -1;
			// Starts with an empty Itinerary instead of null, so getAlternatives has an object to
			// return before any search result arrives.
			_alternatives = new Itinerary();

			_appVersion = "0";
			_appVersionCode = 0;
			
			mAppUUID = null;
	
			// DEFAULT SF
			mCurGeocenter = new GeoCenter(37.784198761, -122.419999268, 30);
			// This default geocenter is temporary. setCurGeocenter near the end of Init always
			// replaces it with the city chosen from the build resource.
			mCurGeocenter.setId("1cbe971f-7263-40ed-852d-2b8b98dcba95");		// SF ID
	
	        ImageLoaderConfiguration imageLoaderConfiguration;
	        
			// Initialize the ImageLoader				
			if(Constants.SUPPORTS_HONEYCOMB) {
				// Both cache sizes are given in bytes. For example, 4 * 1024 * 1024 gives 4194304
				// bytes of memory cache here, while the other branch uses 3 MB for both the memory
				// and the disc cache.
				imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
									        .memoryCacheSize(4 * 1024 * 1024)	// 4MB
									        .discCacheSize(10 * 1024 * 1024)	// 10MB
									        .build();
			}else{
				imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
										.memoryCacheSize(3 * 1024 * 1024)	// 3MB
										.discCacheSize(3 * 1024 * 1024)		// 3MB
										.build();
			}

	        // ImageLoader.getInstance returns the library's shared loader. That loader must be
	        // initialised before any screen asks it to display an image.
	        imageLoader = ImageLoader.getInstance();						
	        imageLoader.init(imageLoaderConfiguration);
	        
			_supportedGeoCenters = new LinkedHashMap<String, GeoCenter>();
			
			// Initialize the supported cities
	        Constants.BUILD_CITY = getResources().getInteger(R.integer.city_local_id);
		    // The city constant is read from an integer resource, so each build variant selects
		    // its city through its resource files and not through code.
		    GeoCenter geocenter;
			// Exactly one branch runs, so _supportedGeoCenters always ends up holding a single
			// entry keyed by that city's id. Each entry sets a centre, a display name, "lat,lng"
			// strings for the north-east and south-west corners, and whether public transport is
			// offered.
			if (Constants.BUILD_CITY == Constants.CITY_SD) {
		    	geocenter = new GeoCenter(32.7158088684, -117.164321899, 30);
		    	geocenter.setId("1665da26-440c-4116-9eec-b39d099b7677");
		    	geocenter.setDisplayName("San Diego, CA");
		    	geocenter.setBoundsNE("33.245579,-116.850586");
		    	geocenter.setBoundsSW("32.534856,-117.2821665");
		    	geocenter.setPublicTransport(false);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_ATX) {
		    	geocenter = new GeoCenter(30.250092, -97.748424, 30);
		    	geocenter.setId("3d1620ba-2ad5-44a7-bb8d-1cd899c4cbce");
		    	geocenter.setDisplayName("Austin, TX");
		    	geocenter.setBoundsNE("30.482742,-97.584679");
		    	geocenter.setBoundsSW("30.1313079,-97.9389014");
		    	geocenter.setPublicTransport(false);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_NOLA) {
		    	geocenter = new GeoCenter(29.9581549, -90.06501, 30);					
		    	geocenter.setId("d613cd90-8577-11e1-b0c4-0800200c9a66");				
		    	geocenter.setDisplayName("New Orleans");
		    	geocenter.setBoundsNE("30.17956,-89.619598");
		    	geocenter.setBoundsSW("29.910305,-90.145912");
		    	geocenter.setPublicTransport(false);									//No Public transit available
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_NYC) {
				
				geocenter = new GeoCenter(40.748070, -73.984959, 30);
				geocenter.setId("cbb99ea0-ad0b-11e0-9f1c-0800200c9a66");
				geocenter.setDisplayName("New York, NY");
				geocenter.setBoundsNE("40.881333,-73.908516");
		    	geocenter.setBoundsSW("40.683242,-74.026963");
		    	geocenter.setPublicTransport(true);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_LA) {
				
				geocenter = new GeoCenter(34.052211, -118.243507, 30);
				geocenter.setId("ddc06f7c-321a-4896-9a05-d9c70458e69f");
				geocenter.setDisplayName("Los Angeles, CA");
				geocenter.setBoundsNE("34.154148,-118.26793");
		    	geocenter.setBoundsSW("33.870986,-118.558381");
		    	geocenter.setPublicTransport(false);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_DC) {
				
				geocenter = new GeoCenter(38.895175, -77.036390, 30);
				geocenter.setId("08bc03f0-ba6c-11e2-9e96-0800200c9a66");
				geocenter.setDisplayName("Washington DC");
				geocenter.setBoundsNE("38.995707,-76.9095");
		    	geocenter.setBoundsSW("38.778978,-77.169739");
		    	geocenter.setPublicTransport(true);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_BOS) {
				
				geocenter = new GeoCenter(42.359157, -71.059317, 30);
				geocenter.setId("89f9ad9c-bc4a-42fb-91f3-5cbcdb285431");
				geocenter.setDisplayName("Boston, MA");
				geocenter.setBoundsNE("42.406221,-70.948704");
		    	geocenter.setBoundsSW("42.225467,-71.197007");
		    	geocenter.setPublicTransport(true);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_CHI) {
				
				geocenter = new GeoCenter(41.878183, -87.629296, 30);
				geocenter.setId("57e28ba4-2ea6-4154-8795-fc8aa48f9d91");
				geocenter.setDisplayName("Chicago, IL");
				geocenter.setBoundsNE("42.013591,-87.555757");
		    	geocenter.setBoundsSW("41.767215,-87.851014");
		    	geocenter.setPublicTransport(true);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_DAL) {
				
				geocenter = new GeoCenter(32.778221, -96.795660, 30);
				geocenter.setId("cc2f041e-c4a3-4970-bb6c-5f886b51f695");
				geocenter.setDisplayName("Dallas, TX");
				geocenter.setBoundsNE("33.012118,-96.567292");
		    	geocenter.setBoundsSW("32.62087,-96.986146");
		    	geocenter.setPublicTransport(false);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_HOU) {
				
				geocenter = new GeoCenter(29.766044, -95.377602, 30);
				geocenter.setId("580441dc-0b03-45f2-abb4-cc1154e0ef47");
				geocenter.setDisplayName("Houston, TX");
				geocenter.setBoundsNE("30.10593,-95.11847");
		    	geocenter.setBoundsSW("29.542398,-95.744691");
		    	geocenter.setPublicTransport(false);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_MIA) {
				
				geocenter = new GeoCenter(25.774266, -80.193659, 30);
				geocenter.setId("2f27178e-e433-4342-9d28-9ab01e7ad7c0");
				geocenter.setDisplayName("Miami, FL");
				geocenter.setBoundsNE("25.948166,-80.117905");
		    	geocenter.setBoundsSW("25.610881,-80.350849");
		    	geocenter.setPublicTransport(true);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_PHL) {
				
				geocenter = new GeoCenter(39.951830, -75.163338, 30);
				geocenter.setId("586f1453-010a-4386-9580-f173eb05fd2b");
				geocenter.setDisplayName("Philadelphia, PA");
				geocenter.setBoundsNE("40.138466,-74.943634");
		    	geocenter.setBoundsSW("39.877864,-75.280777");
		    	geocenter.setPublicTransport(true);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_PDX) {
				
				geocenter = new GeoCenter(45.523452, -122.676207, 30);
				geocenter.setId("6e3c1094-e08a-4428-a502-3ef2c59a59b8");
				geocenter.setDisplayName("Portland, OR");
				geocenter.setBoundsNE("45.6659,-122.468007");
		    	geocenter.setBoundsSW("45.357468,-122.867076");
		    	geocenter.setPublicTransport(true);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else if (Constants.BUILD_CITY == Constants.CITY_SEA) {
				
				geocenter = new GeoCenter(47.60621, -122.332071, 30);
				geocenter.setId("aab684b9-59fa-4dc8-ab94-afaea45800c7");
				geocenter.setDisplayName("Seattle, WA");
				geocenter.setBoundsNE("47.734744,-122.229617");
		    	geocenter.setBoundsSW("47.496495,-122.435875");
		    	geocenter.setPublicTransport(true);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			} else {	// Default: San Francisco
				// Any BUILD_CITY value not matched above falls through to this entry, whose id
				// comes from Constants.SF_ID.
				geocenter = new GeoCenter(37.784198761, -122.419999268, 30);
		    	geocenter.setId(Constants.SF_ID);
		    	geocenter.setDisplayName("San Francisco, CA");
		    	geocenter.setBoundsNE("37.838,-122.347");
		    	geocenter.setBoundsSW("37.693,-122.53");
		    	geocenter.setPublicTransport(true);
				_supportedGeoCenters.put(geocenter.getId(), geocenter);
			}
			// This makes the selected city current, replacing the temporary default set earlier.
			// isCurLocWithinBounds uses its corner bounds.
			setCurGeocenter(geocenter);
			useMultiPaneCategories = true;

	        String remoteServer;
	        if ("dev".equals(AppState.getInstance().getBuildType()))
	        	remoteServer = getResources().getString(R.string.server_ip_dev);
	        else
	        	remoteServer = getResources().getString(R.string.server_ip);
	        
	        AppState.getInstance().setServerURL("https://" + remoteServer + ":" + getResources().getString(R.string.server_port) + "/LannenexWeb/LannenexRESTful");
	        
	        // Reached only if every step above succeeded. From then on, loadProfile skips Init.
	        _isInitCompleted = true;
		} catch (Exception ex){
			android.util.Log.e("Garnevik", "Exception:", ex);
		}
	}
	
	/**
	 * Any caller can use this once onCreate has run. Before that it throws instead of returning
	 * null.
	 */
	public static AppState getInstance() {
		checkInstance();
		return singleton;
	}

	private static void checkInstance() {
		if (null == singleton) {
			throw new IllegalStateException("Application not created yet!");
		}
	}

	public String getLocalIPAddress() throws SocketException {
		// Walks the interfaces and their addresses in the order the platform reports them. It
		// returns the first address that is not a loopback address, which may be IPv4 or IPv6, and
		// returns null if none is found.
		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		    NetworkInterface intf = en.nextElement();
		    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		        InetAddress inetAddress = enumIpAddr.nextElement();
		        if (!inetAddress.isLoopbackAddress()) {
		            return inetAddress.getHostAddress();
		        }
		    }
		}
		return null;
	}

	/**
	 * Caches up to 30 responses. Putting a key that is already present replaces its value but
	 * keeps its original place in the insertion order.
	 */
	public void addRequestResponseToHistory(String request, String response) {
		mResponseHistory.put(request, response);		
		// The size is checked after the insertion. For example, the 31st distinct request raises
		// the size to 31, and the first-inserted key is then removed, bringing it back to 30.
		if (mResponseHistory.size()>30) {
			Set<String> k = mResponseHistory.keySet();// return a Set of the key object
			// The key set's iterator follows insertion order, so its first element is the oldest
			// cached request.
			mResponseHistory.remove(k.iterator().next());//remove the first
		}
	}
	
	public boolean isRequestInHistory(String request) {
		return mResponseHistory.containsKey(request);
	}

	/**
	 * Returns null for a request that is not cached. Because of the containsKey check, a request
	 * cached with a null response also returns null.
	 */
	public String getResponseFromHistory(String request) {
		if (mResponseHistory.containsKey(request))
		{
			return mResponseHistory.get(request);
		}
		return null;
	}
	
	public DatabaseHelper.ItineraryDBWrapper[] getItineraryHistory() {
		return _itineraryHistory;
	}

	public void setItineraryHistory(DatabaseHelper.ItineraryDBWrapper[] itineraryHistory) {
		_itineraryHistory = itineraryHistory;
	}

	public int getSelectedAlternativeIdx() {
		return _selectedAlternativeIdx;
	}

	public void setSelectedAlternativeIdx(int _selectedAlternativeIdx) {
		this._selectedAlternativeIdx = _selectedAlternativeIdx;
	}
	
	public Location getLocation() {
		// Return the last known geolocation 
		return _curLocation;
	}
	
	/**
	 * Store the new, most-recent geolocation in memory
	 * @param newCurLocation
	 */
	public void setLocation(Location newCurLocation) {
		// We don't set the location to 'null', since that breaks the location availability test. 
		if (newCurLocation != null) {
			_curLocation = newCurLocation;
		    if (_isDebugBuild) {
		    	android.util.Log.i("Garnevik", "AppState.setLocation(): New lat = " + _curLocation.getLatitude());
		    	android.util.Log.i("Garnevik", "AppState.setLocation(): New lng = " + _curLocation.getLongitude());
		    	android.util.Log.i("Garnevik", "AppState.setLocation(): New acc = " + _curLocation.getAccuracy());
		    }
		}
	}

	/**
	 * Returns false when no location has been stored. Otherwise it needs a current geocenter,
	 * because its bounds are read without a null check.
	 */
	public boolean isCurLocWithinBounds() {
	    boolean isWithinCityBounds = false;
	    GeoCenter gc = getCurGeocenter();
	    Location loc = getLocation();
	    
    	if (loc != null)
    	{
    		// All four comparisons are inclusive. For example, with Boston's bounds, a latitude of
    		// 42.36 lies between 42.225467 and 42.406221 and a longitude of -71.06 lies between
    		// -71.197007 and -70.948704, so the method returns true.
    		if (loc.getLatitude() >= gc.getBoundsSWLat()  &&  loc.getLatitude() <= gc.getBoundsNELat()  &&  loc.getLongitude() >= gc.getBoundsSWLng()  &&  loc.getLongitude() <= gc.getBoundsNELng())
    			isWithinCityBounds = true;

    		if (_isDebugBuild) {
        		android.util.Log.d("Garnevik", "LAT: " + gc.getBoundsSWLat() + " < " + loc.getLatitude() + " < " + gc.getBoundsNELat());
        		android.util.Log.d("Garnevik", "LNG: " + gc.getBoundsSWLng() + " < " + loc.getLongitude() + " < " + gc.getBoundsNELng());
        		android.util.Log.d("Garnevik", "isWithinCityBounds = " + isWithinCityBounds);
    		}
    	}

    	return isWithinCityBounds;
	}
	
	public Itinerary getItinerary() {
		return _itinerary;
	}
	public void setItinerary(Itinerary itinerary) {
		this._itinerary = itinerary;
	}

	public Itinerary getAlternatives() {
		return _alternatives;
	}

	public void setAlternatives(Itinerary _alternatives) {
		this._alternatives = _alternatives;
	}

	public SearchParams getSearchParams() {
		return _searchParams;
	}
	public void setSearchParams(SearchParams _searchParams) {
		this._searchParams = _searchParams;
	}

	private Boolean bNewItinerary;
	

	/**
	 * Setting the same index again does nothing and notifies no one, so listeners only hear about
	 * real changes.
	 */
	public void setSelectedPlaceIdx(int newSelectedPlaceIdx) {
		if (this.selectedPlaceIdx != newSelectedPlaceIdx) {
			this.selectedPlaceIdx = newSelectedPlaceIdx;
			// Notify all registered listeners, so they can paint and display the new place 
			for (OnCurrentPlaceChangedListener l:mOnCurrentPlaceChangedListeners)
				l.onCurrentPlaceChanged(this.selectedPlaceIdx);
		}
	}

	public int getSelectedPlaceIdx() {
		return selectedPlaceIdx;
	}

	/**
	 * Check if the currently SelectedPlace is a Start/End point. These cannot be removed from the Itinerary
	 * @return
	 */
	public boolean isSelectedPlaceStartOrEndNode() {
		// Requires a current itinerary and a selected index that lies within its route nodes.
		// Otherwise the get call throws.
		ArrayList<RouteNode> routeNodes = getItinerary().getRouteNodes();
		Place place = routeNodes.get(getSelectedPlaceIdx()).getSelectedPOI();
		return (place.isStartNode() ||  place.isEndNode());
	}
	
	/**
	 * Does nothing when there is no itinerary or when placeIdx is at or beyond the number of route
	 * nodes. Listeners are notified only after the route node has switched its selected POI.
	 */
	public void setAlternativePlace(int placeIdx, int alternativePlacePos) {
		Itinerary itinerary = getInstance().getItinerary();
		if (itinerary != null) {
			ArrayList<RouteNode> routeNodes = itinerary.getRouteNodes();
			if (routeNodes != null && routeNodes.size() > placeIdx) {
		    	routeNodes.get(placeIdx).setSelectedPOIIdx(alternativePlacePos, true);
				for (OnAlternativePlaceChangedListener l:mOnAlternativePlaceChangedListeners)
					l.onAlternativePlaceChanged(placeIdx, alternativePlacePos);
			}			
		}
	}
	
	/**
	 * Removes the place at placeIdx from the Itinerary. Note, you should call this only if it's
	 * not a START/END POI. 
	 */
	public void removePlaceFromItinerary(int placeIdx) {
		// Selection moves to the previous place, and index 0 stays at 0. For example, removing
		// index 3 selects index 2. The field is written directly, so OnCurrentPlaceChanged
		// listeners are not told about this change.
		selectedPlaceIdx = placeIdx > 0 ? placeIdx-1 : 0;
		// The index must be valid, because ArrayList.remove throws IndexOutOfBoundsException
		// otherwise. Start and end nodes can be detected first with isSelectedPlaceStartOrEndNode.
		getItinerary().getRouteNodes().remove(placeIdx);
		// The false argument tells listeners this was a single removal, whereas
		// notifyRebuildItineraryDone passes true after a full rebuild.
		for (OnItineraryChangedListener l:mOnItineraryChangedListeners)
			l.onItineraryChanged(false);
	}

	/**
	 * Changes no state itself. The caller invokes it after replacing or rebuilding the itinerary
	 * so that listeners redraw with isRebuilt set to true.
	 */
	public void notifyRebuildItineraryDone() {
		// Notify all registered listeners that the Itinerary was rebuilt 
		for (OnItineraryChangedListener l:mOnItineraryChangedListeners)
			l.onItineraryChanged(true);
	}

	
	public Facebook getFacebook() {
		return mFacebook;
	}

	public void setFacebook(Facebook facebook) {
		mFacebook = facebook;
	}
	
	/**
	 * setFacebook must have been called first, because the stored token and expiry are pushed into
	 * mFacebook. When nothing is saved, the token is null and the expiry is 0, and the method
	 * returns whatever mFacebook.isSessionValid() reports for those values.
	 */
	public boolean restoreFBSession() {
		SharedPreferences savedSession = getSharedPreferences("fb_session", MODE_PRIVATE);
	    mFacebook.setAccessToken(savedSession.getString("fb_access_token", null));
	    mFacebook.setAccessExpires(savedSession.getLong("fb_expires_in", 0));
	    return mFacebook.isSessionValid();
	}
	
	/**
	 * Writes the token and expiry synchronously with commit and returns whether the write
	 * succeeded. restoreFBSession reads these values back under the same keys.
	 */
	public boolean saveFBSession() {
		SharedPreferences.Editor editor = getSharedPreferences("fb_session", MODE_PRIVATE).edit();	    
	    editor.putString("fb_access_token", mFacebook.getAccessToken());
	    editor.putLong("fb_expires_in", mFacebook.getAccessExpires());
	    return editor.commit();
	}
	
	/**
	 * Clearing the whole fb_session file also removes the name stored by setFacebookName.
	 */
	public void clearFBSession() {
	    SharedPreferences.Editor editor = getSharedPreferences("fb_session", MODE_PRIVATE).edit();
	    editor.clear();
	    editor.commit();
	    
	}
	
	/**
	 * Loads nothing into memory. It only reports whether the token, the secret and the handle are
	 * all present, and the getters below read each one on demand.
	 */
	public boolean restoreTwitterSession() {
		SharedPreferences savedSession = getSharedPreferences("twitter_session", MODE_PRIVATE);
		String oauthTokenKey = savedSession.getString("twitter_oauth_token", null);
		String oauthTokenSecretKey = savedSession.getString("twitter_oauth_token_secret", null);
		String handle = savedSession.getString("twitter_handle", null);
		return (oauthTokenKey != null && oauthTokenSecretKey != null && handle != null);
	}

	/**
	 * A null argument removes that key when the edit is committed, so restoreTwitterSession would
	 * then report false.
	 */
	public boolean saveTwitterSession(String oauthToken, String oauthTokenSecret, String handle) {
		SharedPreferences.Editor editor = getSharedPreferences("twitter_session", MODE_PRIVATE).edit();
		editor.putString("twitter_oauth_token", oauthToken);
		editor.putString("twitter_oauth_token_secret", oauthTokenSecret);
		editor.putString("twitter_handle", handle);
		return editor.commit();
	}

	public void clearTwitterSession() {
	    SharedPreferences.Editor editor = getSharedPreferences("twitter_session", MODE_PRIVATE).edit();
	    editor.clear();
	    editor.commit();
	}

	public String getTwitterOauthToken() {
		SharedPreferences savedSession = getSharedPreferences("twitter_session", MODE_PRIVATE);
		return savedSession.getString("twitter_oauth_token", null);
	}

	public String getTwitterOauthTokenSecret() {
		SharedPreferences savedSession = getSharedPreferences("twitter_session", MODE_PRIVATE);
		return savedSession.getString("twitter_oauth_token_secret", null);
	}

	public String getTwitterHandle() {
		SharedPreferences savedSession = getSharedPreferences("twitter_session", MODE_PRIVATE);
		return savedSession.getString("twitter_handle", null);
	}

	/**
	 * Stored in the same preferences file as the Facebook token, so clearFBSession erases it as
	 * well.
	 */
	public void setFacebookName(String name) {
		SharedPreferences.Editor editor = getSharedPreferences("fb_session", MODE_PRIVATE).edit();	    
	    editor.putString("fb_name", name);
	    editor.commit();
	}

	/**
	 * @return Facebook user name 
	 */
	public String getFacebookName() {
		SharedPreferences savedSession = getSharedPreferences("fb_session", MODE_PRIVATE);
	    return savedSession.getString("fb_name", null);
	}
	
	/**
	 * Returns the shared static array itself, so callers must not modify its elements.
	 */
	public static String[] getFBPermissions() {
		return fbPermissions;
	}

	public Profile getProfile() {
		return _profile;
	}
	
	public void setProfile(Profile profile) {
		_profile = profile;
	}
	
	/**
	 * Safe to call repeatedly. Init runs only until it has completed, and an existing profile is
	 * reloaded instead of being recreated.
	 */
	public void loadProfile() {				// Load it outside onResume/onStart/onCreate of the activities, so it's available when we need it
		try {
			if (!_isInitCompleted)
				Init();
			// isProfileLoaded is reset only when a new Profile is created. A reload of an existing
			// profile leaves the flag unchanged.
			if (_profile == null) {
				_profile = new Profile(this.getResources(),this);
				isProfileLoaded = false;
			}
			_profile.Load(this.getResources());
		} catch (Exception ex){
			android.util.Log.e("Garnevik","Exception:", ex);
		}
	}
	
	/**
	 * Returns false when there is no profile. Otherwise the current default categories are passed
	 * along, and Profile.Save determines the result.
	 */
	public boolean saveProfile() {
		return _profile != null ? _profile.Save(mDefaultCategories) : false;
	}

	public ArrayList<Category> getAvailCategories() {
		return availCategories;
	}

	public void setAvailCategories(ArrayList<Category> availCategories) {
		this.availCategories = availCategories;
	}
	
	public ArrayList<Category> getDefaultCategories() {
		return mDefaultCategories;
	}

	public void setDefaultCategories(ArrayList<Category> defaultCategories)
	{
		this.mDefaultCategories = defaultCategories;
	}
	
	public int getState() {
		return _state;
	}

	public void setState(int _state) {
		this._state = _state;
	}
	
	public int getRefineCategoryIdx() {
		return _refineCategoryIdx;
	}

	public void setRefineCategoryIdx(int _refineCategoryIdx) {
		this._refineCategoryIdx = _refineCategoryIdx;
	}
	
	public RequestStatus getRequestStatus() {
		return _reqStatus;
	}

	public void setRequestStatus(RequestStatus _reqStatus) {
		this._reqStatus = _reqStatus;
	}
	
	/**
	 * Uses "0" to mean not yet read, so the value must already be non-null, which Init guarantees.
	 * A successful lookup fills both the version name and the version code. If the package lookup
	 * fails, the value stays "0" and the next call tries again.
	 */
	public String getAppVersion() {
		if (!_appVersion.equals("0"))
			return _appVersion;
		
		//otherwise Build Version String and Version Code
		_appVersion = "0";
		PackageManager pm;
		try {
			pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			_appVersionCode = pi.versionCode;
			_appVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException nnf) {
			android.util.Log.e("Garnevik", "Exception:", nnf);
		}			
		return _appVersion;
	}
	
	/**
	 * Cached once it is non-zero. Until then, every call queries the PackageManager and also
	 * refreshes _appVersion.
	 */
	public int getAppVersionCode() {
		if (_appVersionCode != 0)
			return _appVersionCode;
		
		//otherwise Build Version String and Version Code
		PackageManager pm;
		try {
			pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			_appVersionCode = pi.versionCode;
			_appVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException nnf) {
			android.util.Log.e("Garnevik", "Exception:", nnf);
		}
		return _appVersionCode;		
	}
	
	/**
	 * Determines whether to always show time in 24-hour format.
	 * 
	 * @return true if time should be in 24-hour format, false if time should be in 12-hour format.
	 */
	
	public boolean is24HourFormat() {

		// Follows the device's system setting for the 12- or 24-hour clock, so the result can
		// change while the app is running.
		return DateFormat.is24HourFormat(this);

	}
	
	public int getAlternativesPlaceDetailsIdx() {
		return mAlternativesPlaceDetailsIdx;	
	}
	  
	public void setAlternativesPlaceDetailsIdx(int mPlaceDetailsInstance) {
		this.mAlternativesPlaceDetailsIdx = mPlaceDetailsInstance;
	}

	public String getCurLocStreetAddress() {
		return mCurLocStreetAddress;
	}

	public void setCurLocStreetAddress(String mCurStreetAddr) {
	    if (_isDebugBuild) {
	    	android.util.Log.i("Garnevik", "AppState.setCurLocStreetAddress: New addr: " + mCurStreetAddr);
	    }
		this.mCurLocStreetAddress = mCurStreetAddr;
	}

	public long getCurLocStreetAddressTime() {
		return mCurLocStreetAddressTime;
	}

	public void setCurLocStreetAddressTime(long mCurLocStreetAddressAge) {
		this.mCurLocStreetAddressTime = mCurLocStreetAddressAge;
	}


	public String getAppUUID() {
		return mAppUUID;
	}

	public void setAppUUID(String mAppUUID) {
		this.mAppUUID = mAppUUID;
	}
	
	public String getReviewsProvider() {
		return mReviewsProvider;
	}
	
	public void setReviewsProvider(String mReviewsProvider) {
		this.mReviewsProvider = mReviewsProvider;
	}
	
	public Place getPlace() {
		return mPlace;
	}

	public void setPlace(Place mPlace) {
		this.mPlace = mPlace;
	}

    /**
     * Supported GeoCenters, keyed by their ID
     * @return
     */
    public LinkedHashMap<String, GeoCenter> getGeoCenters() {
    	return _supportedGeoCenters;
    }
    
    public void setGeoCenters(LinkedHashMap<String, GeoCenter> geocenters) {
    	_supportedGeoCenters = geocenters;
    }
    
    /**
     * Returns null for an id that is not among the supported geocenters. After Init, only the
     * build city's id is present.
     */
    public GeoCenter getGeocenterByID(String id) {
    	return _supportedGeoCenters.get(id);
    }
    
    public GeoCenter getCurGeocenter() {
    	return mCurGeocenter;
    }
    
    /**
     * Calls getInstance only to check the debug flag. The geocenter is stored without a null
     * check, and that logging line would dereference it.
     */
    public void setCurGeocenter(GeoCenter geocenter) {
    	mCurGeocenter = geocenter;
    	if(getInstance().isDebugBuild()){
    		android.util.Log.i("Garnevik", "setCurGeocenter = "+ mCurGeocenter.getDisplayName());
    	}
    }
    
    public String getServerURL() {
    	return mServerURL;
    }
    
    public void setServerURL(String serverURL) {
    	mServerURL = serverURL;
    }
    
	public boolean isUseMultiPaneCategories() {
		return useMultiPaneCategories;
	}

	public void setUseMultiPaneCategories(boolean useMultiPaneCategories) {
		this.useMultiPaneCategories = useMultiPaneCategories;
	}
	
	public Itinerary getLastItinerary(){
		return _lastItinerary;
	}
	
	public void setLastItinerary(Itinerary lastItinerary){
		_lastItinerary=lastItinerary;
	}
	
	public boolean isDebugBuild() {
		return _isDebugBuild;
	}

	/**
	 * Always returns true. No state here affects the result.
	 */
	public boolean isCalcPtLocally() {
		return true;
	}
	
	public String getBuildType() {
		return _buildType;
	}
	
	public ArrayList<Place> getTopSights() {
		return mTopSights;
	}

	public void setTopSights(ArrayList<Place> mTopSights) {
		this.mTopSights = mTopSights;
	}

	/**
	 * Returns the density of the device
	 * @return mdpi, ldpi, hdpi, xhdpi, tvdpi, honeycomb, nopanes, sw600dp
	 */
	public String getDeviceDensity() {
		return mDeviceDensity;
	}

	public void setDeviceDensity(String density) {
		this.mDeviceDensity = density;
	}

	public ArrayList<Preset> getPresets() {
		return _presets;
	}

	public void setPresets(ArrayList<Preset> presets) {
		_presets=presets;
	}

	public int getSelectedPresedIdx() {
		return _selectedPresedIdx;
	}

	public void setSelectedPresedIdx(int selectedPresedIdx) {
		_selectedPresedIdx=selectedPresedIdx;
	}
	
	public String getInstallationID() {
		return _installationID;
	}

	public void setInstallationID(String installationID) {
		_installationID = installationID;
	}
	
	/**
	 * Each listener set holds strong references, so a registered screen stays reachable until the
	 * matching remove method is called.
	 */
	public void addOnCurrentPlaceChangedListener(OnCurrentPlaceChangedListener l) {
		mOnCurrentPlaceChangedListeners.add(l);
	}
	
	public void removeOnCurrentPlaceChangedListener(OnCurrentPlaceChangedListener l) {
		mOnCurrentPlaceChangedListeners.remove(l);
	}	
	
	public void addOnAlternativePlaceChangedListener(OnAlternativePlaceChangedListener l) {
		mOnAlternativePlaceChangedListeners.add(l);
	}
	
	public void removeOnAlternativePlaceChangedListener(OnAlternativePlaceChangedListener l) {
		mOnAlternativePlaceChangedListeners.remove(l);
	}	
	
	public void addOnItineraryChangedListener(OnItineraryChangedListener l) {
		mOnItineraryChangedListeners.add(l);
	}
	
	public void removeOnItineraryChangedListener(OnItineraryChangedListener l) {
		mOnItineraryChangedListeners.remove(l);
	}	
	private String packageName;
	private String resolution;
	/**
	 * Reads a value stored through set_PackageName. It is separate from the Context method
	 * getPackageName, which getAppVersion uses.
	 */
	public String get_PackageName() {
		return packageName;
	}

	public void set_PackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
}
