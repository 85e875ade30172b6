/*
 * Shows the coupon list in a pull-to-refresh list. The first load in onCreate and every pull send
 * the same GET to the coupon list URL. The reply arrives later through the onEventMainThread
 * callback, which swaps out the whole contents of the coupons list, so a refresh never appends or
 * pages.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.CouponListAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.http.responseBean.CouponListResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表界面
 * 
 */
public class CouponsListActivity extends BaseActivity {

	private ListView listView;
	private CouponListAdapter adapter;
	/**
	 * Changed only in place by the response handler, with notifyDataSetChanged called afterwards,
	 * so the adapter built over this instance sees each new set.
	 */
	private List<CouponListResponseBean.CouponListInternalResponseBean> coupons = new ArrayList<CouponListResponseBean.CouponListInternalResponseBean>();

	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// Only pulling from the top is enabled, so of the two listener callbacks it is
		// onPullDownToRefresh that fires here.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new CouponsRefreshListener());

		adapter = new CouponListAdapter(this, coupons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_coupons, "优惠券");
		initViews();

		mHttpExecutor.executeGetRequest(ApiUrls.COUPON_LIST_URL, CouponListResponseBean.class, this, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(CouponListResponseBean ev) {
		if (ev == null)
			return;
		// Responses for this bean type can come from requests made by other screens. The
		// posterClass check drops those, and a nonzero status leaves the shown coupons as they
		// were.
		if (ev.requestParams.posterClass != CouponsListActivity.class)
			return;
		if (ev.status != 0)
			return;
		// Clearing before addAll swaps out the whole list instead of appending a page.
		coupons.clear();
		coupons.addAll(ev.data);
		adapter.notifyDataSetChanged();
	}

	class CouponsRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			mHttpExecutor.executeGetRequest(ApiUrls.COUPON_LIST_URL, CouponListResponseBean.class, CouponsListActivity.this, null);

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			mHttpExecutor.executeGetRequest(ApiUrls.COUPON_LIST_URL, CouponListResponseBean.class, CouponsListActivity.this, null);

		}

	}

}
