/*
 * Reads a hidden Android system property by reflection, because android.os.SystemProperties is not
 * public API.
 */
package com.alririo.api.push.utils;

public class SystemUtil {

    /** The EMUI API level from ro.build.hw_emui_api_level; 0 when absent. */
    public static int getEMUI() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String level = (String) properties.getMethod("get", String.class, String.class)
                    .invoke(null, "ro.build.hw_emui_api_level", "0");
            // Any failure, from a missing class to a non-numeric value such as "abc", lands in the
            // catch and gives 0, the same as an absent property.
            return Integer.parseInt(level.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
