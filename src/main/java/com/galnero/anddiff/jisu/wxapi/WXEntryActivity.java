/*
 * Handles WeChat SDK callbacks in an activity. Each intent, whether it arrives at creation or is
 * delivered again, is passed to the SDK, which then calls onResp. A successful login hands its
 * auth code to WeChatLogin. A cancel, denial or unsupported result is sent to the Unity object
 * "Response" as JSON. The activity then closes.
 */
package com.galnero.anddiff.jisu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galnero.anddiff.share.WeChatLogin;
import com.protostar.unity.app.ConstString;
import com.protostar.unity.bean.ResultString;
import com.protostar.unity.utils.GsonUtils;
import com.protostar.unity.utils.L;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Static, so it is shared by all instances; onNewIntent uses the handle that the last onCreate
	 * set.
	 */
	private static IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("WXEntryActivity","onCreate");
		wxApi = WXAPIFactory.createWXAPI(this, ConstString.wxAPPID, false);
		try {
			wxApi.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that a later getIntent call returns it rather than the one that
		// started the activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		L.i("MainActivity", "onReq");
	}

	@Override
	public void onResp(BaseResp baseResp) {
		L.i("MainActivity", "onResp errCode : " + baseResp.errCode);
		// Error codes not listed here send nothing to Unity and only reach the finish call below.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// Only a login response carries an auth code, so an ERR_OK response to any other
				// request just closes the activity.
				if (baseResp instanceof SendAuth.Resp) {//微信登录
					WeChatLogin.setAuthCodeByJava(((SendAuth.Resp) baseResp).code);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// The Unity message body is a ResultString holding the error code and an empty
				// string, serialized by Gson.
				UnityPlayer.UnitySendMessage("Response", "OnAuthorizeWc", GsonUtils.toJson(new ResultString(BaseResp.ErrCode.ERR_USER_CANCEL, "")));
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				UnityPlayer.UnitySendMessage("Response", "OnAuthorizeWc", GsonUtils.toJson(new ResultString(BaseResp.ErrCode.ERR_AUTH_DENIED, "")));
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				UnityPlayer.UnitySendMessage("Response", "OnAuthorizeWc", GsonUtils.toJson(new ResultString(BaseResp.ErrCode.ERR_UNSUPPORT, "")));
				break;
		}
		finish();
	}



}
