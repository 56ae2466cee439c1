/*
 * Receives Xiaomi push callbacks. Clicked notifications have their content parsed as JSON into
 * XiaoMiPushMsgExtroBean and handed to PushFunction. A successful register result passes the
 * registration id to PushFunction as the token. Pass-through and arrival callbacks only log.
 * onCommandResult and onReceiveRegisterResult each handle the register command the same way, so
 * one registration may reach initToken through both.
 */
package com.alririo.api.push.sdk;

import android.content.Context;

import com.alririo.api.push.bean.XiaoMiPushMsgExtroBean;
import com.alririo.api.push.obs.PushFunction;
import com.protostar.unity.utils.GsonUtils;
import com.alririo.api.push.utils.LogUtil;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XiaomiMessageReceiver extends PushMessageReceiver {
    /**
     * Instance state of this receiver; mRegId is set only by the two register handlers.
     */
    private String mRegId;
    private String mStartTime;
    private String mEndTime;
    private String mAlias;
    private String mTopic;
    private String mAccount;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        LogUtil.d("onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        LogUtil.d("onNotificationMessageArrived is called. " + message.toString());
        LogUtil.d("onNotificationMessageArrived is called===== " + message.getContent());
    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        LogUtil.d("onNotificationMessageClicked is called. " + message.toString());
        String content = message.getContent();
        LogUtil.d("onNotificationMessageClicked is called===== " + message.getContent());
        // Null or empty content is only logged. If GsonUtils returns null, PushFunction is
        // skipped.
        if (content == null || "".equals(content)) {
            LogUtil.d("content is null");
        } else {
            XiaoMiPushMsgExtroBean extroBean = GsonUtils.fromJson(content, XiaoMiPushMsgExtroBean.class);
            if (extroBean != null) {
                PushFunction.getInstance().setPushContent(context, extroBean);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.d( "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments are read only when present. For example, a one-element list sets cmdArg1 and
        // leaves cmdArg2 null; for a register result, cmdArg1 becomes the regId.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // A failed registration is only logged here and nothing retries it.
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mRegId = cmdArg1;
                PushFunction.getInstance().initToken(context, mRegId);
            } else {
                LogUtil.d("got xiaomi token failed");
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtil.d( "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // This is the same path as onCommandResult, so PushFunction.initToken may see the
                // same regId twice.
                mRegId = cmdArg1;
                PushFunction.getInstance().initToken(context, mRegId);
            } else {
                LogUtil.d("got xiaomi token failed");
            }
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
    }

    /**
     * Uses a 12-hour clock with no AM/PM marker; for example, 14:05:09 prints its time part as
     * 02:05:09.
     */
    private static String getSimpleDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd hh:mm:ss");
        return dateFormat.format(new Date());
    }
}
