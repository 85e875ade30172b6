/*
 * Lists the coupons usable for a given amount and hands the one the user taps back through
 * EventBus. The amount comes from the launching intent and is sent as ptmoney on every list
 * request. Each successful response replaces the whole list, with no paging. Tapping a row posts
 * that coupon bean as an event and closes the screen.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.CouponListAdapter;

import com.lannevo.zyzk.R;
import common.http.api.config.ApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.http.responseBean.CouponListResponseBean;
import com.rennevan.visit.http.responseBean.CouponListResponseBean.CouponListInternalResponseBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择可用的优惠券界面
 * 
 */
public class CouponsAvailableListActivity extends BaseActivity {

	private ListView listView;
	private CouponListAdapter adapter;

	private List<CouponListInternalResponseBean> coupons = new ArrayList<CouponListInternalResponseBean>();

	private float price;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to 0 when the launching intent has no price extra.
		price = getIntent().getFloatExtra("price", 0);

		setContentView(R.layout.layout_coupons, "可用优惠券");

		// 初始化UI
		initList();

		// 加载列表数据
		mHttpExecutor.executeGetRequest(ApiUrls.COUPON_LIST_URL + "?ptmoney=" + price, CouponListResponseBean.class, this, null);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	// region Server Response Handlers
	public void onEventMainThread(CouponListResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != CouponsAvailableListActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}
		// Clearing first means each refresh replaces the list rather than adding to it.
		coupons.clear();
		coupons.addAll(responseBean.data);
		adapter.notifyDataSetChanged();

	}

	// endregion
	// region Initializes
	private void initList() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// Only pulling down from the top is enabled, and it re-requests the same list.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView.setOnRefreshListener(new CouponsRefreshListener());
		adapter = new CouponListAdapter(this, coupons);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one, so list position 1 maps to the first coupon at index 0.
				int index = position - 1;
				CouponListInternalResponseBean bean = coupons.get((int) index);
				// Any EventBus subscriber for CouponListInternalResponseBean receives the chosen
				// coupon; the screen then closes.
				EventBus.getDefault().post(bean); // 选择了可用优惠券的消息
				CouponsAvailableListActivity.this.finish();
			}
		});
	}

	// endregion

	// region custom classes

	class CouponsRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			mHttpExecutor.executeGetRequest(ApiUrls.COUPON_LIST_URL + "?ptmoney=" + price, CouponListResponseBean.class,
					CouponsAvailableListActivity.this, null);
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Sends the same request as onCreate; the handler replaces the list contents with the
			// result.
			mHttpExecutor.executeGetRequest(ApiUrls.COUPON_LIST_URL + "?ptmoney=" + price, CouponListResponseBean.class,
					CouponsAvailableListActivity.this, null);
		}
	}
	// endregion
}
