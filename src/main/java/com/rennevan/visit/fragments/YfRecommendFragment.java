/*
 * Shows a list of recommended prescriptions with a header row of recommendation labels, loaded by
 * two independent GET requests in requestData. Replies come back through EventBus
 * onEventMainThread handlers. The list handler replaces `items` (the adapter's list), and the
 * header handler rebuilds the labels. onCreate must build the list before the header and the
 * search binding, because both use views that initListView sets. Pull-down repeats both requests,
 * and taps on rows, labels, search and the extra button each open their own screen.
 */
package com.rennevan.visit.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.YfItemAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.YfItemListResponseBean;
import com.rennevan.visit.http.responseBean.YfRecommendHeaderListResponseBean;
import com.rennevan.visit.ui.SfActivity;
import com.rennevan.visit.ui.YfDetailActivity;
import com.rennevan.visit.ui.YfFilterActivity;
import com.rennevan.visit.ui.YfSearchActivity;
import com.rennevan.visit.widget.LabelsView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class YfRecommendFragment extends BaseFragment {

	private ListView innerListView;
	private TextView titleView;
	private LabelsView labelsView;
	private YfItemAdapter adapter;

	/**
	 * Backing list shared with the adapter; it is replaced in place and the adapter is then
	 * notified.
	 */
	private List<YfItemListResponseBean.YfItemListInternalResponseBean> items = new ArrayList<YfItemListResponseBean.YfItemListInternalResponseBean>();

	private LinearLayout searchLayout;

	/**
	 * The mode is PULL_FROM_START, so only the pull-down callback does anything.
	 */
	class YfRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			requestData();
		}

	}

	private void bindSearchClick() {
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), YfSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Needs `innerListView`, so it must run after initListView.
	 */
	private void initHeaderView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_recommend_yf_header, null);
		labelsView = (LabelsView) view.findViewById(R.id.gx_tv);

		innerListView.addHeaderView(view);
	}

	private void initListView() {
		searchLayout = (LinearLayout) findViewInContent(R.id.search_layout);

		listView = (PullToRefreshListView) findViewInContent(R.id.pull_listview);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		innerListView = listView.getRefreshableView();
		listView.setOnRefreshListener(new YfRefreshListener());
		adapter = new YfItemAdapter(getActivity(), items);
		innerListView.setAdapter(adapter);

		innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the first two rows are list headers
				if (position < 2) {
					return;
				}
				// For example, position 2 maps to items.get(0) and position 5 to items.get(3).
				YfItemListResponseBean.YfItemListInternalResponseBean bean = items.get(position -2);
				Intent intent = new Intent(getActivity(), YfDetailActivity.class);
				intent.putExtra("yfdetail", bean);
				startActivity(intent);
			}
		});

		findViewInContent(R.id.sf_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SfActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * The two replies arrive separately and in either order; each handler updates only its own
	 * part of the screen.
	 */
	private void requestData() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.YF_ITEM_LIST,
				YfItemListResponseBean.class, this, null);
		VisitApp.getInstance().httpExecutor
				.executeGetRequest(ApiUrls.YF_RECOMMEND_HEADER_URL,
						YfRecommendHeaderListResponseBean.class, this, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		inflateContentView(R.layout.layout_yf_recommend1);
		titleView = (TextView) findViewInContent(R.id.title_name);
		titleView.setText("名方");
		// initListView assigns `innerListView` and `searchLayout`, which the next two calls use.
		initListView();
		initHeaderView();
		bindSearchClick();
		requestData();
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Replaces the whole list on each successful reply; there is no paging or offset.
	 */
	public void onEventMainThread(YfItemListResponseBean responseBean) {
		if(responseBean == null){
			return;
		}
		if(responseBean.requestParams.posterClass != YfRecommendFragment.class){
			return;
		}
		if(responseBean.status != 0){
			return;
		}
		// The list is cleared before adding, so a repeated pull-down does not duplicate rows.
		items.clear();
		items.addAll(responseBean.data);
		adapter.notifyDataSetChanged();
	}
	
	public void onEventMainThread(YfRecommendHeaderListResponseBean responseBean) {
		if(responseBean == null){
			return;
		}
		if(responseBean.requestParams.posterClass != YfRecommendFragment.class){
			return;
		}
		if(responseBean.status != 0){
			return;
		}
		
		ArrayList<YfRecommendHeaderListResponseBean.YfRecommendHeaderListInternalResponseBean> data = responseBean.data;
		// An empty reply leaves the current labels in place.
		if(data == null || data.isEmpty()){
			return;
		}
		
		// Clears the old labels first so that a refresh does not stack a second set.
		labelsView.removeAllViews();
		labelsView.addRecommendLabels(responseBean.data, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each label view carries its header item as its tag, and that item is passed to
				// the filter screen as "detail".
				YfRecommendHeaderListResponseBean.YfRecommendHeaderListInternalResponseBean tag = (YfRecommendHeaderListResponseBean.YfRecommendHeaderListInternalResponseBean) v.getTag();
				Intent intent = new Intent(getActivity(), YfFilterActivity.class);
				intent.putExtra("detail", tag);
				startActivity(intent);
				
			}
		});
	}

}
