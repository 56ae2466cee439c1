package com.dalsalia.huyusdk.base.newsfeed;

import android.view.ViewGroup;

/**
 * Stand-in for the feed-ad SDK's loaded ad (no registry serves it).
 */
public interface INewsFeedAD {
    /** Shows the ad in the container; its listener hears onADShow, and onADCreativeClick on a click. */
    void showAD(ViewGroup container);
}
