package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.http.responsebean.VipPriceListResponseBean;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.BaseActivity;

/**
 * Pay button handler. A logged-in user gets a VIP price-list request, and its response opens the
 * price dialog in JingluoDetailActivity.
 */
class VipPriceClickListener implements View.OnClickListener
{
	final DetailLoadCallback callback;

	VipPriceClickListener(DetailLoadCallback callback)
	{
		this.callback = callback;
	}

	public void onClick(View view)
	{
		if (VisitApp.currentUser == null)
		{
			Intent intent = new Intent(this.callback.activity, LoginActivity.class);
			this.callback.activity.startActivity(intent);
			return;
		}
		BaseActivity activity = this.callback.activity;
		String url = ApiUrls.vipPriceListUrl;
		Class responseClass = VipPriceListResponseBean.class;
		// Passing the activity as poster lets its posterClass check accept the response.
		JingluoDetailActivity poster = this.callback.activity;
		activity.mHttpExecutor.executeGetRequest(url, responseClass, poster, null);
	}
}
