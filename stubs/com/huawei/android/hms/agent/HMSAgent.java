package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * Stand-in for the Huawei HMS agent (no registry serves it, and no HMS core runs here): connect and
 * token requests answer 0 once init was given the Application, else NOT_INITED.
 */
public class HMSAgent {
    public static final int NOT_INITED = -1000;

    private static Application application;

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(application != null ? 0 : NOT_INITED);
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            handler.onResult(application != null ? 0 : NOT_INITED);
        }
    }
}
