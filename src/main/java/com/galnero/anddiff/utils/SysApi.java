/*
 * Reads facts about the running app from PackageManager: its package name, its version name and an
 * MD5 digest of its signing certificate. The two lookups that can fail return "" instead of
 * throwing.
 */
package com.galnero.anddiff.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SysApi {

    public static String getBundleID(Context context) {
        return context.getPackageName();
    }

    /** Hex MD5 of the signing certificate; "" when there is none. */
    public static String getAppSigning(Context context) {
        try {
            // Only the first certificate is hashed, so an app signed with several certificates
            // still yields one digest.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                // Each byte becomes two lowercase hex digits (0x0a gives "0a"), so the result has
                // 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName can itself be null when the manifest sets none; only a missing package
            // gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
