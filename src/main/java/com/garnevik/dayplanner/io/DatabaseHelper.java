/*
 * Manages the app's SQLite database: address history, itinerary history, favorite itineraries and
 * favorite places. The database name includes the build city, so each city build keeps separate
 * data. Favorite itineraries are stored as their request and response strings plus serialized
 * search parameters, and favorite places as encoded POI JSON. Loading reads rows in descending _ID
 * order, so the most recently inserted favorite comes first. Every method catches and logs its
 * exceptions and reports failure through its return value: -1, false or null.
 */
package com.garnevik.dayplanner.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.model.Itinerary;
import com.garnevik.dayplanner.model.Place;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Provides access to a database of favorite places and itineraries.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static String DATABASE_NAME = "db_garnevik_" + Constants.BUILD_CITY;
	public static final String TABLE_ADDR_HISTORY = "address_history";
	public static final String TABLE_ITIN_HISTORY = "itin_history";
	public static final String TABLE_FAVORITE_ITINS = "favorite_itins";
	public static final String TABLE_FAVORITE_PLACES = "favorite_places";
	
	public static final String COL_HASH = "hash";
	public static final String COL_SHORT_NAME = "short_name";
	public static final String COL_FULL_NAME = "full_name";	
	public static final String COL_PLACES_NAMES = "places_names";
	public static final String COL_CSAM_REQ = "csam_req";
	public static final String COL_CSAM_RESPONSE = "csam_response";
	public static final String COL_ROUTE_REQ = "route_req";
	public static final String COL_ROUTE_RESPONSE = "route_response";
	public static final String COL_SEARCH_PARAMS = "search_params_blob";
	public static final String COL_POI_JSON = "poi_json";
	public static final String COL_ADDRESS = "address";	
	
	/**
	 * Constructs a new DatabaseHelper.
	 * @param context to use for locating paths to the the database.
	 */
	public DatabaseHelper(Context context) {
        // Schema version 1; raising this number makes onUpgrade drop and recreate every table.
        super(context, DATABASE_NAME, null, 1);
    }

	/**
	 * Creates the underlying database with its table names and column names.
	 */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Each execSQL runs in turn, so if one statement throws, the tables after it are not
    	// created; the error is only logged.
    	try {
    		db.execSQL("CREATE TABLE " + TABLE_ADDR_HISTORY + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        			COL_ADDRESS + " TEXT);");
    		db.execSQL("CREATE TABLE " + TABLE_ITIN_HISTORY + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        			COL_SHORT_NAME + " TEXT, " + COL_FULL_NAME + " TEXT, " + COL_CSAM_REQ + " TEXT, " + COL_CSAM_RESPONSE + " TEXT, " +
    				COL_ROUTE_REQ + " TEXT, " + COL_ROUTE_RESPONSE + " TEXT, " + 
    				COL_SEARCH_PARAMS + " BLOB)");
        	db.execSQL("CREATE TABLE " + TABLE_FAVORITE_ITINS + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        			COL_HASH + " INTEGER, " + COL_SHORT_NAME + " TEXT, " + COL_FULL_NAME + " TEXT, " +
        			COL_PLACES_NAMES + " TEXT, " + COL_CSAM_REQ + " TEXT, " + COL_CSAM_RESPONSE + " TEXT, " +
    				COL_ROUTE_REQ + " TEXT, " + COL_ROUTE_RESPONSE + " TEXT, " +
    				COL_SEARCH_PARAMS + " BLOB)");
    		db.execSQL("CREATE TABLE " + TABLE_FAVORITE_PLACES + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        			COL_HASH + " INTEGER, " + COL_POI_JSON + " TEXT);");
    	}
    	catch (SQLiteException e) {
			Log.e("Garnevik","Exception:", e);
		} 
    	catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		} 
    }

	/**
	 * Upgrades the database by dropping all tables and recreating them,
	 * so all stored history and favorites are lost.
	 */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    	Log.d("Garnevik","Upgrading database.");

    	try {
    	
	 		// Deletes the previous version of the tables.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDR_HISTORY);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITIN_HISTORY);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE_ITINS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE_PLACES);
			
			// Recreates the tables.
			onCreate(db);
    	}
    	catch (SQLiteException e) {
			Log.e("Garnevik","Exception:", e);
		} 
    	catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		} 
    }
	
	/**
	 * Writes the itinerary into favorite_itins. A positive row ID updates that row, otherwise a
	 * new row is inserted. On insert the result is the new row ID, or -1 on failure. On update it
	 * is the value update() returns, the number of rows changed.
	 */
	public long saveOrUpdateItineraryInFavorites(Itinerary itinerary) {
		
		boolean update = false;
		long rowId = -1;
		if (itinerary.getRowID() > 0) {
			update = true;
			rowId = itinerary.getRowID();
		}
		// The search parameters come from AppState, not from the itinerary passed in, and are
		// stored as a Java-serialized byte blob.
		SearchParams sp = AppState.getInstance().getSearchParams();
	    byte[] searchParamsByteArray;
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    ObjectOutput out;
		try {
			out = new ObjectOutputStream(bos);
		    out.writeObject(sp);
			out.close();
		} catch (IOException e) {
			// A serialization failure is only logged, and whatever bytes reached the stream are
			// still stored below.
			Log.e("Garnevik","Exception:", e);	
		}
	    searchParamsByteArray = bos.toByteArray();
	    
		try {
			itinerary.GenerateTitle();
			itinerary.GenerateTitlePlaces();
			ContentValues itinVals = new ContentValues(9);
			// The hash is taken from the route response string. A null route response throws here,
			// is caught below, and leaves rowId at its initial value.
			itinVals.put(COL_HASH, itinerary.getRouteResponse().hashCode());
			itinVals.put(COL_SHORT_NAME, itinerary.getTitle1());
			itinVals.put(COL_FULL_NAME, itinerary.getTitle2());
			itinVals.put(COL_PLACES_NAMES, itinerary.getTitlePlaces());
			itinVals.put(COL_CSAM_REQ, itinerary.getCsamRequest());
			itinVals.put(COL_CSAM_RESPONSE, itinerary.getCsamResponse());
			itinVals.put(COL_ROUTE_REQ, itinerary.getRouteRequest());
			itinVals.put(COL_ROUTE_RESPONSE, itinerary.getRouteResponse());
			itinVals.put(COL_SEARCH_PARAMS, searchParamsByteArray);
			if (update) {
				// The WHERE clause is built by concatenating the numeric row ID.
				rowId = getWritableDatabase().update(TABLE_FAVORITE_ITINS, itinVals, "_ID=" + rowId, null); 
			}
			else {
				// COL_SHORT_NAME is the nullColumnHack column that insert() uses if the value set
				// is empty.
				rowId = getWritableDatabase().insert(TABLE_FAVORITE_ITINS, COL_SHORT_NAME, itinVals);
			}
		}
	    catch (android.database.sqlite.SQLiteException s) {
	    	Log.e("Garnevik","Exception:", s);
	    }
	    catch (Exception e) {
	    	Log.e("Garnevik","Exception:", e);
	    }
	    
	    return rowId;
	    
	}
	
	/**
	 * Returns the favorite itineraries as raw column values, newest first. Returns null if the
	 * query throws before the array is created.
	 */
	public ItineraryDBWrapper[] loadFavoriteItineraries() {
		
		Cursor itinFavsCursor;
		ItineraryDBWrapper[] itinFavs = null;
		
		try {	
			final SQLiteDatabase dbRead = getReadableDatabase();
			itinFavsCursor = dbRead.rawQuery("SELECT " + "_ID, " + COL_HASH + "," +
					COL_SHORT_NAME + "," + COL_FULL_NAME + "," + COL_PLACES_NAMES + "," +
    				COL_CSAM_REQ + "," + COL_CSAM_RESPONSE + "," + 
    				COL_ROUTE_REQ + "," + COL_ROUTE_RESPONSE + "," +
    				COL_SEARCH_PARAMS + 
					" FROM " + TABLE_FAVORITE_ITINS + " ORDER BY _ID", null);
	
			// An empty table yields a zero-length array, and the loop below does not run.
			itinFavs = new ItineraryDBWrapper[itinFavsCursor.getCount()];
	
			// Walking backward from the last row of an ascending _ID query reverses the order. For
			// example, rows with IDs 3, 5 and 9 give index 0 = 9, 1 = 5 and 2 = 3.
			itinFavsCursor.moveToLast();  // Indices count from last entry = 0
			for (int i = 0; i < itinFavsCursor.getCount(); i++) {
				ItineraryDBWrapper wrapper = new ItineraryDBWrapper();
				itinFavs[i] = wrapper;
				itinFavs[i].rowID = itinFavsCursor.getInt(0);
				itinFavs[i].hash = itinFavsCursor.getInt(1);
				itinFavs[i].title1 = itinFavsCursor.getString(2);
				itinFavs[i].title2 = itinFavsCursor.getString(3);
				itinFavs[i].titlePlaces = itinFavsCursor.getString(4);
				itinFavs[i].csam_request = itinFavsCursor.getString(5);
				itinFavs[i].csam_response = itinFavsCursor.getString(6);
				itinFavs[i].route_request = itinFavsCursor.getString(7);
				itinFavs[i].route_response = itinFavsCursor.getString(8);
				itinFavs[i].search_params_byte_array = itinFavsCursor.getBlob(9);
				itinFavsCursor.moveToPrevious();
			}
			itinFavsCursor.close();
		}
		catch (android.database.sqlite.SQLiteException s) {
	    	Log.e("Garnevik","Exception:", s);
	    }
	    catch (Exception e) {
	    	Log.e("Garnevik","Exception:", e);
	    }
		
		return itinFavs;
		
	}
	
	/**
	 * Returns true whenever delete() does not throw, even if no row had that ID, because the
	 * deleted-row count is ignored.
	 */
	public boolean deleteFavoriteItin(long rowID) {
		
		boolean success = false;
		try {
			SQLiteDatabase dbWrite = DatabaseHelper.this.getWritableDatabase();
			dbWrite.delete(TABLE_FAVORITE_ITINS, "_ID=" + String.valueOf(rowID), null);
			dbWrite.close();
			success = true;
		} 
		catch (android.database.sqlite.SQLiteException s) {
			Log.e("Garnevik","Exception:", s);
		} 
    	catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		} 
		
		return success;
	}
	
	/**
	 * Encodes the place as POI JSON and inserts it with its hash. Returns the new row ID, or -1 on
	 * failure.
	 */
	public long savePlaceToFavorites(Place place) {
		
		long rowId = -1;
		try {
			JSONObject poiJSON;
			poiJSON = JSONEncoder.encodePOI(place, false);
			ContentValues itinVals = new ContentValues(2);
			itinVals.put(COL_HASH, poiJSON.hashCode());
			itinVals.put(COL_POI_JSON, poiJSON.toString());
			rowId = getWritableDatabase().insert(TABLE_FAVORITE_PLACES, COL_SHORT_NAME, itinVals);
		} 
		catch (android.database.sqlite.SQLiteException s) {
			Log.e("Garnevik","Exception:", s);
		} 
    	catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		} 
		
		return rowId;
	}
	
	public boolean deleteFavoritePlace(long rowID) {
		
		boolean success = false;
		try {
			SQLiteDatabase dbWrite = DatabaseHelper.this.getWritableDatabase();
			dbWrite.delete(TABLE_FAVORITE_PLACES, "_ID=" + String.valueOf(rowID), null);
			dbWrite.close();
			success = true;
		} 
		catch (android.database.sqlite.SQLiteException s) {
			Log.e("Garnevik","Exception:", s);
		} 
    	catch (Exception e) {
			Log.e("Garnevik","Exception:", e);
		} 
		
		return success;
	}
	
	/**
	 * Decodes each stored POI back into a Place, newest first. If decoding throws partway, the
	 * places already added are still returned.
	 */
	public ArrayList<Place> loadFavoritePlaces() {
		
		Cursor itinFavsCursor;
		ArrayList<Place> favoritePlaces = null;
		try {	
			final SQLiteDatabase dbRead = getReadableDatabase();
			itinFavsCursor = dbRead.rawQuery("SELECT " + "_ID, " + COL_HASH + "," +
					COL_POI_JSON + 
					" FROM " + TABLE_FAVORITE_PLACES + " ORDER BY _ID", null);
	
			favoritePlaces = new ArrayList<Place>(itinFavsCursor.getCount());
	
			itinFavsCursor.moveToLast();  // Indices count from last entry = 0
			for (int i = 0; i < itinFavsCursor.getCount(); i++) {
				Place place = new Place();
				JSONObject obj = new JSONObject(itinFavsCursor.getString(2));
				// Decoding uses the current itinerary from AppState.
				place = JSONDecoder.decodePOI(obj, AppState.getInstance().getItinerary());
				// The stored row ID and hash are set on the place so that later deletes can find
				// the row.
				place.setRowID(itinFavsCursor.getInt(0));
				place.setJsonHash(itinFavsCursor.getInt(1));
				place.setNodeType("poi");
				// Places decoded without a small icon get one from Helper.getIcon.
				if (place.getSmallIcon() == null) {
					place.setSmallIcon(Helper.getIcon(place));
				}
				favoritePlaces.add(place);
				itinFavsCursor.moveToPrevious();
			}
			itinFavsCursor.close();
		} 
		catch (android.database.sqlite.SQLiteException s) {
	    	Log.e("Garnevik","Exception:", s);
	    }
	    catch (Exception e) {
	    	Log.e("Garnevik","Exception:", e);
	    }
		
		return favoritePlaces;
		
	}


	// wrapper class for itinerary
	public class ItineraryDBWrapper {
		public long rowID;
		public int hash;
		public String title1; 		// short name
		public String title2;     	// full name
		public String titlePlaces;
		public String csam_request;
		public String csam_response;
		public String route_request;
		public String route_response;
		/**
		 * The search parameters serialized with ObjectOutputStream in
		 * saveOrUpdateItineraryInFavorites; turning them back into an object is left to the
		 * caller.
		 */
		public byte[] search_params_byte_array;
	}
	
}
