/*
 * Sets up the Huawei push channel only on Huawei devices whose EMUI level from SystemUtil is 11 or
 * higher. init starts the HMS agent with the application and returns whether it did so. initInfo
 * later requests a push token and connects HMS from an Activity. Both helpers only log the result
 * codes their callbacks receive.
 */
package com.alririo.api.push.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.alririo.api.push.utils.LogUtil;
import com.alririo.api.push.utils.SystemUtil;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public abstract class AbstractHuaWeiPush {


    public static boolean init(Context context){
        if (MzSystemUtils.isHuaWei() && SystemUtil.getEMUI()>= 11) {
            //初始化华为推送通道
            HMSAgent.init((Application)context);
            return true;
        }
        return false;
    }

    public static void initInfo(Activity context){
        if (MzSystemUtils.isHuaWei() && SystemUtil.getEMUI() >= 11) {
            // The token request is issued before the connect call, and neither result is returned,
            // only logged by the callbacks below.
            getToken();
            connect(context);
        }
    }

    // 获取token
    private static void getToken(){
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                LogUtil.i( "getToken==" + rtnCode + "====>");
            }
        });
    }

    // 连接HMS
    private static void connect(Activity context){
        HMSAgent.connect(context, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                LogUtil.i("connect==" + rst + "====>");
            }
        });
    }
}
