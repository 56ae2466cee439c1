package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Huawei push receiver base class (no registry serves it): a delivered broadcast
 * that names an event goes to onEvent with the broadcast's extras.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String EXTRA_EVENT = "event";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (event != null) {
            onEvent(context, Event.valueOf(event), intent.getExtras());
        }
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
