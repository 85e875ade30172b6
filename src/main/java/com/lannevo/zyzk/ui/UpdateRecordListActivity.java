/*
 * Displays recently updated records grouped into sections, each with a heading and its own nested
 * list. onCreate wires the pull-to-refresh view and then requests the data. Each successful reply
 * to a request posted by this activity rebuilds the whole container through showRecords, and
 * pulling down repeats the same request.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.UpdateListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.UpdateRecordListResponseBean;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.widget.ListViewForListView;

import java.util.List;

// 最近更新列表
@SuppressLint("CutPasteId")
public class UpdateRecordListActivity extends BaseActivity {

	private LinearLayout container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_latest_update_container, "最近更新");
		initViews();
		loadRecords();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		container = (LinearLayout) findViewById(R.id.container);
		// Pulling down sends the same request as the first load. Its reply goes through
		// onEventMainThread just like the initial one.
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadRecords();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
	}

	public void onEventMainThread(UpdateRecordListResponseBean bean) {
		// Handles only replies whose request was posted by this class with status 0. A null or
		// empty data list leaves the sections already shown in place.
		if (bean != null && bean.requestParams.posterClass == UpdateRecordListActivity.class
				&& bean.status == 0) {
			if (bean.data != null && !bean.data.isEmpty()) {
				showRecords(bean.data);
			}
		}
	}

	private void loadRecords() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.UPDATE_RECORD_LIST_URL,
				UpdateRecordListResponseBean.class, this, null);
	}

	/**
	 * Clears the container first, so a refresh replaces the sections instead of appending to them.
	 * Each group gets its dptime as the heading and an adapter over its dailyups list.
	 */
	private void showRecords(List<UpdateRecordListResponseBean.UpdateRecordListInternalResponseBean> datas) {
		container.removeAllViews();
		for (UpdateRecordListResponseBean.UpdateRecordListInternalResponseBean item : datas) {
			View parentView = LayoutInflater.from(this).inflate(R.layout.layout_item_update_record, null);
			TextView tv = (TextView) parentView.findViewById(R.id.parent_tv);
			tv.setText(item.dptime);
			ListViewForListView listView = (ListViewForListView) parentView.findViewById(R.id.lv_update);
			listView.setAdapter(new UpdateListAdapter(this, item.dailyups));
			container.addView(parentView);
		}
	}

}
