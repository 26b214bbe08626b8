/*
 * Saves preference edits with a blocking commit() and sends no backup notice.
 */
package com.garnevik.dayplanner.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnevik.dayplanner.util.base.SharedPreferenceSaver;

public class LegacySharedPreferenceSaver extends SharedPreferenceSaver {

    public LegacySharedPreferenceSaver(Context context) {
        super(context);
    }

    @Override
    public void savePreferences(SharedPreferences.Editor editor, boolean backup) {
        // commit() finishes the write before returning; its success result is dropped, and the
        // backup flag is not used.
        editor.commit();
    }

}
