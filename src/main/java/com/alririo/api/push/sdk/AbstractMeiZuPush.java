/*
 * Registers with Meizu push on Meizu-brand devices, using the app id and key read from the
 * manifest meta-data. Returns true only when registration was called without an exception.
 */
package com.alririo.api.push.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alririo.api.push.utils.LogUtil;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public abstract class AbstractMeiZuPush {


    public static boolean init(Context context){
        LogUtil.d("--init--");
        if (MzSystemUtils.isBrandMeizu(context)){
            try {
                //初始化魅族推送通道
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getInt gives 0 when MEIZU_APPID is absent; a null metaData bundle throws
                // here, is caught below and makes init return false.
                int meizuid = appInfo.metaData.getInt("MEIZU_APPID");
                String meizukey = appInfo.metaData.getString("MEIZU_APPKEY");
                LogUtil.d("appId==" + meizuid + " appkey==" + meizukey);
                PushManager.register(context, String.valueOf(meizuid), meizukey);
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }
}
