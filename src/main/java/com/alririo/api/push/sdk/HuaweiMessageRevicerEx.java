package com.alririo.api.push.sdk;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.support.api.push.PushReceiver;
import com.alririo.api.push.bean.HuaWeiPushMsgExtroBean;
import com.alririo.api.push.obs.PushFunction;
import com.alririo.api.push.utils.LogUtil;

import java.util.List;

/**
 * Handles Huawei push events. For notification-opened and button-click events it reads the pushMsg
 * extra, parses it as a JSON array of HuaWeiPushMsgExtroBean and passes the list to PushFunction.
 * Other events are only logged, and parse errors are caught and printed.
 */
public class HuaweiMessageRevicerEx extends PushReceiver {

    @Override
    public void onEvent(Context context, Event event, Bundle extras){
        super.onEvent(context, event, extras);
        LogUtil.d("onEvent========" + extras.toString() + "==========>" + event);
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event) ) {
            String msg = extras.getString("pushMsg");
            LogUtil.d("onEvent==" + msg + "====>");
            if (msg!=null && !"".equals(msg)){
                try {
                    Gson gson = new Gson();
                    List<HuaWeiPushMsgExtroBean> list = gson.fromJson(msg, new TypeToken<List<HuaWeiPushMsgExtroBean>>(){}.getType());
                    if (list!=null){
                        PushFunction.getInstance().setPushContent(context, list);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
