/*
 * Drives AdFeedSDK.loadFeedAD and records three outputs: the listener's answers, the messages sent
 * to Unity through UnityPlayer.messages, and the events AdFeedObservable publishes. The tests
 * cover a normal load, show and click, then preloading and the cache, then a spot with no ad.
 */
package com.galnero.anddiff.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD;
import com.galnero.anddiff.observer.AdFeedObservable;
import com.protostar.unity.app.ConstString;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdFeedSDKTest {
    @Rule
    public TestName testName = new TestName();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each answer is stored as {code, msg, ad} in the order the listener was called.
     */
    private final List<Object[]> answers = new ArrayList<Object[]>();
    private final List<Object> adEvents = new ArrayList<Object>();

    @Before
    public void setUp() {
        // The ad is cached under this mid, so a name unique to each test keeps one test's cached
        // ad out of the next test.
        ConstString.luaFeedAD = "feed-" + testName.getMethodName();
        // UnityPlayer.messages and the observable's observers are static, so both are reset before
        // each test.
        UnityPlayer.messages.clear();
        AdFeedObservable.getInstance().deleteObservers();
        AdFeedObservable.getInstance().addObserver((observable, event) -> adEvents.add(event));
    }

    private void load(int spotId, boolean preload) {
        AdFeedSDK.Companion.loadFeedAD(activity, spotId, preload, (code, msg, ad) -> answers.add(new Object[]{code, msg, ad}));
    }

    private static String unity(String msg) {
        // Builds the exact entry expected in UnityPlayer.messages: object name, method, then the
        // ResultString JSON with code 0.
        return "Response.OnFeedAdCallback {\"code\":0,\"msg\":\"" + msg + "\"}";
    }

    @Test
    public void aLoadedAdIsShownClickedAndPreloadedAgain() {
        load(7, false);
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0)[0]);
        assertEquals("", answers.get(0)[1]);
        FrameLayout container = new FrameLayout(activity);
        ((INewsFeedAD) answers.get(0)[2]).showAD(container);
        // Clicking the container's first child stands in for the user tapping the ad.
        container.getChildAt(0).performClick();
        // A new load is expected after the show (the second DidLoadSuccess), which is why an ad is
        // cached at the end while the listener was answered only once.
        assertEquals(List.of(unity("DidLoadSuccess"), unity("DidShowSucceed"), unity("DidLoadSuccess"), unity("DidClick")), UnityPlayer.messages);
        assertEquals(List.of("onADShow", "notifyAd"), adEvents);
        assertTrue(AdFeedSDK.Companion.isHasFeedADCache());
        assertEquals(1, answers.size());
    }

    @Test
    public void aPreloadOnlyTellsUnityAndWhileCachedOnlyALoadWithAListenerIsAnswered() {
        // With preload true only Unity hears DidLoadSuccess and the listener is not called; the
        // second preload, made while an ad is cached, sends nothing.
        load(7, true);
        assertTrue(AdFeedSDK.Companion.isHasFeedADCache());
        load(7, true);
        assertTrue(answers.isEmpty());
        assertEquals(List.of(unity("DidLoadSuccess")), UnityPlayer.messages);
        // A load that is not a preload is expected to reach the listener even with an ad cached,
        // with code 0 and an INewsFeedAD.
        load(7, false);
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0)[0]);
        assertTrue(answers.get(0)[2] instanceof INewsFeedAD);
    }

    @Test
    public void noAdTellsUnityAndTheListenerTheSdkMessage() {
        // The SDK reports spot 0 as having no ad: the listener gets -1, the SDK's message and a
        // null ad, and Unity gets DidLoadFail.
        load(0, false);
        assertEquals(-1, answers.get(0)[0]);
        assertEquals("no ad for spot 0", answers.get(0)[1]);
        assertNull(answers.get(0)[2]);
        assertEquals(List.of(unity("DidLoadFail")), UnityPlayer.messages);
    }
}
