/*
 * Checks that Robolectric starts the app through MyApp and that its onCreate ran. The test expects
 * the static context to be set, the notification channel to exist and push to have picked a
 * channel on Robolectric's default device.
 */
package com.galnero.anddiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.NotificationManager;
import android.content.Context;

import com.galnero.anddiff.push.AbstractAllPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void appStartsFromTheManifestAndChoosesAPushChannel() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(MyApp.class, app.getClass());
        assertSame(app, MyApp.mContext);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // "nNotificationId" is the channel id the test expects
        // MyNotificationManager.initNotificationChannel to have created.
        assertNotNull(manager.getNotificationChannel("nNotificationId"));
        // With Robolectric's default Build values, init is expected to settle on UMENG.
        assertEquals(AbstractAllPush.PushChannel.UMENG, AbstractAllPush.currentChannel);
    }
}
