/*
 * Process-wide store for the fields of the latest push. Values live in an in-memory map, and those
 * written with save also go to the "PushData" preferences file, where a later process can read
 * them. Both methods lock the single instance, and any call that reaches prefs() needs
 * MyApp.mContext, which MyApp.onCreate sets.
 */
package com.galnero.anddiff.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnero.anddiff.MyApp;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields of the last push. Those set with save are also stored, since a clicked push starts
 * the app anew.
 */
public class PushDataManager {
    private static final String PREFS_NAME = "PushData";
    private static final PushDataManager instance = new PushDataManager();

    private final Map<String, String> mapData = new HashMap<String, String>();

    public static PushDataManager getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        return MyApp.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * With save false the value lasts only for this process; apply writes the file in the
     * background.
     */
    public synchronized void setMapData(String key, String value, boolean save) {
        mapData.put(key, value);
        if (save) {
            prefs().edit().putString(key, value).apply();
        }
    }

    /**
     * The memory map wins even when it holds null for the key; only keys never set in this process
     * fall back to the stored value and then to defaultValue.
     */
    public synchronized String getMapData(String key, String defaultValue) {
        if (mapData.containsKey(key)) {
            return mapData.get(key);
        }
        return prefs().getString(key, defaultValue);
    }
}
