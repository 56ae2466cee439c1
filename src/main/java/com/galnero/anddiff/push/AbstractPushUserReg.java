/*
 * Registers a push token for a user with a server through AbstractPushHttp, retrying failures and
 * remembering each success. regUser skips the request when the same user and channel succeeded
 * within the last 15 days, or when the token is empty. Otherwise it builds a sorted parameter map,
 * signs it with an MD5 over its URL form, resets the retry count and starts regUserSend. The
 * static userId, isGuest and pushChannel fields hold the values of the latest call, and the
 * asynchronous callback reads them when saving. A newer regUser call therefore changes what a
 * pending older one saves.
 */
package com.galnero.anddiff.push;

import android.content.Context;
import android.util.Log;

import com.galnero.anddiff.MyApp;
import com.galnero.anddiff.utils.SysApi;
import com.galnero.anddiff.utils.UtilityExtension;
import com.google.gson.Gson;
import com.protostar.unity.utils.L;
import com.protostar.unity.utils.PrefUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

abstract class AbstractPushUserReg {

    private final static String TAG = AbstractAllPush.TAG;

    /**
     * Bounds the number of sends per regUser call. The counter is increased before each send and
     * stops at 11, so at most 10 requests go out.
     */
    private static final int TRY_USER_REG_MAX = 10;
    private static int tryUserRegCur = 0;
    private static String userId = "";
    private static String isGuest = "";
    private static int pushChannel = 0;

    static void regUser(final Context context, String isGuest, String userId, String token, int pushChannelInt, String appId, String serverId, boolean isDebug) {
        AbstractPushUserReg.userId = userId;
        AbstractPushUserReg.isGuest = isGuest;
        pushChannel = pushChannelInt;


        if (isUserHasReg(userId, pushChannelInt)) {
            L.d(TAG, "userid " + userId + " has reg.");
            return;
        }

        if ("".equals(token)) {
            L.d(TAG, "umeng token is empty.");
            return;
        }

        // appUniqueKey is the MD5 of the bundle id and the app signing string joined together,
        // both taken from SysApi.
        String bundleid = SysApi.getBundleID(MyApp.mContext) + SysApi.getAppSigning(MyApp.mContext);
        L.d(TAG, "getBundleID: " + SysApi.getBundleID(MyApp.mContext));
        L.d(TAG, "getAppSigning: " + SysApi.getAppSigning(MyApp.mContext));
        String appUniqueKey = UtilityExtension.generateMD5(bundleid);
        String appVersion = SysApi.getAppVersion(MyApp.mContext);
        // Seconds since the epoch, narrowed to int.
        int timestamp = (int) (System.currentTimeMillis() / 1000);

        // A TreeMap iterates its keys in alphabetical order, so the signed parameter string lists
        // appUniqueKey, appVersion, providerType, timestamp and token in that order.
        final Map<String, Object> map = new TreeMap<String, Object>();
        map.put("token", token);
        map.put("appUniqueKey", appUniqueKey);
        map.put("providerType", pushChannelInt);
        map.put("appVersion", appVersion);
        map.put("timestamp", timestamp);

        Log.d(TAG, "appUniqueKey:" + appUniqueKey);
        String key = "";
        String sign = UtilityExtension.generateMD5(AbstractPushHttp.mapToUrlParam(map) + "&key=" + key);
        // sign is added only after the signature is computed, so it is not part of the signed
        // string.
        map.put("sign", sign);

        // Gives each new regUser call a fresh retry budget, even if an earlier chain used up its
        // retries.
        tryUserRegCur = 0;
        regUserSend(context, map);
    }

    static void unRegUser(String oldUserId, String token, int pushChannelInt, String appId, String serverId) {
        AbstractPushHttp.unRegistry(oldUserId, serverId, new AbstractPushHttp.HttpCallback() {
            @Override
            public void onResult(boolean ret, String msg) {

            }
        });
    }

    private static void regUserSend(final Context context, final Map<String, Object> map) {
        tryUserRegCur++;
        if (tryUserRegCur > TRY_USER_REG_MAX) {
            L.d(TAG, "reg User retry MAX");
            return;
        }

        AbstractPushHttp.HttpCallback callback = new AbstractPushHttp.HttpCallback() {
            @Override
            public void onResult(boolean ret, String msg) {
                if (ret) {
                    try {

                        Gson gson = new Gson();
                        // Gson reads JSON numbers into an untyped map as doubles, so a code of 200
                        // arrives as "200.0". parseFloat and round turn that back into 200 for the
                        // comparison.
                        HashMap<String, Object> result = gson.fromJson(msg, new HashMap<String, Object>(32).getClass());
                        String code = result.get("code").toString();
                        String message = result.get("message").toString();
                        L.d(TAG, "reg User code:" + code);
                        L.d(TAG, "reg User msg :" + message);
                        if (Math.round(Float.parseFloat(code)) != 200) {
                            L.d(TAG, "reg User Failed!");
                            // A retry resends the same map, with its original timestamp and sign,
                            // with no delay.
                            regUserSend(context, map);
                        } else {
                            L.d(TAG, "reg User Success!");
                            // Success records the time stamp used by isUserHasReg and the
                            // preferences that AbstractAllPush.regUser reads on its next call.
                            saveUserReged(userId, pushChannel);

                            savePushUserInfo(context, userId, isGuest);

                        }
                    } catch (Exception ex) {
                        // A parse failure, or a missing "code" or "message" key, counts as a
                        // failed attempt and is retried.
                        ex.printStackTrace();
                        regUserSend(context, map);
                    }
                } else {
                    L.d(TAG, "reg User failed. ");
                    regUserSend(context, map);
                }
            }
        };
        AbstractPushHttp.pushHttp(userId, map, callback);
    }

    public static void clearBadge() {
        AbstractPushHttp.clearBadge();
    }

    private static boolean isUserHasReg(String userid, int pushChannel) {

        Long curTime = System.currentTimeMillis() / 1000;
        Long lastTime = Long.parseLong(UserDefault.getStringForKey("PUSH_LastPushTime", "0"));
        String lastLoginId = UserDefault.getStringForKey("PUSH_LastPushUserId", "-1");
        // The key is the user id and the channel joined by an underscore, for example "57_3". The
        // window is 15*24*3600 = 1,296,000 seconds. When nothing is stored, lastTime is 0, so the
        // elapsed time is huge and this returns false.
        if ((userid + "_" + pushChannel).equals(lastLoginId) && (curTime - lastTime) < 15 * 24 * 3600) {
            return true;
        }
        return false;
    }

    private static void saveUserReged(String userid, int pushChannel) {
        // Stored as a string of epoch seconds so that isUserHasReg can parse it back with
        // Long.parseLong.
        UserDefault.setStringForKey("PUSH_LastPushTime", String.valueOf(System.currentTimeMillis() / 1000));
        UserDefault.setStringForKey("PUSH_LastPushUserId", userid + "_" + pushChannel);

    }

    private static void savePushUserInfo(Context context, String userId, String isGuest) {
        PrefUtils.setUserid(context, userId);
        PrefUtils.setIsGuest(context, isGuest);
    }

}
