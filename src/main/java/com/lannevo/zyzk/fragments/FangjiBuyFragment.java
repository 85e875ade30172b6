/*
 * Lists the fangjis part of a BuyDetailListResponseBean in a pull-to-refresh list and opens
 * FangjiDetailActivity for a tapped row. It requests the same BUY_DETAIL_LIST_URL as
 * DiseaseBuyFragment and reuses BuyDetailAdapter, but reads a different field of the reply. The
 * adapter wraps the items list, which the response handler refills in place before notifying the
 * adapter.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.BuyDetailAdapter;
import com.lannevo.zyzk.http.responsebean.BuyDetailListResponseBean;
import com.lannevo.zyzk.ui.FangjiDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class FangjiBuyFragment extends BaseFragment {
	/**
	 * Shadows the inherited listView: this field is the inner ListView, while super.listView is
	 * the PullToRefreshListView wrapping it.
	 */
	private ListView listView;
	private BuyDetailAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is only changed in place so the adapter keeps the
	 * same instance.
	 */
	private List<BuyDetailListResponseBean.BuyItem> items = new ArrayList<BuyDetailListResponseBean.BuyItem>();

	private void initViews() {
		super.listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
		// With PULL_FROM_START only the pull-down callback is used.
		super.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = super.listView.getRefreshableView();
		super.listView.setOnRefreshListener(new RefreshListener());
		adapter = new BuyDetailAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The first data row arrives as position 1 because of the header and reads index 0 of
			// items; its ruuid is sent as fuuid.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// the pull-to-refresh header occupies the first position
				BuyDetailListResponseBean.BuyItem item = items.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(getActivity(), FangjiDetailActivity.class);
				intent.putExtra("fuuid", item.ruuid);
				startActivity(intent);
			}
		});
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadFangjis();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	private void loadFangjis() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.BUY_DETAIL_LIST_URL,
				BuyDetailListResponseBean.class, this, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.fragment_zhongyao);
		// Registering before loadFangjis is called means a subscriber exists when the reply is
		// posted.
		EventBus.getDefault().register(this);
		initViews();
		loadFangjis();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(BuyDetailListResponseBean responseBean) {
		// DiseaseBuyFragment receives the same response type, so posterClass decides whether this
		// reply answers this fragment's request.
		if (responseBean == null
				|| responseBean.requestParams.posterClass != FangjiBuyFragment.class)
			return;
		if (responseBean.status != 0)
			return;
		if (responseBean.data == null)
			return;
		// Only data.fangjis is used; a null or empty list returns early and keeps the current
		// rows.
		if (responseBean.data.fangjis == null
				|| responseBean.data.fangjis.isEmpty())
			return;
		// Clearing and then adding keeps the adapter bound to the same list before notifying it.
		items.clear();
		items.addAll(responseBean.data.fangjis);
		adapter.notifyDataSetChanged();
	}
}
