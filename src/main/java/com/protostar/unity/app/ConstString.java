package com.protostar.unity.app;

/**
 * Keys and ids the bridge hands to the SDKs. The values are samples: replace them with the app's
 * own (see README).
 */
public class ConstString {
    /** The mid under which the feed ad is loaded and cached. */
    public static String luaFeedAD = "lua_feed_ad";
    public static String adAppId = "sample_ad_app_id";
    public static String adAppKey = "sample_ad_app_key";
    public static String appID = "sample_game_app_id";
    public static String wxAPPID = "wx0000000000000000";
    public static String umengKey = "5f00000000000000000000aa";
    public static String umengSecret = "sample0umeng0message0secret00000";
    public static String serverId = "1";
    /** Base URL of the push server; by default the one from stubs/ on this machine. */
    public static String pushServerUrl = "http://localhost:8099";
}
