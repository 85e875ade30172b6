package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.http.responsebean.BuyListResponseBean;
import com.lannevo.zyzk.model.JingluoDetailModel;
import com.rennevan.visit.app.VisitApp;

/**
 * Buy button handler. It requests the purchase list for the buy tip's puuid; that response stores
 * the list and requests the consume list, which then opens the pay dialog.
 */
class BuyClickListener implements View.OnClickListener
{
	final DetailLoadCallback callback;
	final JingluoDetailModel model;

	BuyClickListener(DetailLoadCallback callback, JingluoDetailModel model)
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
		String url = ApiUrls.buyListUrl + "?puuid=" + this.model.buytip.puuid;
		Class responseClass = BuyListResponseBean.class;
		JingluoDetailActivity poster = this.callback.activity;
		activity.mHttpExecutor.executeGetRequest(url, responseClass, poster, null);
	}
}
