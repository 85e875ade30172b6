/*
 * Lists the purchase items from the diseases part of a BuyDetailListResponseBean in a
 * pull-to-refresh list and opens JbDetailActivity for a tapped row. The adapter is built once over
 * the items list; each accepted reply replaces that list's contents in place and notifies the
 * adapter, so the handler and the adapter share one list. onCreate runs inflateContentView before
 * initViews, because initViews looks up views inside the inflated content.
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
import com.lannevo.zyzk.ui.JbDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 病症购买
 *
 */
@SuppressLint("CutPasteId")
public class DiseaseBuyFragment extends BaseFragment {
	/**
	 * Shadows the inherited listView: this field holds the inner ListView, while super.listView
	 * holds the PullToRefreshListView that wraps it.
	 */
	private ListView listView;
	private BuyDetailAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is only changed in place, so the adapter keeps
	 * seeing the same instance.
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

			// With the header at position 0, the first data row arrives as position 1 and reads
			// index 0 of items; that item's ruuid is sent as jbuuid.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header occupies the first position
				BuyDetailListResponseBean.BuyItem item = items.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(getActivity(), JbDetailActivity.class);
				intent.putExtra("jbuuid", item.ruuid);
				startActivity(intent);
			}
		});
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadDiseases();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	private void loadDiseases() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.BUY_DETAIL_LIST_URL,
				BuyDetailListResponseBean.class, this, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.fragment_zhongyao);
		// Registering before loadDiseases is called means a subscriber exists when the reply is
		// posted.
		EventBus.getDefault().register(this);
		initViews();
		loadDiseases();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(BuyDetailListResponseBean responseBean) {
		// FangjiBuyFragment subscribes to the same response type, so posterClass decides which
		// fragment's request this reply answers.
		if (responseBean == null
				|| responseBean.requestParams.posterClass != DiseaseBuyFragment.class)
			return;
		if (responseBean.status != 0)
			return;
		if (responseBean.data == null)
			return;
		// Only data.diseases is read here; a null or empty list returns early and the previous
		// rows stay on screen.
		if (responseBean.data.diseases == null
				|| responseBean.data.diseases.isEmpty())
			return;
		// Clearing and then adding keeps the adapter bound to the same list object before it is
		// notified.
		items.clear();
		items.addAll(responseBean.data.diseases);
		adapter.notifyDataSetChanged();
	}
}
