/*
 * Tests WXEntryActivity, the activity that receives WeChat's answer to a login request. Answers
 * are built with the WeChat OpenSDK classes and delivered the way the SDK delivers them. The test
 * then checks what reached Unity through UnityPlayer.messages and whether the activity finished.
 */
package com.galnero.anddiff.jisu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
    }

    /** WeChat's answer to a login, sent to this app the way the SDK sends a message. */
    private Intent answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        // toBundle writes errCode and code under the SDK's keys, so the activity can rebuild a
        // SendAuth.Resp from the intent.
        resp.toBundle(bundle);
        // Adds the token entry that OpenSDK message bundles carry.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send starts the target activity; Robolectric records the intent instead of launching it,
        // and getNextStartedActivity hands that intent back for buildActivity.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    private static String unity(int code, String msg) {
        return "Response.OnAuthorizeWc {\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }

    @Test
    public void aLoginAnswerSendsTheAuthCodeToUnity() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, answer(BaseResp.ErrCode.ERR_OK, "auth-code")).setup().get();
        assertEquals(List.of(unity(0, "auth-code")), UnityPlayer.messages);
        // The activity is expected to finish itself once it has passed the code on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyWeChatsFailureAnswersReachUnity() {
        // An intent with an empty bundle carries no answer, so nothing is expected to be sent and
        // the activity stays open.
        ActivityController<WXEntryActivity> controller =
                Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtras(new Bundle())).setup();
        assertTrue(UnityPlayer.messages.isEmpty());
        assertFalse(controller.get().isFinishing());

        for (int errCode : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
                BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_SENT_FAILED}) {
            // newIntent delivers each answer to the same running activity, as onNewIntent would.
            controller.newIntent(answer(errCode, null));
        }
        // Four failures go in but only three messages are expected: cancel, denied and
        // unsupported, with codes -2, -4 and -5 and empty messages, while ERR_SENT_FAILED produces
        // none.
        assertEquals(List.of(unity(-2, ""), unity(-4, ""), unity(-5, "")), UnityPlayer.messages);
        // Unlike after the empty first intent, the activity is expected to finish after these
        // answers.
        assertTrue(controller.get().isFinishing());
    }
}
