/*
 * Registers with Xiaomi push when Build.MODEL or MANUFACTURER is exactly "Xiaomi", and only in the
 * app's main process as decided by shouldInit. The app id and key come from manifest meta-data
 * with every "pro" removed. Any cached regId is passed to PushFunction, and SDK logging is routed
 * to Log.d. init returns true on such a device even when skipped in another process, and false for
 * other devices or when an exception is thrown.
 */
package com.alririo.api.push.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alririo.api.push.obs.PushFunction;
import com.alririo.api.push.utils.LogUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public abstract class AbstractXiaomiPush {
    private static final String TAG = AbstractXiaomiPush.class.getSimpleName();



    public  static boolean init(Context context){
        // The comparison is case-sensitive, so "xiaomi" or "XIAOMI" does not match.
        if ("Xiaomi".equals(Build.MODEL) || "Xiaomi".equals(Build.MANUFACTURER)){
            if (shouldInit(context)) {
                //初始化小米推送通道
                try {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    // replace removes every "pro", for example "pro123" becomes "123". A missing
                    // key makes getString return null, and the NullPointerException is caught
                    // below, so init returns false.
                    MiPushClient.registerPush(context, appInfo.metaData.getString("XIAOMI_APPID").replace("pro", ""), appInfo.metaData.getString("XIAOMI_APPKEY").replace("pro", ""));
                    String mRegId = MiPushClient.getRegId(context);
                    // When no regId is cached yet, a token reaches PushFunction only through
                    // XiaomiMessageReceiver's register callbacks.
                    if (!TextUtils.isEmpty(mRegId)) {
                        PushFunction.getInstance().initToken(context, mRegId);
                    }
                    // 打开Log
                    Logger.setLogger(context, new LoggerInterface() {

                        @Override
                        public void setTag(String tag) {
                            //do nothing
                        }

                        @Override
                        public void log(String content, Throwable t) {
                            Log.d(TAG, content, t);
                        }

                        @Override
                        public void log(String content) {
                            Log.d(TAG, content);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
            } else {
                LogUtil.d("called from other process.");
            }
            return true;
        }
        return false;
    }

    /**
     * A failure to list processes, or a null list, counts as the main process so registration
     * still happens. Otherwise the result is true only when an entry has this pid and the package
     * name as its process name.
     */
    private static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = null;
        try {
            processInfos = am.getRunningAppProcesses();
        } catch (Exception e) {
            return true;
        }
        if (processInfos == null) {
            return true;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除通知栏
     * @param context
     */
    public static void clearNotification(Context context) {
        MiPushClient.clearNotification(context);
    }
}
