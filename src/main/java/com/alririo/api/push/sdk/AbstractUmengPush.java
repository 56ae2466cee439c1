/*
 * Configures Umeng push from static state. init stores the context, debug flag and a JSON
 * notification config, then initUmeng reads keys from the manifest, initializes UMConfigure,
 * registers the device and installs effect, click and message handlers. A successful registration
 * saves the token to PushDataManager and hands it to PushFunction. Each received or clicked
 * message has its fields copied into PushDataManager under YOUMENG_ keys. Opening the app parses
 * the extra into beans for PushFunction, and the JSON config decides whether a custom notification
 * style is built.
 */
package com.alririo.api.push.sdk;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.protostar.unity.bean.NotifictionConfigBean;
import com.alririo.api.push.bean.PushMsgExtroBean;
import com.alririo.api.push.bean.UmengPushMsgExtroBean;
import com.alririo.api.push.obs.PushFunction;
import com.protostar.unity.utils.GsonUtils;
import com.alririo.api.push.utils.LogUtil;
import com.galnero.anddiff.push.PushDataManager;
import com.galnero.anddiff.push.MyNotificationManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public abstract class AbstractUmengPush {

	/**
	 * Set by init and read by initUmeng and setNotificationEffect, so init must run first or
	 * getPackageManager is called on null.
	 */
	private static Context sContext = null;

	private static boolean isDebug = false;

	/**
	 * JSON text that is parsed again on every getNotifictionConfigBean call; null or empty means
	 * no config.
	 */
	private static String notificationConfig = "";

	/**
	 * Empty until the register callback succeeds, then holds the latest device token.
	 */
	private static String umengToken = "";

	public static void init(Context context, String notificationConfig, boolean isDebug) {
		AbstractUmengPush.sContext = context;
		AbstractUmengPush.isDebug = isDebug;
		AbstractUmengPush.notificationConfig = notificationConfig;
		initUmeng();
	}

	/**
	 * Reads the extra saved by the handlers below; when nothing was stored the empty default
	 * yields an empty tag.
	 */
	private static String getPushTag() {
		String extra = PushDataManager.getInstance().getMapData(
				"YOUMENG_extra", "");
		return parsePushTag(extra);
	}

	/**
	 * Only understands a map's toString form. For example, "{tag=news, id=3}" loses its braces,
	 * splits on commas into "tag=news" and " id=3", and returns "news". Text without braces or
	 * with no tag= entry gives an empty string, and a value containing a comma is cut at that
	 * comma.
	 */
	private static String parsePushTag(String extra) {
		if (extra.startsWith("{") && extra.endsWith("}")) {
			String[] texts = extra.substring(1, extra.length() - 1).split(",");
			for (String text : texts) {
				if (text.trim().startsWith("tag=")) {
					// replace strips every "tag=" in the entry, not only the leading one.
					return text.replace("tag=", "").trim();
				}
			}
		}
		return "";
	}

	/*
	 * 应用程序启动统计 第一个参数：上下文对象 第二个参数：友盟的AppKey -> 更改为 在AndroidManifest.xml中设置
	 * 第三个参数：对应的市场，用于标记这个应用的推广来源，对统计没有任何影响，对不需要分市场或者根本就是单一市场就可以设置成一样的
	 * 第四个参数：设备类型（手机）
	 * 第五个参数：友盟的MessageSecret -> 更改为 在AndroidManifest.xml中设置
	 */
	private static void initUmeng() {
		// Only NameNotFoundException is caught, which skips all agent setup below; if metaData is
		// null the NullPointerException propagates to the caller of init.
		try {
			ApplicationInfo appInfo = sContext.getPackageManager()
					.getApplicationInfo(sContext.getPackageName(),
							PackageManager.GET_META_DATA);
			String umengKey = appInfo.metaData.getString("UMENG_APPKEY");
			String umengMessageSecret = appInfo.metaData.getString("UMENG_MESSAGE_SECRET");
			String umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
			if (isDebug) {
				LogUtil.e("umeng msg: " + umengKey + " " + umengChannel);
			}
            // Key, channel and secret all come from manifest meta-data, so a missing entry passes
            // null to UMConfigure.
            UMConfigure.init(sContext, umengKey, umengChannel, UMConfigure.DEVICE_TYPE_PHONE, umengMessageSecret);//应用key
			UMConfigure.setLogEnabled(false);//关闭日志
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return ;
		}

		PushAgent mPushAgent = PushAgent.getInstance(sContext);
		mPushAgent.setResourcePackageName("com.galnero.anddiff");
		// 注册推送服务，每次调用register方法都会回调该接口
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				// 注册成功会返回deviceToken deviceToken是推送消息的唯一标志
				AbstractUmengPush.umengToken = deviceToken;
				PushDataManager.getInstance().setMapData(
						"YOUMENG_DeviceToken", "" + deviceToken, true);
				LogUtil.d("umeng token: " + deviceToken);
				PushFunction.getInstance().initToken(sContext, AbstractUmengPush.umengToken);
			}

			@Override
			public void onFailure(String errorCode, String errorDesc) {
				LogUtil.d("myToken Fail: " + errorCode);
			}
		});

		// Effects are applied after register is called, so they depend on the config stored by
		// init.
		setNotificationEffect(mPushAgent);

		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		mPushAgent.setMessageHandler(messageHandler);
	}

	/**
	 * The context argument is unused; null comes back when there is no config, otherwise whatever
	 * GsonUtils makes of the JSON.
	 */
	public static NotifictionConfigBean getNotifictionConfigBean(Context context) {
		if (notificationConfig == null || "".equals(notificationConfig)) {
			return null;
		}
		return GsonUtils.fromJson(notificationConfig, NotifictionConfigBean.class);
	}

	/**
	 * Every field is saved as text through "" +, so a null field is stored as "null".
	 */
	private static UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

		/**
		 * 点击后的处理
		 */
		@Override
		public void dealWithCustomAction(Context context, UMessage msg) {
			LogUtil.d("========================= puth msg = " + msg.toString());

			// The keys and order match getNotification below, so a click overwrites the values
			// stored when that notification was built.
			PushDataManager.getInstance().setMapData(
					"YOUMENG_activity", "" + msg.activity, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_after_open", "" + msg.after_open, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_alias", "" + msg.alias, true);

			PushDataManager.getInstance().setMapData(
					"YOUMENG_builder_id", "" + msg.builder_id, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_custom", "" + msg.custom, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_display_type", "" + msg.display_type, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_icon", "" + msg.icon, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_img", "" + msg.img, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_message_id", "" + msg.message_id, true);

			PushDataManager.getInstance().setMapData(
					"YOUMENG_msg_id", "" + msg.msg_id, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_pulled_package", "" + msg.pulled_package, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_pulled_service", "" + msg.pulled_service, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_random_min", "" + msg.random_min, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_sound", "" + msg.sound, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_task_id", "" + msg.task_id, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_text", "" + msg.text, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_ticker", "" + msg.ticker, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_title", "" + msg.title, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_url", "" + msg.url, true);

			// The extra map is stored as its toString text, the form parsePushTag expects.
			PushDataManager.getInstance().setMapData(
					"YOUMENG_extra", "" + msg.extra, true);

			LogUtil.d("UmengNotificationClickHandler, dealWithCustomAction");
		}

		/**
		 * 打开应用后的处理
		 */
		@Override
		public void launchApp(Context context, UMessage msg) {
			// The default launch runs first, so a parse failure below does not stop the app from
			// opening.
			super.launchApp(context, msg);
			PushFunction pushFunction = PushFunction.getInstance();
			UmengPushMsgExtroBean umengBean = new UmengPushMsgExtroBean();
			// Expects extra keys tag, taskid and extra, the last holding JSON for
			// PushMsgExtroBean. A null map or null bean throws, the catch swallows it, and nothing
			// reaches PushFunction.
			try {
				String tag = msg.extra.get("tag");
				String taskId = msg.extra.get("taskid");
				PushMsgExtroBean extroBean = GsonUtils.fromJson(msg.extra.get("extra"), PushMsgExtroBean.class);
				// The tag is copied into the inner bean as well as the wrapper.
				extroBean.tag = tag;
				umengBean.setExtra(extroBean);
				umengBean.setTag(tag);
				umengBean.setTaskid(taskId);
				pushFunction.setPushContent(context, umengBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 打开网址后的处理
		 */
		@Override
		public void openUrl(Context context, UMessage msg) {
			super.openUrl(context, msg);
			LogUtil.d("UmengNotificationClickHandler openUrl");
		}

		/**
		 * 打开Activity后的处理
		 */
		@Override
		public void openActivity(Context context, UMessage msg) {
			super.openActivity(context, msg);
			LogUtil.d("UmengNotificationClickHandler openActivity");
		}

	};

	/**
	 * Records each incoming message in PushDataManager before choosing which notification to build
	 * for it.
	 */
	private static UmengMessageHandler messageHandler = new UmengMessageHandler() {
		@Override
		public Notification getNotification(Context context, UMessage msg) {

			PushDataManager.getInstance().setMapData(
					"YOUMENG_activity", "" + msg.activity, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_after_open", "" + msg.after_open, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_alias", "" + msg.alias, true);

			PushDataManager.getInstance().setMapData(
					"YOUMENG_builder_id", "" + msg.builder_id, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_custom", "" + msg.custom, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_display_type", "" + msg.display_type, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_icon", "" + msg.icon, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_img", "" + msg.img, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_message_id", "" + msg.message_id, true);

			PushDataManager.getInstance().setMapData(
					"YOUMENG_msg_id", "" + msg.msg_id, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_pulled_package", "" + msg.pulled_package, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_pulled_service", "" + msg.pulled_service, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_random_min", "" + msg.random_min, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_sound", "" + msg.sound, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_task_id", "" + msg.task_id, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_text", "" + msg.text, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_ticker", "" + msg.ticker, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_title", "" + msg.title, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_url", "" + msg.url, true);
			PushDataManager.getInstance().setMapData(
					"YOUMENG_extra", "" + msg.extra, true);
			LogUtil.d("umeng got extra: " + msg.extra);
			LogUtil.d("UmengMessageHandler, getNotification");

			// builderId stays 0 unless the config body sets it. Only exactly 1 selects
			// MyNotificationManager's custom style; for example, 2 or a missing body falls back to
			// the SDK default.
			NotifictionConfigBean bean = getNotifictionConfigBean(context);
			int builderId = 0;
			if (bean != null && bean.getBody() != null) {
				builderId = bean.getBody().getBuilder_id();
			}
			if (builderId != 1) {
				return super.getNotification(context, msg);
			} else {
				return MyNotificationManager.showCustomStyle(context, msg,
						bean);
			}
		}
	};

	/**
	 * Sound, vibrate and lights get 1 when the flag is true and 2 when it is false. With no
	 * config, only the display count is set, to 3, and the other effects keep the agent's
	 * defaults.
	 */
	private static void setNotificationEffect(PushAgent mPushAgent) {
		NotifictionConfigBean bean = getNotifictionConfigBean(sContext);
		if (bean != null && bean.getBody() != null) {
			NotifictionConfigBean.BodyBean body = bean.getBody();
			mPushAgent.setDisplayNotificationNumber(body.getCount());
			if (body.isPlay_sound()) {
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
			mPushAgent.setDisplayNotificationNumber(3);
		}
	}
}
