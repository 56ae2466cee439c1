package com.galnero.anddiff.observer;

import java.util.Observable;

/**
 * Tells its observers of feed-ad events: "notifyAd" for a click, "onADShow" for a show.
 */
public class AdFeedObservable extends Observable {
    private static final AdFeedObservable instance = new AdFeedObservable();

    public static AdFeedObservable getInstance() {
        return instance;
    }

    public void notifyAd() {
        setChanged();
        notifyObservers("notifyAd");
    }

    public void onADShow() {
        setChanged();
        notifyObservers("onADShow");
    }
}
