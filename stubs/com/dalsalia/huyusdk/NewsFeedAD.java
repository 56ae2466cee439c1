package com.dalsalia.huyusdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedADListener;
import com.dalsalia.huyusdk.base.util.ADError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the feed-ad SDK (no registry serves it, and no ad service runs here). A slot
 * without an app id or a positive spot id answers onNoAD; else onFeedADLoaded with a plain ad. A
 * preloaded ad is kept under its mid until it is shown.
 */
public class NewsFeedAD {
    private static final Map<String, INewsFeedAD> preloaded = new HashMap<String, INewsFeedAD>();

    public static synchronized boolean hasNewsFeedAD(String mid) {
        return preloaded.containsKey(mid);
    }

    public void loadNewsFeedAD(Activity activity, ViewGroup container, final ADSlot slot, final NewsFeedADListener listener) {
        if (TextUtils.isEmpty(slot.getAppId()) || slot.getSpotId() <= 0) {
            listener.onNoAD(new ADError(40001, "no ad for spot " + slot.getSpotId()));
            return;
        }
        INewsFeedAD ad = new INewsFeedAD() {
            @Override
            public void showAD(ViewGroup target) {
                synchronized (NewsFeedAD.class) {
                    preloaded.remove(slot.getMid(), this);
                }
                TextView view = new TextView(target.getContext());
                view.setText("AD");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADCreativeClick(v);
                    }
                });
                target.addView(view);
                listener.onADShow();
            }
        };
        if (slot.isPreload()) {
            synchronized (NewsFeedAD.class) {
                preloaded.put(slot.getMid(), ad);
            }
        }
        listener.onFeedADLoaded(ad);
    }
}
