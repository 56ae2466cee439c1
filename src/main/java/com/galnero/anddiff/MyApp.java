package com.galnero.anddiff;

import android.app.Application;
import android.content.Context;

import com.galnero.anddiff.push.AbstractAllPush;
import com.galnero.anddiff.push.MyNotificationManager;
import com.protostar.unity.app.ConstString;

public class MyApp extends Application {
    public static Context mContext;
    /** The logged-in player's id; the Unity host sets it when a player logs in. */
    public static String userid = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        MyNotificationManager.initNotificationChannel(this);
        AbstractAllPush.init(this, ConstString.appID, ConstString.serverId, false, null);
    }
}
