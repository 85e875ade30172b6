package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.model.JingluoDetailModel;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.util.ShareUtils;

/**
 * Share button handler. The model is kept so ShareCallback can read sharetip.puuid after the share
 * completes.
 */
class ShareClickListener implements View.OnClickListener
{
	final DetailLoadCallback callback;
	final JingluoDetailModel model;

	ShareClickListener(DetailLoadCallback callback, JingluoDetailModel model)
	{
		this.callback = callback;
		this.model = model;
	}

	public void onClick(View view)
	{
		if (VisitApp.currentUser == null)
		{
			Intent intent = new Intent(this.callback.activity, LoginActivity.class);
			this.callback.activity.startActivity(intent);
			return;
		}
		JingluoDetailActivity activity = this.callback.activity;
		// Unlike the menu share in the activity, this takes the model title with no fallback to
		// the app name.
		String title = this.model.title;
		String url = ApiUrls.shareUrl + "?uuid=" + this.callback.activity.jluUuid;
		ShareCallback shareCallback = new ShareCallback(this);
		ShareUtils.shareWithListener(activity, title, url, shareCallback);
	}
}
