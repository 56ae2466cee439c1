/*
 * Wires the Umeng push SDK into the app and mirrors each received or clicked message into
 * PushDataManager under keys prefixed "YOUMENG_". init stores the context and debug flag in static
 * fields. initUmeng then configures the SDK, registers for a device token, applies sound,
 * vibration and light settings from the stored NotifictionConfigBean, and installs two handlers.
 * The message handler records the message fields and builds the notification through
 * MyNotificationManager.showCustomStyle. The click handler sends a click log when a user id is
 * set, then reads the tag and extra JSON from the message. The layout config is read again for
 * each notification, while the agent's sound, vibration and light settings are read only at init.
 */
package com.galnero.anddiff.push;

import android.app.Notification;
import android.content.Context;

import com.google.gson.Gson;
import com.protostar.unity.app.ConstString;
import com.protostar.unity.bean.NotifictionConfigBean;
import com.alririo.api.push.bean.PushMsgExtroBean;
import com.protostar.unity.utils.GsonUtils;
import com.protostar.unity.utils.L;
import com.protostar.unity.utils.PrefUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public abstract class AbstractUmengPush {

    /**
     * Uses AbstractAllPush's tag, so log lines from both classes carry the same tag.
     */
    private static final String TAG = AbstractAllPush.TAG;

    /**
     * Set by init and read by initUmeng and setNotificationEffect; it stays null until init runs,
     * so those must not run earlier.
     */
    private static Context sContext = null;
    private static boolean isDebug = false;
    /**
     * Empty until the SDK's register callback succeeds; afterwards holds the latest device token,
     * which dealWithNotificationMessage logs.
     */
    private static String umengToken = "";
    /**
     * Provider code passed to AbstractPushLog.sendPushLog when a notification click launches the
     * app.
     */
    private static final int UMENG_PROVIDER_TYPE = AbstractAllPush.PushChannel.UMENG.getValue();

   /**
    * Both fields are assigned before initUmeng because initUmeng reads isDebug and sContext, not
    * its parameter, for the SDK setup.
    */
   public static void init(Context context, boolean isOpenDebug) {
        AbstractUmengPush.sContext = context;
        AbstractUmengPush.isDebug = isOpenDebug;

        initUmeng(context);
    }

    /**
     * Reads the extra map last saved by the message or click handler and extracts its tag value,
     * yielding "" when no tag entry is found.
     */
    private static String getPushTag() {
        String extra = PushDataManager.getInstance().getMapData("YOUMENG_extra", "");
        return parsePushTag(extra);
    }

    /**
     * Parses the Map.toString form that the handlers store (msg.extra + ""), e.g. "{a=1,
     * tag=news}": stripping the braces gives "a=1, tag=news", splitting on commas gives "a=1" and
     * " tag=news", the second trims to start with "tag=", and removing "tag=" then trimming yields
     * "news". A stored "null" or any text not wrapped in braces returns "".
     */
    private static String parsePushTag(String extra) {
        String pushTag = "";
        if (extra.startsWith("{") && extra.endsWith("}")) {
            String[] fields = extra.substring(1, extra.length() - 1).split(",");
            for (String field : fields) {
                if (field.trim().startsWith("tag=")) {
                    pushTag = field.replace("tag=", "").trim();
                    break;
                }
            }
        }
        return pushTag;
    }

    //友盟初始化接口
    private static void initUmeng(final Context context) {
        String umAppKey = ConstString.umengKey;
        String umMessageSecret = ConstString.umengSecret;
        if (isDebug) {
            L.e("umeng msg: ", umAppKey + " Umeng");
        }
        // The SDK is configured with the app key, channel "Umeng", phone device type and message
        // secret before the PushAgent is obtained and registered below.
        UMConfigure.init(sContext, umAppKey, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, umMessageSecret);

        // Resource package, registration, notification effects and both handlers are all applied
        // to this one agent instance.
        final PushAgent mPushAgent = PushAgent.getInstance(sContext);

        mPushAgent.setResourcePackageName("com.galnero.anddiff");

        //注册推送服务，每次调用register都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // The token is cached in the static field, persisted in PushDataManager under
                // "YOUMENG_DeviceToken", then handed to AbstractAllPush.initToken together with
                // the context passed to initUmeng.
                umengToken = deviceToken;
                PushDataManager.getInstance().setMapData("YOUMENG_DeviceToken", deviceToken + "", true);
                L.d(TAG, "umeng token: " + deviceToken);
                AbstractAllPush.initToken(context, umengToken);
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                // Failure is only logged; umengToken keeps its previous value, which is "" if no
                // registration has succeeded yet.
                L.d(TAG, "myToken Fail: " + errorCode);
            }
        });

        // Notification effects are read from the stored config only here, once per initUmeng call,
        // so later changes to the stored config reach the agent only after init runs again.
        setNotificationEffect(mPushAgent);

        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        mPushAgent.setMessageHandler(messageHandler);
    }

    /**
     * 获取推送通知信息
     *
     * @param context
     * @return NotifictionConfigBean
     */
    public static NotifictionConfigBean getNotifictionConfigBean(Context context) {
        // Returns null when no JSON is stored (null or ""); otherwise the stored JSON is parsed
        // into a new bean by GsonUtils on each call.
        String mResultInfo = PrefUtils.getNotifictionResultInfo(context);
        NotifictionConfigBean notifictionConfigBean = null;
        if (mResultInfo != null && !"".equals(mResultInfo)) {
            notifictionConfigBean = GsonUtils.fromJson(mResultInfo, NotifictionConfigBean.class);
        }
        return notifictionConfigBean;
    }


    /**
     * 设置通知通知读取
     *
     * @param mPushAgent
     */
    private static void setNotificationEffect(PushAgent mPushAgent) {

        NotifictionConfigBean notifictionConfigBean = getNotifictionConfigBean(sContext);

        if (notifictionConfigBean != null && notifictionConfigBean.getBody() != null) {
            NotifictionConfigBean.BodyBean body = notifictionConfigBean.getBody();
            // The count comes from the config body when present; without a config body the default
            // of 3 below applies.
            mPushAgent.setDisplayNotificationNumber(body.getCount());
            //设置多组通知多搜动效声音振动灯光测试
            if (body.isPlay_sound()) {
                // Sound, vibration and lights each map their boolean flag to the agent value 1
                // when true and 2 when false.
                mPushAgent.setNotificationPlaySound(1);
            } else {
                mPushAgent.setNotificationPlaySound(2);
            }

            if (body.isPlay_vibrate()) {
                mPushAgent.setNotificationPlayVibrate(1);
            } else {
                mPushAgent.setNotificationPlayVibrate(2);
            }

            if (body.isPlay_lights()) {
                mPushAgent.setNotificationPlayLights(1);
            } else {
                mPushAgent.setNotificationPlayLights(2);
            }
        } else {
            // With no stored config or no body, only the displayed-notification count is set;
            // sound, vibration and lights keep the agent's existing settings.
            mPushAgent.setDisplayNotificationNumber(3);
        }
    }

    /**
     * 自定义消息的接收
     */
    private static UmengMessageHandler messageHandler = new UmengMessageHandler() {

        @Override
        public Notification getNotification(Context context, final UMessage msg) {

            // Each field is stored as text through string concatenation, so null fields become
            // "null"; extra, a map, is stored in its "{key=value, ...}" form, which parsePushTag
            // reads back.
            PushDataManager.getInstance().setMapData("YOUMENG_activity", msg.activity + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_after_open", msg.after_open + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_alias", msg.alias + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_builder_id", msg.builder_id + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_custom", msg.custom + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_display_type", msg.display_type + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_icon", msg.icon + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_img", msg.img + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_message_id", msg.message_id + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_msg_id", msg.msg_id + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_pulled_package", msg.pulled_package + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_pulled_service", msg.pulled_service + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_random_min", msg.random_min + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_sound", msg.sound + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_task_id", msg.task_id + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_text", msg.text + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_ticker", msg.ticker + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_title", msg.title + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_url", msg.url + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_extra", msg.extra + "", true);


            L.d(TAG, "umeng got extra: " + msg.extra);

            L.d(TAG, "UmengMessageHandler, getNotification");
            NotifictionConfigBean bean = getNotifictionConfigBean(context);
            // A missing config or body counts as builder id 0; only builder id 1 passes the
            // config, so its icon and images are used, and any other value passes null, so
            // showCustomStyle picks a random bundled large icon.
            if ((bean == null || bean.getBody() == null ? 0 : bean.getBody().getBuilder_id()) == 1) {
                return MyNotificationManager.showCustomStyle(context, msg, bean);
            } else {
                return MyNotificationManager.showCustomStyle(context, msg, null);
            }
        }

        @Override
        public void dealWithNotificationMessage(Context context, final UMessage msg) {
            // The base handler runs first to process the notification message; only the token log
            // is added afterwards.
            super.dealWithNotificationMessage(context, msg);

            L.i(TAG, "dealWithNotificationMessage : " + umengToken);
        }
    };

    /**
     * 自定义行为的接收处理
     */
    private static UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void launchApp(Context context, UMessage msg) {
            // The base behavior runs first; the click log is sent only when AbstractAllPush has a
            // non-empty user id, and the message is processed after that.
            super.launchApp(context, msg);
            String userId = AbstractAllPush.getUserId();
            if (userId != null && !userId.isEmpty()) {
                //上报推送点击日志
                AbstractPushLog.sendPushLog(AbstractAllPush.getUserId(), UMENG_PROVIDER_TYPE);
            }
            L.d(TAG, "UmengNotificationClickHandler, handleMessage");
            processPushMsg(context, msg);
        }

        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            L.i("push", "========================= puth msg = " + msg.toString());
            // Stores the clicked message's fields so later reads see this message.
            PushDataManager.getInstance().setMapData("YOUMENG_activity", msg.activity + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_after_open", msg.after_open + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_alias", msg.alias + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_builder_id", msg.builder_id + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_custom", msg.custom + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_display_type", msg.display_type + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_icon", msg.icon + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_img", msg.img + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_message_id", msg.message_id + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_msg_id", msg.msg_id + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_pulled_package", msg.pulled_package + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_pulled_service", msg.pulled_service + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_random_min", msg.random_min + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_sound", msg.sound + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_task_id", msg.task_id + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_text", msg.text + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_ticker", msg.ticker + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_title", msg.title + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_url", msg.url + "", true);
            PushDataManager.getInstance().setMapData("YOUMENG_extra", msg.extra + "", true);
            L.d(TAG, "UmengNotificationClickHandler, dealWithCustomAction");
        }

        @Override
        public void openActivity(Context context, UMessage msg) {
            // Only logging is added to the base handling here and in openUrl.
            super.openActivity(context, msg);
            L.d(TAG, "UmengNotificationClickHandler openActivity");
        }

        @Override
        public void openUrl(Context context, UMessage msg) {
            super.openUrl(context, msg);
            L.d(TAG, "UmengNotificationClickHandler openUrl");
        }

    };

    /**
     * Does nothing for a null message. Otherwise it logs every extra entry, returns early when
     * there is no extra map, and reads the "tag" and "taskid" entries. It then parses the "extra"
     * entry as JSON into a PushMsgExtroBean whose tag is overwritten with the message's tag. Any
     * exception from the parse or the assignment is caught and its stack trace printed, so it does
     * not propagate to launchApp.
     */
    private static void processPushMsg(Context context, UMessage msg) {
        if (msg != null) {
            if (msg.extra != null) {
                for (String key : msg.extra.keySet()) {
                    L.d("processPushMsg", "Key: " + key + " Value: " + msg.extra.get(key));
                }
            }
            if (msg.extra == null) {
                return;
            }

            String pushTag = msg.extra.get("tag");
            String taskId = msg.extra.get("taskid");

            try {
                Gson gson = new Gson();
                PushMsgExtroBean mMsgExtroBean = gson.fromJson(msg.extra.get("extra"), PushMsgExtroBean.class);
                mMsgExtroBean.tag = pushTag;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
