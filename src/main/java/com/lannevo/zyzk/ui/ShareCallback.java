/*
 * Receives the outcome of a share started by ShareClickListener and, on success, posts a record of
 * it to the share endpoint. The reply reaches JingluoDetailActivity as a NewBaseResponseBean, and
 * the detail is then reloaded.
 */
package com.lannevo.zyzk.ui;

import common.http.api.config.ApiUrls;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lannevo.zyzk.http.requestbean.ShareAddRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.ui.BaseActivity;

import java.util.HashMap;

class ShareCallback implements PlatformActionListener
{
	final JingluoDetailActivity.ShareClickListener clickListener;

	ShareCallback(JingluoDetailActivity.ShareClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	/**
	 * Cancelled and failed shares record nothing.
	 */
	public void onCancel(Platform platform, int action)
	{
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> result)
	{
		ShareAddRequestBean request = new ShareAddRequestBean();
		// Uses the share hint's puuid from the model that was loaded when the share button was
		// wired.
		request.puuid = this.clickListener.model.sharetip.puuid;
		request.ruuid = this.clickListener.callback.activity.jluUuid;
		BaseActivity activity = this.clickListener.callback.activity;
		String url = ApiUrls.SHARE_ADD_URL;
		Class responseClass = NewBaseResponseBean.class;
		JingluoDetailActivity poster = this.clickListener.callback.activity;
		activity.mHttpExecutor.executePostRequest(url, request, responseClass,
				poster, null);
	}

	public void onError(Platform platform, int action, Throwable throwable)
	{
	}
}
