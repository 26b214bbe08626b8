/*
 * Abstract base for preference savers; subclasses get a Context at construction and implement
 * savePreferences, as FroyoSharedPreferenceSaver does with commit and BackupManager.
 */
package com.garnevik.dayplanner.util.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves edited preferences the way the platform allows.
 */
public abstract class SharedPreferenceSaver {

    protected Context context;

    protected SharedPreferenceSaver(Context context) {
        this.context = context;
    }

    /**
     * Saves the editor's changes; backup asks for the preferences to be backed up as well.
     */
    public abstract void savePreferences(SharedPreferences.Editor editor, boolean backup);
}
