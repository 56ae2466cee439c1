package com.galnero.anddiff;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galnero.anddiff.push.AbstractAllPush;
import com.protostar.unity.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: Android (Robolectric) creates MyApp from the manifest, then the Unity host's
 * part, a player logging in. Kept out of the test run by its name; the push server must be running.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName() + ", push channel " + AbstractAllPush.currentChannel);
        MyApp.userid = "10001";
        AbstractAllPush.initUser(app, MyApp.userid, "0");
        for (int i = 0; i < 100 && PrefUtils.getUserid(app).isEmpty(); i++) {
            Thread.sleep(100);
        }
        System.out.println("player registered for push: " + PrefUtils.getUserid(app));
        assertEquals(MyApp.userid, PrefUtils.getUserid(app));
    }
}
