/*
 * Chooses one push channel at start-up and registers the current user with it. init tries the
 * Xiaomi, Meizu and Huawei wrappers in that order, and each one that succeeds overwrites
 * currentChannel. UMENG is used only when none of them succeeded. initUser and initToken each
 * store their half of the data and call regUser, so they may be called in either order. regUser
 * does nothing until the user id, token and guest flag are all non-empty. It then checks the id
 * and guest flag saved in preferences to decide whether an old id must be unregistered before the
 * new one is registered through AbstractPushUserReg.
 */
package com.galnero.anddiff.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alririo.api.push.listener.PushListener;
import com.alririo.api.push.obs.PushFunction;
import com.alririo.api.push.sdk.AbstractHuaWeiPush;
import com.alririo.api.push.sdk.AbstractMeiZuPush;
import com.alririo.api.push.sdk.AbstractUmengPush;
import com.alririo.api.push.sdk.AbstractXiaomiPush;
import com.alririo.api.push.utils.LogUtil;
import com.protostar.unity.utils.L;
import com.protostar.unity.utils.PrefUtils;

public abstract class AbstractAllPush {
    public final static String TAG = AbstractAllPush.class.getSimpleName();

    static boolean isDebug = false;

    private static String appId = "";
    private static String serverId = "";

    public enum PushChannel {
        /**
         * The numbers are what the listener and the server receive as the provider type, not the
         * ordinal positions.
         */
        UNKONWN(0), XIAOMI(2), HUAWEI(3), MEIZU(4), UMENG(6);

        private final int value;

        PushChannel(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Stays UNKONWN until a vendor init succeeds, which is how init detects that it must fall back
     * to UMENG.
     */
    public static PushChannel currentChannel = PushChannel.UNKONWN;

    private static String userId = "";
    private static String token = "";
    /**
     * "0" takes the non-guest path in regUser; the guest path treats a saved "1" as a guest.
     */
    private static String isGuest = "0";

    public static void init(Context context, String appId, String serverId, boolean isDebug, PushListener pushListener) {
        AbstractAllPush.isDebug = isDebug;
        AbstractAllPush.appId = appId;
        AbstractAllPush.serverId = serverId;

        LogUtil.setDeBuggable(true);

        // All three vendor checks run. If both the Xiaomi and Huawei inits succeed, the channel
        // ends as HUAWEI (3), but the Xiaomi badge is still cleared.
        if (AbstractXiaomiPush.init(context)) {
            //小米角标
            L.d("clearBadge---init");
            clearBadge(context);
            currentChannel = PushChannel.XIAOMI;
            L.d(TAG, "using xiaomi push");
        }

        if (AbstractMeiZuPush.init(context)) {
            currentChannel = PushChannel.MEIZU;
            L.d(TAG, "using meizu push");
        }

        if (AbstractHuaWeiPush.init(context)) {
            currentChannel = PushChannel.HUAWEI;
            L.d(TAG, "using huawei push");
        }

        if (currentChannel == PushChannel.UNKONWN) {
            currentChannel = PushChannel.UMENG;
            AbstractUmengPush.init(context, "", isDebug);
            L.d(TAG, "using umeng push");
        }
        // Reports the numeric value of the chosen channel, for example 6 when it fell back to
        // UMENG.
        if (pushListener != null) {
            PushFunction.getInstance().removeObserver();
            pushListener.pushType(currentChannel.getValue());
        }

    }

    public static String getUserId() {
        return userId;
    }

    public static void initUser(Context context, String userId, String isGuest) {
        L.d(TAG, "current channel: " + currentChannel);
        L.d(TAG, "got userid: " + userId);
        AbstractAllPush.userId = userId;
        AbstractAllPush.isGuest = isGuest;
        regUser(context);
    }

    public static void initToken(Context context, String token) {
        L.d(TAG, "current channel: " + currentChannel);
        L.d(TAG, "got token: " + token);
        AbstractAllPush.token = token;
        regUser(context);
    }

    private static void regUser(Context context) {
        // Whichever of initUser or initToken arrives first only stores its value; registration
        // starts when the second one completes the set.
        if (userId != null && token != null && isGuest != null && !userId.isEmpty() && !token.isEmpty() && !isGuest.isEmpty()) {
            String oldUserId = PrefUtils.getUserid(context);

            // For a non-guest, a saved id that differs is unregistered first. For example, saved
            // "42" and new "57" lead to unRegUser("42") and then regUser("57"). If the id is the
            // same, only regUser runs, and AbstractPushUserReg may skip it as recent.
            if ("0".equals(isGuest)) {
                if (!TextUtils.isEmpty(oldUserId)) {
                    if (!TextUtils.equals(oldUserId, userId)) {
                        AbstractPushUserReg.unRegUser(oldUserId, token, currentChannel.getValue(), appId, serverId);
                    }
                }
                AbstractPushUserReg.regUser(context, isGuest, userId, token, currentChannel.getValue(), appId, serverId, isDebug);
            } else {
                // The guest path registers with the saved guest flag rather than the new one. It
                // does nothing when no flag was saved.
                String oldIsGuest = PrefUtils.getIsGuest(context);
                if (!TextUtils.isEmpty(oldIsGuest)) {
                    if ("".equals(oldUserId)) {//之前没有注册过推送
                        AbstractPushUserReg.regUser(context, oldIsGuest, userId, token, currentChannel.getValue(), appId, serverId, isDebug);
                    } else {
                        // When the saved flag is "0" or the id is unchanged, nothing is sent at
                        // all.
                        if ("1".equals(oldIsGuest) && !TextUtils.equals(oldUserId, userId)) {//之前是游客且和userID不一样
                            AbstractPushUserReg.unRegUser(oldUserId, token, currentChannel.getValue(), appId, serverId);
                            AbstractPushUserReg.regUser(context, oldIsGuest, userId, token, currentChannel.getValue(), appId, serverId, isDebug);
                        }
                    }
                }

            }

        } else {
            L.d(TAG, "reg user not ready");
        }
    }

    public static void clearBadge(Context context) {
        L.d("clearBadge---clearBadge");
        // Exact, case-sensitive match on either the device model or the manufacturer string.
        if ("Xiaomi".equals(Build.MODEL) || "Xiaomi".equals(Build.MANUFACTURER)) {
            L.d("clearBadge===clearBadge");
            AbstractPushUserReg.clearBadge();
            AbstractXiaomiPush.clearNotification(context);
        }
    }

}
