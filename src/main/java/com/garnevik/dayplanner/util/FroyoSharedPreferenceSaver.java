/*
 * Commits the editor's changes synchronously and, when backup is requested, tells BackupManager
 * that the app's data changed so that a backup is scheduled.
 */
package com.garnevik.dayplanner.util;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.garnevik.dayplanner.util.base.SharedPreferenceSaver;

public class FroyoSharedPreferenceSaver extends SharedPreferenceSaver {

    protected BackupManager backupManager;

    public FroyoSharedPreferenceSaver(Context context) {
        super(context);
        backupManager = new BackupManager(context);
    }

    @Override
    public void savePreferences(SharedPreferences.Editor editor, boolean backup) {
        // commit writes the changes before dataChanged is called, so a backup that runs afterwards
        // sees the saved values.
        editor.commit();
        if (backup) {
            // notify the backup manager that the preferences changed
            backupManager.dataChanged();
        }
    }

}
