/*
 * Checks, under Robolectric, how the app registers a user's push token with the push server that
 * PushServerRule starts for each test. Results arrive later, so each test polls with await for a
 * saved preference or a server event before asserting. The server's events list holds one string
 * per request in arrival order, and its registrations map holds the fields last registered for
 * each user id.
 */
package com.galnero.anddiff.push;

import static com.galnero.anddiff.push.PushServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.protostar.unity.app.ConstString;
import com.protostar.unity.utils.PrefUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    @Rule
    public PushServerRule rule = new PushServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns the server's own list, so each await call sees events added since the last check.
     */
    private List<String> events() {
        return rule.server.events;
    }

    @Test
    public void registersOnceBothUserAndTokenAreKnown() throws Exception {
        // With an empty token nothing is registered yet: the only event expected before the token
        // arrives is the log sent below.
        AbstractAllPush.initToken(app, "");
        AbstractAllPush.initUser(app, "u1", "0");
        AbstractPushLog.sendPushLog("u1", 6);
        await(() -> events().size() == 1);
        assertTrue(events().get(0).startsWith("/push/log"));

        AbstractAllPush.initToken(app, "tok1");
        // Once the token is set, the pending user registers; the test waits for the stored guest
        // flag to become "0" as the sign that registration finished.
        await(() -> "0".equals(PrefUtils.getIsGuest(app)));
        assertEquals("tok1", rule.server.registrations.get("u1").get("token"));
        assertEquals("6", rule.server.registrations.get("u1").get("providerType"));
        assertEquals("u1", PrefUtils.getUserid(app));
        // The last pushed id joins user and provider type with an underscore: "u1" and 6 give
        // "u1_6".
        assertEquals("u1_6", UserDefault.getStringForKey("PUSH_LastPushUserId", ""));
    }

    @Test
    public void sameUserIsSkippedFor15DaysAndAnotherPlayerReplacesTheOld() throws Exception {
        AbstractAllPush.initUser(app, "u1", "0");
        await(() -> "0".equals(PrefUtils.getIsGuest(app)));
        // A second call for the same user inside the skip period should send nothing, so the three
        // events are register u1, unregister u1 and register u2.
        AbstractAllPush.initUser(app, "u1", "0");
        AbstractAllPush.initUser(app, "u2", "0");
        await(() -> "u2".equals(PrefUtils.getUserid(app)));
        assertEquals(3, events().size());
        assertTrue(events().get(1).startsWith("/push/unregister user u1: 200"));
        assertEquals(Collections.singleton("u2"), rule.server.registrations.keySet());

        // Storing "0" as the last push time puts it outside the skip period, so the same user
        // registers again as the fourth event.
        UserDefault.setStringForKey("PUSH_LastPushTime", "0");
        AbstractAllPush.initUser(app, "u2", "0");
        await(() -> events().size() == 4);
        assertTrue(events().get(3).startsWith("/push/register user u2: 200"));
    }

    @Test
    public void guestRulesGoByTheStoredGuestFlag() throws Exception {
        AbstractAllPush.initUser(app, "g1", "1");
        // The stored guest flag decides, not the argument: while it is "1", guest g2 replaces g1
        // with an unregister and a register.
        PrefUtils.setIsGuest(app, "1");
        AbstractAllPush.initUser(app, "g1", "1");
        await(() -> "g1".equals(PrefUtils.getUserid(app)));
        AbstractAllPush.initUser(app, "g2", "1");
        await(() -> "g2".equals(PrefUtils.getUserid(app)));
        // With the flag back at "0", guest g3 is expected to send nothing; the log sent after it
        // marks the point at which the four events are counted.
        PrefUtils.setIsGuest(app, "0");
        AbstractAllPush.initUser(app, "g3", "1");
        AbstractPushLog.sendPushLog("g2", 6);
        await(() -> events().get(events().size() - 1).startsWith("/push/log"));
        assertEquals(4, events().size());
        assertTrue(events().get(0).startsWith("/push/register user g1: 200"));
        assertTrue(events().get(1).startsWith("/push/unregister user g1: 200"));
        assertEquals(Collections.singleton("g2"), rule.server.registrations.keySet());
    }

    @Test
    public void aRefusedRegistrationIsSentTenTimesAtMost() throws Exception {
        final List<String> paths = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free loopback port; once the URL points here, the rule's
        // own server gets no requests.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"code\":500,\"message\":\"busy\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The path is recorded after the reply is closed, so the client may already have its
            // answer before the request shows in the list.
            paths.add(exchange.getRequestURI().getPath());
        });
        refusing.start();
        try {
            ConstString.pushServerUrl = "http://localhost:" + refusing.getAddress().getPort();
            AbstractAllPush.initUser(app, "u1", "0");
            await(() -> paths.size() == 10);
            // Two logs sent after the tenth register give the app time to try again; register must
            // still be counted at exactly ten after both arrive.
            AbstractPushLog.sendPushLog("u1", 6);
            await(() -> paths.contains("/push/log"));
            AbstractPushLog.sendPushLog("u1", 6);
            await(() -> paths.lastIndexOf("/push/log") > paths.indexOf("/push/log"));
            assertEquals(10, Collections.frequency(paths, "/push/register"));
            assertEquals("", PrefUtils.getUserid(app));
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void badgeResetAndClickLogReachTheServer() throws Exception {
        AbstractAllPush.initUser(app, "u1", "0");
        await(() -> "0".equals(PrefUtils.getIsGuest(app)));
        // The badge reset is the second event, between register and log, and leaves the
        // registration's badge field at "0".
        AbstractPushHttp.clearBadge();
        AbstractPushLog.sendPushLog("u1", 6);
        await(() -> events().size() == 3);
        assertEquals("0", rule.server.registrations.get("u1").get("badge"));
        assertTrue(events().get(2).startsWith("/push/log user u1: 200 click logged, providerType 6"));
    }
}
