package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.model.ZzDetailModel;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.util.ShareUtils;

/**
 * Shares the detail link under the model title. Login is required first. Only a completed share
 * reports back, through ShareResultListener.
 */
class ShareClickListener implements View.OnClickListener {
	final DetailCallback callback;
	final ZzDetailModel model;

	ShareClickListener(DetailCallback callback, ZzDetailModel model) {
		this.callback = callback;
		this.model = model;
	}

	@Override
	public void onClick(View v) {
		if (VisitApp.currentUser == null) {
			Intent loginIntent = new Intent(callback.activity, LoginActivity.class);
			callback.activity.startActivity(loginIntent);
			return;
		}
		ShareUtils.shareWithListener(callback.activity, model.title, ApiUrls.ZZ_SHARE_URL + "?uuid="
				+ callback.activity.zzUuid, new ShareResultListener(this));
	}
}
