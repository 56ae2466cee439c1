/*
 * Reads and writes strings in the "protostar_prefs" file of whatever Context is passed. Setters
 * use apply, so getters see a new value at once while the disk write happens later.
 * AbstractPushHttp.clearBadge reads the user id from here.
 */
package com.protostar.unity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player and push values the bridge keeps; each reads "" when unset.
 */
public class PrefUtils {
    public static final String PREFS_NAME = "protostar_prefs";
    /**
     * Public, so code outside this class can write under the same key that
     * getNotifictionResultInfo reads.
     */
    public static final String KEY_NOTIFICTION_RESULT_INFO = "notifiction_result_info";
    private static final String KEY_USERID = "userid";
    private static final String KEY_IS_GUEST = "is_guest";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserid(Context context) {
        return prefs(context).getString(KEY_USERID, "");
    }

    public static void setUserid(Context context, String userid) {
        prefs(context).edit().putString(KEY_USERID, userid).apply();
    }

    public static String getIsGuest(Context context) {
        return prefs(context).getString(KEY_IS_GUEST, "");
    }

    public static void setIsGuest(Context context, String isGuest) {
        prefs(context).edit().putString(KEY_IS_GUEST, isGuest).apply();
    }

    /** The NotifictionConfigBean JSON that the host saved. */
    public static String getNotifictionResultInfo(Context context) {
        return prefs(context).getString(KEY_NOTIFICTION_RESULT_INFO, "");
    }
}
