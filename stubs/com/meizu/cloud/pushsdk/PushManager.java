package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Meizu push SDK (no registry serves it, and the app has no receiver for its
 * answer): register logs the app id and key it was given.
 */
public class PushManager {
    public static final String TAG = "MzPush";

    public static void register(Context context, String appId, String appKey) {
        Log.i(TAG, "register appId=" + appId + " appKey=" + appKey);
    }
}
