package com.dalsalia.huyusdk.base.newsfeed;

import android.view.View;

import com.dalsalia.huyusdk.base.util.ADError;

/**
 * Stand-in for the feed-ad SDK's listener (no registry serves it).
 */
public interface NewsFeedADListener {
    void onNoAD(ADError adError);

    void onFeedADLoaded(INewsFeedAD newsFeedAD);

    void onADCreativeClick(View view);

    void onADShow();
}
