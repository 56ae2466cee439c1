package com.galnero.anddiff.share;

import com.protostar.unity.bean.ResultString;
import com.protostar.unity.utils.GsonUtils;
import com.unity3d.player.UnityPlayer;

public class WeChatLogin {

    /** Sends a successful WeChat login's auth code to Unity. */
    public static void setAuthCodeByJava(String code) {
        UnityPlayer.UnitySendMessage("Response", "OnAuthorizeWc", GsonUtils.toJson(new ResultString(0, code)));
    }
}
