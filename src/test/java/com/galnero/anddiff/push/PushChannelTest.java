/*
 * Robolectric tests of the push layer against the server that PushServerRule provides. They cover
 * which channel AbstractAllPush.init picks for a device, how the Xiaomi channel clears
 * notifications and registers its token with the server, how Xiaomi receiver broadcasts reach
 * PushFunction's observers, and how the Huawei channel starts and passes opened pushes on. Device
 * facts come from Robolectric's Build and system-property shadows; the server's records and
 * ShadowLog output are what get checked.
 */
package com.galnero.anddiff.push;

import static com.galnero.anddiff.push.PushServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alririo.api.push.bean.HuaWeiPushMsgExtroBean;
import com.alririo.api.push.bean.XiaoMiPushMsgExtroBean;
import com.alririo.api.push.obs.PushFunction;
import com.alririo.api.push.sdk.AbstractHuaWeiPush;
import com.galnero.anddiff.R;
import com.huawei.hms.support.api.push.PushReceiver;
import com.protostar.unity.utils.PrefUtils;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    /**
     * Provides rule.server, whose registrations and events the tests read.
     */
    @Rule
    public PushServerRule rule = new PushServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts push as MyApp does, on a device with these facts; gives what the listener heard. */
    private int init(String manufacturer, String brand, String model, String emui) {
        // Each call sets all four device facts, so no value from an earlier init carries into this
        // one.
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setBrand(brand);
        ShadowBuild.setModel(model);
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", emui);
        // Resets the static channel before every init, so each call starts from UNKONWN.
        AbstractAllPush.currentChannel = AbstractAllPush.PushChannel.UNKONWN;
        // A one-element array lets the lambda store a value; it stays 0 if the listener is not
        // called during init.
        final int[] type = {0};
        AbstractAllPush.init(app, "app", "1", false, pushType -> type[0] = pushType);
        return type[0];
    }

    private static boolean logged(String tag, String msg) {
        // Searches ShadowLog's captured lines under the tag for an exact message match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    private List<Object> observePushContent() {
        final List<Object> seen = new ArrayList<Object>();
        // The observer stays registered on the PushFunction singleton; the returned list grows as
        // content is published.
        PushFunction.getInstance().addObserver((observable, content) -> seen.add(content));
        return seen;
    }

    private void sendToXiaomiReceiver(String type, Serializable message) {
        // The broadcast is addressed to this app's own package, and idling the main looper runs
        // pending main-thread work, so the receiver has run before the caller asserts.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, type).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachDeviceGetsItsChannel() {
        // Expected values by device: manufacturer Xiaomi with brand Redmi gives 2, all-lowercase
        // xiaomi gives 6, brand meizu gives 4 even with manufacturer Google, HUAWEI gives 3 at
        // EMUI level 11 but 6 at level 10, and HUAWEI at level 11 beats brand meizu.
        assertEquals(2, init("Xiaomi", "Redmi", "M2012K11AC", "0"));
        assertEquals(6, init("xiaomi", "xiaomi", "mi", "0"));
        assertEquals(4, init("Meizu", "meizu", "16th", "0"));
        // The 4 result is also expected to log a MzPush registration with a fixed app id and key.
        assertTrue(logged("MzPush", "register appId=123456 appKey=saktrb6hjhnc0vib7gtz8428155639"));
        assertEquals(3, init("HUAWEI", "HUAWEI", "P40", "11"));
        assertEquals(6, init("HUAWEI", "HUAWEI", "P30", "10"));
        assertEquals(4, init("Google", "meizu", "Xiaomi", "0"));
        assertEquals(3, init("HUAWEI", "meizu", "Xiaomi", "11"));
        assertEquals(6, init("Google", "google", "Pixel", "0"));
    }

    @Test
    public void xiaomiClearsTheBadgeAndItsRegIdReachesRegistration() throws Exception {
        // The saved user u1 is what clearBadge should send, kept apart from u2, which registers
        // later.
        PrefUtils.setUserid(app, "u1");
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification lets the test see init clear every notification.
        notificationManager.notify(1, new Notification.Builder(app, "nNotificationId").setSmallIcon(R.drawable.app_icon).build());
        // Starts from an empty token before init.
        AbstractAllPush.initToken(app, "");
        assertEquals(2, init("Xiaomi", "Xiaomi", "Mi 10", "0"));
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        // No regId right after init; the Xiaomi registration completes only when the main looper
        // runs.
        assertNull(MiPushClient.getRegId(app));

        // Idling runs the queued Xiaomi registration, after which getRegId returns the assigned
        // id.
        shadowOf(Looper.getMainLooper()).idle();
        String regId = MiPushClient.getRegId(app);
        AbstractAllPush.initUser(app, "u2", "0");
        // Registration is posted on the single-thread executor, so the test waits until the server
        // has recorded u2.
        await(() -> rule.server.registrations.containsKey("u2"));
        // The server is expected to receive the Xiaomi regId as the token and "2" as providerType.
        assertEquals(regId, rule.server.registrations.get("u2").get("token"));
        assertEquals("2", rule.server.registrations.get("u2").get("providerType"));
        // The first server event is expected to be clearBadge for u1, sent before the
        // registration.
        assertTrue(rule.server.events.get(0).startsWith("/push/clearBadge user u1"));

        // After the log is cleared, a second init on the same device is expected to report the
        // already-obtained regId as "got token".
        ShadowLog.clear();
        init("Xiaomi", "Xiaomi", "Mi 10", "0");
        assertTrue(logged(AbstractAllPush.TAG, "got token: " + regId));
    }

    @Test
    public void xiaomiReceiverHandsOnClicksAndSuccessfulResultsOnly() {
        List<Object> seen = observePushContent();
        // A clicked message's JSON becomes an XiaoMiPushMsgExtroBean; the one with empty content
        // is expected to produce no observer call, hence the size of 1.
        sendToXiaomiReceiver(PushMessageReceiver.TYPE_CLICKED, new MiPushMessage("{\"tag\":\"t1\",\"taskid\":\"9\",\"extra\":{\"tag\":\"e\"}}"));
        sendToXiaomiReceiver(PushMessageReceiver.TYPE_CLICKED, new MiPushMessage(""));
        assertEquals(1, seen.size());
        XiaoMiPushMsgExtroBean bean = (XiaoMiPushMsgExtroBean) seen.get(0);
        assertEquals("t1", bean.getTag());
        assertEquals("9", bean.getTaskid());
        assertEquals("e", bean.getExtra().tag);

        ShadowLog.clear();
        // Failed register results, sent as TYPE_REGISTER or as TYPE_COMMAND, log nothing under the
        // push tag; only the successful command passes its first argument on as the token.
        sendToXiaomiReceiver(PushMessageReceiver.TYPE_REGISTER, new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER, ErrorCode.ERROR_INVALID_APP, null));
        sendToXiaomiReceiver(PushMessageReceiver.TYPE_COMMAND, new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER, ErrorCode.ERROR_INVALID_APP, null));
        assertTrue(ShadowLog.getLogsForTag(AbstractAllPush.TAG).isEmpty());
        sendToXiaomiReceiver(PushMessageReceiver.TYPE_COMMAND, new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER, ErrorCode.SUCCESS, Collections.singletonList("cmd-id")));
        assertTrue(logged(AbstractAllPush.TAG, "got token: cmd-id"));
    }

    @Test
    public void huaweiStartsHmsAndHandsOpenedPushesOn() {
        // The Huawei channel needs EMUI level 11 here, as in eachDeviceGetsItsChannel.
        assertEquals(3, init("HUAWEI", "HUAWEI", "P40", "11"));
        // initInfo is given a started Activity and is expected to log token and connect results of
        // 0 under "PushSDK".
        AbstractHuaWeiPush.initInfo(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(logged("PushSDK", "getToken==0====>"));
        assertTrue(logged("PushSDK", "connect==0====>"));

        List<Object> seen = observePushContent();
        // An opened notification carries its content as a JSON array under "pushMsg", so observers
        // are expected to receive a List holding one HuaWeiPushMsgExtroBean per element.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_CLICK).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_EVENT, "NOTIFICATION_OPENED").putExtra("pushMsg", "[{\"tag\":\"h\",\"taskid\":\"3\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
        List<?> list = (List<?>) seen.get(0);
        assertEquals("h", ((HuaWeiPushMsgExtroBean) list.get(0)).getTag());
    }
}
