package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push SDK's client (no registry serves it). registerPush answers later,
 * on the main thread, with a broadcast of the register result to the app's receiver; the reg id is
 * kept for the install.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, final String appId, final String appKey) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MiPushCommandMessage result;
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    result = new MiPushCommandMessage(COMMAND_REGISTER, ErrorCode.ERROR_INVALID_APP, null);
                } else {
                    String regId = getRegId(app);
                    if (regId == null) {
                        regId = UUID.randomUUID().toString().replace("-", "");
                        prefs(app).edit().putString("reg_id", regId).apply();
                    }
                    result = new MiPushCommandMessage(COMMAND_REGISTER, ErrorCode.SUCCESS, Collections.singletonList(regId));
                }
                Logger.log("register result: " + result);
                app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                        .setPackage(app.getPackageName())
                        .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_REGISTER)
                        .putExtra(PushMessageReceiver.EXTRA_MESSAGE, result));
            }
        });
    }

    /** The reg id of an earlier registration, or null. */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
