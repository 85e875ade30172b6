/*
 * Loads a list of purchased items from one GET endpoint and shows it in a pull-to-refresh list.
 * Tapping a row opens the detail screen for that item. onCreate inflates the layout, registers on
 * EventBus, sets up the views, and then calls loadBuyList. A pull-down calls it again, and the
 * response event replaces buyItems in place so the adapter built around that list picks up the
 * change.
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
import com.lannevo.zyzk.http.responsebean.BuyDetailListResponseBean.BuyDetailListInternalResponseBean;
import com.lannevo.zyzk.http.responsebean.BuyDetailListResponseBean.BuyItem;
import com.lannevo.zyzk.ui.JingluoDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class JingluoBuyFragment extends BaseFragment {

	/**
	 * This field shadows the pull-to-refresh wrapper in BaseFragment, which is reached as
	 * super.listView. This field holds the inner ListView.
	 */
	private ListView listView;
	private BuyDetailAdapter adapter;

	/**
	 * The adapter gets the buyItems list itself, so later clear and addAll calls show up after
	 * notifyDataSetChanged.
	 */
	private void initViews() {
		super.listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
		super.listView.setMode(Mode.PULL_FROM_START);
		listView = super.listView.getRefreshableView();
		super.listView.setOnRefreshListener(new BuyRefreshListener());

		adapter = new BuyDetailAdapter(getActivity(), buyItems);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one on the assumption that exactly one header row sits above the
				// items, so the first item at position 1 maps to index 0.
				BuyItem item = buyItems.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(getActivity(), JingluoDetailActivity.class);
				intent.putExtra("jluuid", item.ruuid);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the request only. The reply arrives as a BuyDetailListResponseBean event.
	 */
	private void loadBuyList() {

		VisitApp.getInstance().httpExecutor.executeGetRequest(
				ApiUrls.BUY_DETAIL_LIST_URL, BuyDetailListResponseBean.class, this, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_zhongyao);
		EventBus.getDefault().register(this);

		initViews();
		loadBuyList();

	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private List<BuyItem> buyItems = new ArrayList<BuyItem>();

	public void onEventMainThread(BuyDetailListResponseBean response) {
		if (response == null) {
			return;
		}
		// Responses to requests posted by other classes are ignored, because EventBus delivers
		// each response to every registered subscriber.
		if (response.requestParams.posterClass != JingluoBuyFragment.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		BuyDetailListInternalResponseBean data = response.data;
		if (data == null) {
			return;
		}
		List<BuyItem> datas = data.jingluos;
		// A missing or empty list keeps the items already shown.
		if (datas == null || datas.isEmpty()) {
			return;
		}
		buyItems.clear();
		buyItems.addAll(response.data.jingluos);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Pull-up does nothing, because the mode only allows pulling from the start.
	 */
	class BuyRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadBuyList();
		}

	}
}
