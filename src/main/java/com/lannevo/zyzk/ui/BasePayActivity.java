/*
 * Runs a two-step ordering flow. A request to the pay or free-access endpoint returns an order id,
 * the PayResponseBean handler then requests order creation, and the OrderCreateResponseBean
 * handler opens OrderPayActivity with the order data and the payVip flag. payVip is written by
 * whichever entry method ran last and read when the order reply arrives. Both entry methods open
 * the login screen instead if no user is logged in.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.text.TextUtils;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.http.responsebean.OrderCreateResponseBean;
import com.lannevo.zyzk.http.responsebean.PayResponseBean;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.BaseActivity;

public class BasePayActivity extends BaseActivity {

	/**
	 * Set just before each request and read later in the order-create handler; package-private so
	 * subclasses in this package can see it.
	 */
	boolean payVip = false;

	public void onEventMainThread(PayResponseBean response) {
		if (response != null && response.requestParams.posterClass == this.getClass()) {
			if (response.status != 0)
				return;
			if (response.data == null)
				return;
			// The oid is added to the query as it is, without encoding.
			mHttpExecutor.executeGetRequest(ApiUrls.ORDER_CREATE_URL + "?oid=" + response.data.oid,
					OrderCreateResponseBean.class, this, null);
		}
	}

	public void onEventMainThread(OrderCreateResponseBean response) {
		if (response != null && response.requestParams.posterClass == this.getClass()) {
			if (response.status != 0)
				return;
			if (response.data == null)
				return;
			Intent i = new Intent(this, OrderPayActivity.class);
			i.putExtra("info", response.data);
			i.putExtra("payvip", payVip);
			startActivity(i);
		}
	}

	/**
	 * 下单（不带 zuuid），见 {@link #requestFreeAccessWithCode(String, String, String)}
	 */
	public void requestFreeAccess(String puuid, String ruuid) {
		// A null zuuid makes TextUtils.isEmpty true, so the URL carries only puuid and ruuid.
		requestFreeAccessWithCode(puuid, ruuid, null);
	}

	/**
	 * 下单（payvip 为 true），成功后跳转支付页；未登录时跳转登录页
	 */

	public void requestPaidAccess(String puuid, String cuuid) {
		// With no user, the login screen opens, no request is sent, and payVip is left unchanged.
		if (VisitApp.currentUser == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			payVip = true;
			// A null or empty cuuid leaves that parameter out; for example, puuid "p1" gives
			// PAY_URL + "?puuid=p1".
			if (TextUtils.isEmpty(cuuid)) {
				mHttpExecutor.executeGetRequest(ApiUrls.PAY_URL + "?puuid=" + puuid, PayResponseBean.class, this, null);
			} else {
				mHttpExecutor.executeGetRequest(ApiUrls.PAY_URL + "?puuid=" + puuid + "&cuuid=" + cuuid,
						PayResponseBean.class, this, null);
			}
		}
	}

	/**
	 * 下单（payvip 为 false），成功后跳转支付页；未登录时跳转登录页
	 */
	public void requestFreeAccessWithCode(String puuid, String ruuid, String zuuid) {
		if (VisitApp.currentUser == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			payVip = false;

			// For example, puuid "p1", ruuid "r2" and an empty zuuid give FREE_ACCESS_URL +
			// "?puuid=p1&ruuid=r2"; a zuuid of "z3" adds "&zuuid=z3".
			if (TextUtils.isEmpty(zuuid)) {
				mHttpExecutor.executeGetRequest(ApiUrls.FREE_ACCESS_URL + "?puuid=" + puuid + "&ruuid=" + ruuid,
						PayResponseBean.class, this, null);
			} else {
				mHttpExecutor.executeGetRequest(ApiUrls.FREE_ACCESS_URL + "?puuid=" + puuid + "&ruuid=" + ruuid + "&zuuid="+zuuid,
						PayResponseBean.class, this, null);
			}

		}
	}
}
