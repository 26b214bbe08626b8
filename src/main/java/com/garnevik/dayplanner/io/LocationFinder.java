/*
 * Turns the typed start and end addresses of a search into coordinates with the platform Geocoder
 * and writes them into the app-wide search params. Start geocoding runs first and its failure
 * returns at once; a round trip then copies the start coordinates to the end, otherwise an
 * address-typed end is geocoded. Each lookup is biased toward the current geocenter by appending
 * its display name to the query and limiting results to its bounding box. Results come back as a
 * GeocodeStatus carrying an error code and message.
 */
package com.garnevik.dayplanner.io;

import android.location.Address;
import android.location.Geocoder;

import com.bugsense.trace.BugSenseHandler;
import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.model.SearchParams;
import com.garnevik.dayplanner.util.Constants;
import com.garnevik.dayplanner.util.Helper;
import com.garnevik.dayplanner.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationFinder
{
    /**
     * Returns success when neither location needs geocoding. Location types and addresses are read
     * from the argument, but coordinates are written to the app-wide search params rather than to
     * the argument.
     */
    public static GeocodeStatus prepareLocationCoordinatesForSearchParams(SearchParams searchParams)
    {
        // Two-slot buffer reused for both lookups: index 0 receives latitude and index 1
        // longitude.
        double[] coordinates = new double[2];
        GeocodeStatus errorStatus = new GeocodeStatus();
        errorStatus.errorCode = Constants.ERROR_SUCCESS;

        // location type 1: given by address
        if (searchParams.getStartLocationType() == 1)
        {
            String addressFrom = searchParams.getAddrFrom();
            errorStatus = forwardGeocode(addressFrom, coordinates);
            if (errorStatus.errorCode != Constants.ERROR_SUCCESS) return errorStatus;
            else
            {
                AppState.getInstance().getSearchParams().setLatFrom(coordinates[0]);
                AppState.getInstance().getSearchParams().setLngFrom(coordinates[1]);
            }
        }

        if (searchParams.isRoundtrip())
        {
            // For a round trip the end takes the start coordinates, including any that were just
            // geocoded above.
            AppState.getInstance().getSearchParams().setLatTo(AppState.getInstance().getSearchParams().getLatFrom());
            AppState.getInstance().getSearchParams().setLngTo(AppState.getInstance().getSearchParams().getLngFrom());
        }
        else
        {
            if (searchParams.getEndLocationType() == 1)
            {
                    String addressTo = searchParams.getAddrTo();
                    // A failed end lookup leaves the previous end coordinates in place, and its
                    // status is what the method returns.
                    errorStatus = forwardGeocode(addressTo, coordinates);
                    if (errorStatus.errorCode == Constants.ERROR_SUCCESS)
                    {
                            AppState.getInstance().getSearchParams().setLatTo(coordinates[0]);
                            AppState.getInstance().getSearchParams().setLngTo(coordinates[1]);
                    }
            }
        }
        return errorStatus;
    }

    /**
     * Tries up to six lookups, stopping at the first one that returns any candidate and taking
     * that list's first candidate. An IOException marks the status as failed and moves on to the
     * next attempt. The array must hold at least two elements and is left unchanged when nothing
     * is found.
     */
    private static GeocodeStatus forwardGeocode(String query, double[] coordinatesArray)
    {
        int numAttempts = 0;
        int numResults = 3;//number of address candidates requested from the geocoder
        boolean isGeocodeSuccess = false;

        List<Address> locations = null;
        
        AppState appState = AppState.getInstance();

        //status returned to the caller; error code -4 means the address could not be geocoded
        GeocodeStatus errorStatus = new GeocodeStatus();
        errorStatus.errorCode = Constants.ERROR_SUCCESS;

        Geocoder fwdGeocoder = new Geocoder(appState, Locale.US);
        String newQuery = "";
        
        while (numAttempts < 6)
        {
            numAttempts++;

            try {
                // Both the query text and the southwest and northeast bounds come from the current
                // geocenter, so a geocenter must be set before calling.
                newQuery = query + " near " + AppState.getInstance().getCurGeocenter().getDisplayName();
                locations = fwdGeocoder.getFromLocationName(newQuery, numResults,
                		appState.getCurGeocenter().getBoundsSWLat(), appState.getCurGeocenter().getBoundsSWLng(),
                		appState.getCurGeocenter().getBoundsNELat(), appState.getCurGeocenter().getBoundsNELng());
            } catch(IOException e) {
                Log.e("Cannot find coordinates for: " + newQuery + ". ", e);
                errorStatus.errorCode = Constants.ERROR_FORWARD_GEOCODE;
                errorStatus.errorMsg = "Cannot find coordinates for: " + query;

                BugSenseHandler.addCrashExtraData("error-msg", Helper.prepareCrashData("forwardGeocode.IOException. Cannot find coordinates for: " + newQuery + ". " + e.toString()));
                BugSenseHandler.sendException(e);
            }
            catch (Exception e)
            {
                Log.e("Cannot find coordinates for: " + newQuery + ". ", e);
                errorStatus.errorCode = Constants.ERROR_FORWARD_GEOCODE;
                errorStatus.errorMsg = "Cannot find coordinates for: " + query;

                BugSenseHandler.addCrashExtraData("error-msg", Helper.prepareCrashData("forwardGeocode.Exception. Cannot find coordinates for: " + newQuery + ". " + e.toString()));
                BugSenseHandler.sendException(e);
                //any other failure ends the lookup without further retries
                return errorStatus;
            }
            if (!(locations == null || locations.size() == 0)) {
                coordinatesArray[0] = locations.get(0).getLatitude();
                coordinatesArray[1] = locations.get(0).getLongitude();

                if (appState.isDebugBuild() == true)
                {
                	Log.v("FwdGeocoder found "
                            + coordinatesArray[0] + ","
                            + coordinatesArray[1] + " from this addr: "
                            + newQuery);
                }
                
                isGeocodeSuccess = true;
                // Clears an error code left by an earlier attempt that threw an IOException.
                errorStatus.errorCode = Constants.ERROR_SUCCESS;
            }

            if (numAttempts >= 6 || isGeocodeSuccess)
            {
                break;
            }
        }

        // Reached after six attempts that all threw IOException or returned no candidates; the log
        // shows the expanded query, while the returned message names only the original address.
        if (!isGeocodeSuccess) {
            String errorString = "Cannot find coordinates for: " + newQuery;
            Log.e(errorString);
            errorStatus.errorCode = Constants.ERROR_FORWARD_GEOCODE;
            errorStatus.errorMsg = "Cannot find coordinates for: " + query;
        }

        return errorStatus;
    }
}
