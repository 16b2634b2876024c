/*
 * Stores the favorites as one string under a fixed key in a private preferences file, so callers
 * read, edit and save the whole string each time.
 */
package com.obbetix.millinagmay.bestringtones.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the favorites string, the "*@#&" prefixed song names, across restarts.
 */
public class SharedPrefUtils {

    private static final String PREFS_NAME = "best_ringtones";
    private static final String KEY_FAVORITE = "favorite";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getFavorite(Context context) {
        // With nothing saved yet this returns the empty string, which means no favorites.
        return getPrefs(context).getString(KEY_FAVORITE, "");
    }

    public static void saveFavorite(Context context, String favorite) {
        // apply writes to disk in the background, while the new value can be read at once.
        getPrefs(context).edit().putString(KEY_FAVORITE, favorite).apply();
    }
}
