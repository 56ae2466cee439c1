/*
 * build returns the one slot this Builder has been filling, not a copy; only appId, preload,
 * spotId and mid have getters, and NewsFeedAD reads these.
 */
package com.dalsalia.huyusdk.base;

/**
 * Stand-in for the feed-ad SDK's ad request (no registry serves it).
 */
public class ADSlot {
    private String appId;
    private String appKey;
    private boolean preload;
    private int spotId;
    private String mid;
    private String userID;
    private String gameUserId;
    private String gameAppId;
    private int imageWidth;
    private int imageHeight;

    public String getAppId() {
        return appId;
    }

    public boolean isPreload() {
        return preload;
    }

    public int getSpotId() {
        return spotId;
    }

    public String getMid() {
        return mid;
    }

    public static class Builder {
        private final ADSlot slot = new ADSlot();

        public Builder setAppId(String appId) {
            slot.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            slot.appKey = appKey;
            return this;
        }

        public Builder setPreload(boolean preload) {
            slot.preload = preload;
            return this;
        }

        public Builder setSpotId(int spotId) {
            slot.spotId = spotId;
            return this;
        }

        public Builder setMid(String mid) {
            slot.mid = mid;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setGameUserId(String gameUserId) {
            slot.gameUserId = gameUserId;
            return this;
        }

        public Builder setGameAppId(String gameAppId) {
            slot.gameAppId = gameAppId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public ADSlot build() {
            return slot;
        }
    }
}
