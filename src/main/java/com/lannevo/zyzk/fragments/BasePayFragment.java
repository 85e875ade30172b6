package com.lannevo.zyzk.fragments;

import android.content.Intent;

import com.lannevo.zyzk.http.responsebean.OrderCreateResponseBean;
import com.lannevo.zyzk.http.responsebean.PayResponseBean;
import com.lannevo.zyzk.ui.OrderPayActivity;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;

/**
 * Turns a pay reply into an order-detail request and then opens the payment screen. A successful
 * PayResponseBean triggers a GET for that order's detail. A successful OrderCreateResponseBean
 * starts OrderPayActivity with the order data and the isVip flag. Both handlers ignore replies
 * whose posterClass is not BasePayFragment, as well as non-zero statuses and null data.
 */
public class BasePayFragment extends BaseFragment {
	/**
	 * Sent as the "payvip" extra and false unless set by other code.
	 */
	boolean isVip = false;

	public void onEventMainThread(PayResponseBean payResponseBean) {
		if (payResponseBean != null
				&& payResponseBean.requestParams.posterClass == BasePayFragment.class) {
			if (payResponseBean.status != 0) {
				return;
			}
			if (payResponseBean.data == null) {
				return;
			}
			// The order id goes into the query string: an oid of 42 gives ORDER_DETAIL_URL?oid=42.
			String url = ApiUrls.ORDER_DETAIL_URL + "?oid="
					+ payResponseBean.data.oid;
			VisitApp.getInstance().httpExecutor.executeGetRequest(url, OrderCreateResponseBean.class,
					BasePayFragment.this, null);
		}
	};

	public void onEventMainThread(OrderCreateResponseBean orderCreateResponseBean) {
		if (orderCreateResponseBean != null
				&& orderCreateResponseBean.requestParams.posterClass == BasePayFragment.class) {
			if (orderCreateResponseBean.status != 0) {
				return;
			}
			if (orderCreateResponseBean.data == null) {
				return;
			}

			Intent intent = new Intent(getActivity(),OrderPayActivity.class);
			intent.putExtra("info", orderCreateResponseBean.data);
			intent.putExtra("payvip", isVip);
			startActivity(intent);

		}
	};
}
