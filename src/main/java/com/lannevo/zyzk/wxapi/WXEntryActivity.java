/*
 * Receives the WeChat SDK's login callback. IWXAPI parses the incoming intent and calls onResp; an
 * approved SendAuth response is forwarded over EventBus as a WxLoginCodeEvent, and then the
 * activity closes. A denied or cancelled authorization closes the screen without posting anything,
 * so subscribers only ever see successful codes.
 */
package com.lannevo.zyzk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lannevo.zyzk.eventbus.WxLoginCodeEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.constants.CaptureConfig;

import de.greenrobot.event.EventBus;

/**
 * 微信授权登录的回调页：用户同意授权后把授权码作为 WxLoginCodeEvent 发给登录页，然后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, CaptureConfig.wechatAppId);
		// 不是微信发来的回调就直接关闭
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this callback, not the one that
		// first started the activity.
		setIntent(intent);
		// Reuses the api created in onCreate, because the activity can receive another callback
		// while it is still alive.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 只有同意授权（ERR_OK）才带回授权码
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			WxLoginCodeEvent event = new WxLoginCodeEvent();
			event.code = ((SendAuth.Resp) resp).code;
			EventBus.getDefault().post(event);
		}
		// Runs on every response, success or not, so the blank callback screen never stays open.
		finish();
	}
}
