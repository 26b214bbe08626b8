// Stand-in for Google Play services (not served): only the members the project calls.
package com.google.android.gms.common;

import android.content.Context;

/** The services check: they are always present here. */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }
}
