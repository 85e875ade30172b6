package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.http.responsebean.BuyListResponseBean;
import com.lannevo.zyzk.model.ZzDetailModel;
import com.rennevan.visit.app.VisitApp;

/**
 * First step of buying: fetches the buy list for buytip.puuid. ZzDetailActivity then fetches the
 * exchange items and shows PayDialog. Logged-out users go to login instead.
 */
class BuyClickListener implements View.OnClickListener {
	final DetailCallback callback;
	final ZzDetailModel model;

	BuyClickListener(DetailCallback callback, ZzDetailModel model) {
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
		callback.activity.mHttpExecutor.executeGetRequest(ApiUrls.BUY_LIST_URL + "?puuid=" + model.buytip.puuid,
				BuyListResponseBean.class, callback.activity, null);
	}
}
