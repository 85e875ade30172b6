/*
 * Click handler for the VIP pay button. A logged-out user is sent to LoginActivity. Otherwise it
 * requests the VIP price list, which the activity's VipPriceListResponseBean handler turns into a
 * pay dialog.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.http.responsebean.VipPriceListResponseBean;
import com.rennevan.visit.app.VisitApp;

class VipClickListener implements View.OnClickListener {
	final ZzDetailActivity.DetailCallback callback;

	VipClickListener(ZzDetailActivity.DetailCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (VisitApp.currentUser == null) {
			Intent loginIntent = new Intent(callback.activity, LoginActivity.class);
			callback.activity.startActivity(loginIntent);
			return;
		}
		callback.activity.mHttpExecutor.executeGetRequest(ApiUrls.VIP_PRICE_LIST_URL, VipPriceListResponseBean.class, callback.activity, null);
	}
}
