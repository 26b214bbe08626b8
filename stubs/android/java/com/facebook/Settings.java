// Stand-in for Facebook's Android SDK (a sign-in service, not rebuilt): only the members the
// project calls. No network: a session is made locally.
package com.facebook;

import android.content.Context;

public final class Settings {
    /** Tells Facebook of the install: nothing to tell here. */
    public static void publishInstallAsync(Context context, String applicationId) {
    }
}
