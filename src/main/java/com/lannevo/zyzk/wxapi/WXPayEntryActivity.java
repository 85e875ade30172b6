/*
 * Receives WeChat Pay's callback. IWXAPI parses the intent and calls onResp, which posts the
 * result code as a WxPayResultEvent and then closes the activity. Unlike the login callback,
 * failures and cancellations are posted too, so subscribers must check the code themselves.
 */
package com.lannevo.zyzk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lannevo.zyzk.eventbus.WxPayResultEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.constants.CaptureConfig;

import de.greenrobot.event.EventBus;

/**
 * 微信支付的回调页：把支付结果作为 WxPayResultEvent 发给收银台，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
		// Stores the new intent so getIntent matches the callback being handled now.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are posted; any other response type just closes the screen.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			EventBus.getDefault().post(new WxPayResultEvent(resp.errCode));
		}
		finish();
	}
}
