/*
 * Lists purchased pianfang entries in a pull-to-refresh list, and a tap opens
 * PianfangDetailActivity. onCreate inflates fragment_zhongyao, registers with EventBus, builds the
 * list and its adapter over the items field, and then sends the GET request; a pull-down sends it
 * again. The reply handler accepts only replies posted by this class with zero status and a
 * non-empty pfmfs list. It refills items in place and notifies the adapter, so the adapter and the
 * click handler keep reading the same list object.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import common.http.api.config.ApiUrls;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.BuyDetailAdapter;
import com.lannevo.zyzk.http.responsebean.BuyDetailListResponseBean;
import com.lannevo.zyzk.ui.PianfangDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class PianfangBuyFragment extends BaseFragment {
	/**
	 * Owned by this fragment and shared with the adapter; it is only changed in place so the
	 * adapter's reference stays valid.
	 */
	private List<BuyDetailListResponseBean.BuyItem> items = new ArrayList<BuyDetailListResponseBean.BuyItem>();
	private BuyDetailAdapter adapter;
	private ListView listView12;

	private void initViews() {
		listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
		// Only pull-down is enabled, which is why RefreshListener leaves onPullUpToRefresh empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView12 = listView.getRefreshableView();
		listView.setOnRefreshListener(new RefreshListener());

		adapter = new BuyDetailAdapter(getActivity(), items);
		listView12.setAdapter(adapter);
		
		listView12.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the pull-to-refresh header row
				BuyDetailListResponseBean.BuyItem buyItem=items.get(position-1);
				Intent iIntent=new Intent();
				iIntent.setClass(getActivity(), PianfangDetailActivity.class);
				// Uses the same pmuuid extra key MyBaokuFragment uses for PianfangDetailActivity,
				// carrying the purchase's ruuid as the id.
				iIntent.putExtra("pmuuid", buyItem.ruuid);
				startActivity(iIntent);
			}
		});
	}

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
	
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadBuyList();
		}
	}

	/**
	 * Checks the poster class, status, data and pfmfs in turn; any failed check leaves the current
	 * rows on screen.
	 */
	public void onEventMainThread(BuyDetailListResponseBean bean) {
		if (null != bean && bean.requestParams.posterClass == PianfangBuyFragment.class) {
			if (bean.status != 0) {
				return;
			}
			BuyDetailListResponseBean.BuyDetailListInternalResponseBean iBuyDetailListInternalResponseBean = bean.data;
			if (iBuyDetailListInternalResponseBean == null) {
				return;
			}
			List<BuyDetailListResponseBean.BuyItem> iRecentBuyListItems = iBuyDetailListInternalResponseBean.pfmfs;
			if(iRecentBuyListItems==null || iRecentBuyListItems.isEmpty()){
				return;
			}
			// Clear then addAll replaces the rows without swapping the list object, and
			// notifyDataSetChanged redraws them.
			items.clear();
			items.addAll(bean.data.pfmfs);
			adapter.notifyDataSetChanged();
		}
	}
}
