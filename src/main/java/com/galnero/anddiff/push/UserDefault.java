/*
 * Stores strings in the "UserDefault" preferences file through MyApp.mContext, so it works only
 * after MyApp.onCreate has run. Writes use apply, which updates memory at once and saves to disk
 * in the background.
 */
package com.galnero.anddiff.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnero.anddiff.MyApp;

/**
 * Key-value strings kept in the app's SharedPreferences.
 */
public class UserDefault {
    private static final String PREFS_NAME = "UserDefault";

    private static SharedPreferences prefs() {
        return MyApp.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
