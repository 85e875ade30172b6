package com.lannevo.zyzk.ui;

import common.http.api.config.ApiUrls;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lannevo.zyzk.http.requestbean.ShareAddRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.HashMap;

class ShareResultListener implements PlatformActionListener {
	final ShareClickListener shareClickListener;

	ShareResultListener(ShareClickListener shareClickListener) {
		this.shareClickListener = shareClickListener;
	}

	/**
	 * Records the share against sharetip.puuid and the detail uuid. ZzDetailActivity sees the
	 * SHARE_ADD_URL reply and reloads the detail, which updates access.
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
		ShareAddRequestBean requestBean = new ShareAddRequestBean();
		requestBean.puuid = shareClickListener.model.sharetip.puuid;
		requestBean.ruuid = shareClickListener.callback.activity.zzUuid;
		shareClickListener.callback.activity.mHttpExecutor.executePostRequest(ApiUrls.SHARE_ADD_URL, requestBean, NewBaseResponseBean.class, shareClickListener.callback.activity, null);
	}

	/**
	 * A failed or cancelled share records nothing, so access stays as before.
	 */
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {

	}

	@Override
	public void onCancel(Platform platform, int i) {

	}
}
