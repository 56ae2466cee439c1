/*
 * Thin wrappers over android.util.Log that always print, unlike LogUtil; d(msg) uses the default
 * tag "Unity" and the others take the caller's tag.
 */
package com.protostar.unity.utils;

import android.util.Log;

public class L {
    private static final String TAG = "Unity";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
