package com.galnero.anddiff.push;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractPushLog {

    /** Reports a push click of the given channel to the push server. */
    public static void sendPushLog(String userId, int providerType) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userId", userId);
        map.put("providerType", providerType);
        AbstractPushHttp.post("/push/log", map, AbstractPushHttp.logResult("sendPushLog"));
    }
}
