/*
 * Wraps android.util.Log under the fixed tag "PushSDK" and drops every message unless the static
 * flag is on; one setDeBuggable call changes the behaviour for all callers in the process.
 */
package com.alririo.api.push.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "PushSDK";
    /**
     * False at start, so d, i and e print nothing until setDeBuggable(true) runs.
     */
    private static boolean deBuggable = false;

    public static void setDeBuggable(boolean deBuggable) {
        LogUtil.deBuggable = deBuggable;
    }

    public static void d(String msg) {
        if (deBuggable) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (deBuggable) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (deBuggable) {
            Log.e(TAG, msg);
        }
    }
}
