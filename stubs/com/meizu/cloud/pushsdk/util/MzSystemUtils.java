package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the Meizu push SDK's device checks (no registry serves it), from Build's brand and
 * manufacturer.
 */
public class MzSystemUtils {

    public static boolean isHuaWei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
