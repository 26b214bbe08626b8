/*
 * Saves preference edits without blocking and tells the inherited backup manager to back them up.
 */
package com.garnevik.dayplanner.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GingerbreadSharedPreferenceSaver extends FroyoSharedPreferenceSaver {

    public GingerbreadSharedPreferenceSaver(Context context) {
        super(context);
    }

    @Override
    public void savePreferences(SharedPreferences.Editor editor, boolean backup) {
        // apply() returns before the disk write finishes; dataChanged runs whatever the backup
        // flag says.
        editor.apply();
        
        // notify the backup manager that the preferences changed
        backupManager.dataChanged();
    }

}
