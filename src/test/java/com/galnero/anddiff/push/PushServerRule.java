package com.galnero.anddiff.push;

import static org.junit.Assert.assertTrue;

import com.alririo.api.push.obs.PushFunction;
import com.protostar.unity.app.ConstString;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import pushserver.PushServer;

/**
 * Runs the push server from stubs/ for one test, points the app at it, and afterwards clears the
 * push state that the app keeps in statics.
 */
public class PushServerRule extends ExternalResource {
    public PushServer server;

    @Override
    protected void before() throws Throwable {
        server = new PushServer(0);
        ConstString.pushServerUrl = "http://localhost:" + server.getPort();
    }

    @Override
    protected void after() {
        server.stop();
        ReflectionHelpers.setStaticField(AbstractAllPush.class, "userId", "");
        ReflectionHelpers.setStaticField(AbstractAllPush.class, "token", "");
        AbstractAllPush.currentChannel = AbstractAllPush.PushChannel.UNKONWN;
        PushFunction.getInstance().removeObserver();
    }

    /** Waits up to 10 s for the condition, which the app's worker thread makes true. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
        }
    }
}
