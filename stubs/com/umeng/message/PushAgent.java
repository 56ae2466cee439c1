package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import java.util.ArrayDeque;
import java.util.UUID;

/**
 * Stand-in for Umeng push's PushAgent (no registry serves it). register answers with a device
 * token kept for the install, or fails without an app key; deliver and click play the service's
 * part for a message that arrives or is clicked.
 */
public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final ArrayDeque<Integer> shown = new ArrayDeque<Integer>();
    private int nextId = 1;
    private int displayNotificationNumber = 3;
    private int playSound;
    private int playVibrate;
    private int playLights;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
    }

    public void register(IUmengRegisterCallback callback) {
        if (TextUtils.isEmpty(UMConfigure.getAppKey())) {
            callback.onFailure("-1", "UMConfigure.init got no app key");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    /** 1 plays the sound, 2 keeps it off; the same for vibrate and lights. */
    public void setNotificationPlaySound(int mode) {
        playSound = mode;
    }

    public void setNotificationPlayVibrate(int mode) {
        playVibrate = mode;
    }

    public void setNotificationPlayLights(int mode) {
        playLights = mode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** The service delivers a message: the message handler builds and posts its notification. */
    public void deliver(UMessage msg) {
        messageHandler.dealWithNotificationMessage(context, msg);
    }

    /** The user clicked a message's notification: the click handler acts by its after_open. */
    public void click(UMessage msg) {
        if ("go_url".equals(msg.after_open)) {
            clickHandler.openUrl(context, msg);
        } else if ("go_activity".equals(msg.after_open)) {
            clickHandler.openActivity(context, msg);
        } else if ("go_custom".equals(msg.after_open)) {
            clickHandler.dealWithCustomAction(context, msg);
        } else {
            clickHandler.launchApp(context, msg);
        }
    }

    /** Posts with the effects set, keeping at most displayNotificationNumber shown. */
    void post(Notification notification) {
        notification.defaults = effect(notification.defaults, playSound, Notification.DEFAULT_SOUND);
        notification.defaults = effect(notification.defaults, playVibrate, Notification.DEFAULT_VIBRATE);
        notification.defaults = effect(notification.defaults, playLights, Notification.DEFAULT_LIGHTS);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = nextId++;
        manager.notify(id, notification);
        shown.add(id);
        while (displayNotificationNumber > 0 && shown.size() > displayNotificationNumber) {
            manager.cancel(shown.poll());
        }
    }

    private static int effect(int defaults, int mode, int flag) {
        return mode == 1 ? defaults | flag : mode == 2 ? defaults & ~flag : defaults;
    }
}
