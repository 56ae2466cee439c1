/*
 * Tests the Umeng push path under Robolectric, with native graphics so that PNG files and bitmap
 * pixels hold real colours. Messages are fed in through PushAgent's deliver and click. The tests
 * then read the posted notifications from the shadow NotificationManager, the values
 * PushDataManager stores, the PushFunction observers and the events of the server that
 * PushServerRule runs. Two classes named AbstractUmengPush are used: the fully qualified library
 * one and the one in this package.
 */
package com.galnero.anddiff.push;

import static com.galnero.anddiff.push.PushServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririo.api.push.bean.UmengPushMsgExtroBean;
import com.alririo.api.push.obs.PushFunction;
import com.galnero.anddiff.R;
import com.protostar.unity.app.ConstString;
import com.protostar.unity.utils.PrefUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UmengPushTest {
    @Rule
    public PushServerRule rule = new PushServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Posted notifications are read back through Robolectric's shadow of this manager.
     */
    private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * after_open picks how a click is handled; the tests use "go_app" and "go_custom".
     */
    private static UMessage message(String afterOpen, Map<String, String> extra) {
        UMessage msg = new UMessage();
        msg.title = "Title";
        msg.text = "Text";
        msg.alias = "alias1";
        msg.after_open = afterOpen;
        msg.extra = extra;
        return msg;
    }

    private static Map<String, String> extras(String extra) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "news");
        map.put("taskid", "7");
        // The nested "extra" entry is left out when null, so a message can carry tag and taskid
        // without it.
        if (extra != null) {
            map.put("extra", extra);
        }
        return map;
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf(notificationManager).getAllNotifications();
        // Fails with an index error if no notification was posted.
        return all.get(all.size() - 1);
    }

    private String text(Notification notification, int id) {
        // Inflates the custom RemoteViews into a throwaway parent to read one TextView; a
        // notification with no contentView fails here.
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    private int largeIconColor(Notification notification) {
        ImageView icon = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_large_icon);
        // Reading pixel (0, 0) is enough because png fills the whole bitmap with one colour.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private String png(int color) throws Exception {
        File file = File.createTempFile("icon", ".png");
        file.deleteOnExit();
        // A 4 by 4 single-colour PNG in a temp file, returned as a file URI for the config's img
        // and large_icon fields.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    private void saveConfig(String body) {
        // The fields are wrapped as {"body":{...}}, the same shape the init calls below take;
        // commit writes at once, so the next read sees the new config.
        app.getSharedPreferences(PrefUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(PrefUtils.KEY_NOTIFICTION_RESULT_INFO, "{\"body\":{" + body + "}}").commit();
    }

    @Test
    public void libraryUmengRegistersWithTheManifestKeysAndHandsItsTokenOn() throws Exception {
        assertEquals("5f0000000000000000000000", UMConfigure.getAppKey());
        // The token is expected to be stored already, before any user is known, and to reach the
        // server when u1 registers.
        String token = PushDataManager.getInstance().getMapData("YOUMENG_DeviceToken", "");
        assertFalse(token.isEmpty());
        AbstractAllPush.initUser(app, "u1", "0");
        await(() -> rule.server.registrations.containsKey("u1"));
        assertEquals(token, rule.server.registrations.get("u1").get("token"));
    }

    @Test
    public void aMessageIsStoredAndShownInTheConfiguredStyle() {
        // builder_id 1 gives the custom layout; because play_vibrate is false, the defaults hold
        // only sound and lights.
        com.alririo.api.push.sdk.AbstractUmengPush.init(app,
                "{\"body\":{\"builder_id\":1,\"play_sound\":true,\"play_vibrate\":false,\"play_lights\":true}}", false);
        PushAgent.getInstance(app).deliver(message("go_app", extras(null)));
        Notification custom = lastNotification();
        assertEquals(R.layout.notification_view, custom.contentView.getLayoutId());
        assertEquals("Title", text(custom, R.id.notification_title));
        assertEquals("Text", text(custom, R.id.notification_text));
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, custom.defaults);
        // The whole extras map is stored as its toString text.
        assertEquals(extras(null).toString(), PushDataManager.getInstance().getMapData("YOUMENG_extra", ""));

        // An empty config and builder_id 2 both give a standard notification with no custom view,
        // with the title held in its extras.
        for (String config : new String[]{"", "{\"body\":{\"builder_id\":2}}"}) {
            com.alririo.api.push.sdk.AbstractUmengPush.init(app, config, false);
            PushAgent.getInstance(app).deliver(message("go_app", null));
            assertNull(lastNotification().contentView);
            assertEquals("Title", lastNotification().extras.getString(Notification.EXTRA_TITLE));
        }
    }

    @Test
    public void aClickHandsItsExtrasToPushFunctionObservers() {
        final List<Object> seen = new ArrayList<Object>();
        PushFunction.getInstance().addObserver((observable, content) -> seen.add(content));
        PushAgent agent = PushAgent.getInstance(app);
        // A nested extra that parses gives one bean; the test expects getExtra to carry the outer
        // tag "news", not the nested "inner".
        agent.click(message("go_app", extras("{\"tag\":\"inner\"}")));
        UmengPushMsgExtroBean bean = (UmengPushMsgExtroBean) seen.get(0);
        assertEquals("news", bean.getTag());
        assertEquals("7", bean.getTaskid());
        assertEquals("news", bean.getExtra().tag);

        // No extras, no nested extra and an unparseable nested extra each reach no observer, so
        // the count stays at one.
        agent.click(message("go_app", null));
        agent.click(message("go_app", extras(null)));
        agent.click(message("go_app", extras("not json")));
        assertEquals(1, seen.size());

        // go_custom stores the alias and tells no observer.
        agent.click(message("go_custom", extras(null)));
        assertEquals("alias1", PushDataManager.getInstance().getMapData("YOUMENG_alias", ""));
        assertEquals(1, seen.size());
    }

    /** A plain Application, so that the channel is first made here, with the config saved. */
    @Test
    @Config(application = Application.class)
    public void channelAndCustomStyleFollowTheSavedConfig() throws Exception {
        // Two distinct colours show which config field supplied the large icon.
        String img = png(Color.MAGENTA);
        String largeIcon = png(Color.CYAN);
        saveConfig("\"play_sound\":true,\"play_vibrate\":true,\"play_lights\":false,\"img\":\"" + img + "\",\"large_icon\":\"" + largeIcon + "\"");
        // The channel "nNotificationId" takes sound, vibration and lights from the saved config.
        MyNotificationManager.initNotificationChannel(app);
        NotificationChannel channel = notificationManager.getNotificationChannel("nNotificationId");
        assertNotNull(channel.getSound());
        assertTrue(channel.shouldVibrate());
        assertFalse(channel.shouldShowLights());

        UMessage msg = message("go_app", null);
        // With both fields set, img wins over large_icon; once img is empty, large_icon is used.
        assertEquals(Color.MAGENTA, largeIconColor(MyNotificationManager.showCustomStyle(app, msg, AbstractUmengPush.getNotifictionConfigBean(app))));
        saveConfig("\"img\":\"\",\"large_icon\":\"" + largeIcon + "\"");
        assertEquals(Color.CYAN, largeIconColor(MyNotificationManager.showCustomStyle(app, msg, AbstractUmengPush.getNotifictionConfigBean(app))));
        // With no config a fallback icon is drawn in one of three colours, and the test accepts
        // any of them.
        int fallback = largeIconColor(MyNotificationManager.showCustomStyle(app, msg, null));
        assertTrue(fallback == Color.rgb(220, 40, 40) || fallback == Color.rgb(40, 160, 60) || fallback == Color.rgb(40, 80, 220));
    }

    @Test
    public void appUmengUsesConstStringKeysAndLogsAClickOfAKnownUser() throws Exception {
        AbstractAllPush.initToken(app, "");
        AbstractUmengPush.init(app, false);
        // This class takes its key from ConstString, while the library class in the first test
        // reports a fixed key.
        assertEquals(ConstString.umengKey, UMConfigure.getAppKey());
        PushAgent agent = PushAgent.getInstance(app);
        agent.deliver(message("go_app", null));
        assertEquals("Title", text(lastNotification(), R.id.notification_title));

        // A click before any user is known is expected to send nothing, so the two events are u1's
        // register and the log of the second click.
        agent.click(message("go_app", extras(null)));
        AbstractAllPush.initUser(app, "u1", "0");
        agent.click(message("go_app", extras(null)));
        await(() -> rule.server.events.size() == 2);
        assertTrue(rule.server.events.get(0).startsWith("/push/register user u1: 200"));
        assertEquals("/push/log user u1: 200 click logged, providerType 6", rule.server.events.get(1));
    }

    @Test
    public void withoutAnAppKeyRegisterAnswersNoToken() {
        // ConstString is static and outlives this test, and the rule does not reset the key, so it
        // is put back in finally.
        String key = ConstString.umengKey;
        ConstString.umengKey = "";
        try {
            // "none" is preset so that an unchanged value after init shows that no token arrived.
            PushDataManager.getInstance().setMapData("YOUMENG_DeviceToken", "none", false);
            AbstractUmengPush.init(app, false);
            assertEquals("none", PushDataManager.getInstance().getMapData("YOUMENG_DeviceToken", ""));
        } finally {
            ConstString.umengKey = key;
        }
    }
}
