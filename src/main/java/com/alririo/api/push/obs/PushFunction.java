package com.alririo.api.push.obs;

import android.content.Context;

import com.galnero.anddiff.push.AbstractAllPush;

import java.util.Observable;

/**
 * Hands every channel's token on to registration, and a clicked push's content to the observers.
 */
public class PushFunction extends Observable {
    private static final PushFunction instance = new PushFunction();

    public static PushFunction getInstance() {
        return instance;
    }

    public void initToken(Context context, String token) {
        AbstractAllPush.initToken(context, token);
    }

    public void setPushContent(Context context, Object content) {
        setChanged();
        notifyObservers(content);
    }

    public void removeObserver() {
        deleteObservers();
    }
}
