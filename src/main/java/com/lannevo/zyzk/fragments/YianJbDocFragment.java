/*
 * Lists doctor entries grouped under header texts, fetched by one GET request. onCreate registers
 * with EventBus, sets up the pull-down refresh and sends the request. onEventMainThread then
 * rebuilds every group block from the reply. Each block holds a header from fistpy and a grid of
 * doctors fed by CategoryGridAdapter, with this fragment set as the selection listener.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.CategoryGridAdapter;
import com.lannevo.zyzk.adapter.CategoryGridAdapter.OnCategorySelectedListener;
import com.lannevo.zyzk.http.responsebean.YianJbDocResponseBean;
import com.lannevo.zyzk.http.responsebean.YianJbDocResponseBean.YianJbDocInternalResponseBean;
import com.lannevo.zyzk.model.YianJbCategoryInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.widget.GridViewForListView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("CutPasteId")
public class YianJbDocFragment extends BaseFragment implements
		OnCategorySelectedListener {

	private LinearLayout container;

	private void loadDocs() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.YIAN_JB_DOC_URL,
				YianJbDocResponseBean.class, this, null);
	}

	private void initViews() {
		container = (LinearLayout) findViewInContent(R.id.container);
		// 底部的上下拉刷新。
		this.scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down sends the same request again, and its reply replaces all
						// groups.
						loadDocs();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.layout_category_container);
		// Registered before the first request, so its response can be delivered; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		initViews();
		loadDocs();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Replies posted for other classes, with a non-zero status, or with missing or empty data are
	 * ignored, leaving the current groups in place.
	 */
	public void onEventMainThread(YianJbDocResponseBean bean) {
		if (bean == null
				|| bean.requestParams.posterClass != YianJbDocFragment.class
				|| bean.status != 0) {
			return;
		}

		List<YianJbDocInternalResponseBean> beans = bean.data;

		if (beans == null || beans.isEmpty()) {
			return;
		}

		// Cleared before rebuilding, so a refresh does not duplicate groups.
		container.removeAllViews();

		for (YianJbDocInternalResponseBean docs : bean.data) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_category, null);
			TextView parentTV = (TextView) view.findViewById(R.id.parent_tv);
			parentTV.setText(docs.fistpy);
			GridViewForListView categoryGrid = (GridViewForListView) view
					.findViewById(R.id.child_grid);
			CategoryGridAdapter adapter = new CategoryGridAdapter(
					getActivity(), docs.doctors);
			// 在选定某个医生后回调。

			adapter.setOnCategorySelectedListener(this);
			categoryGrid.setAdapter(adapter);
			container.addView(view);
		}

	}

	@Override
	public void onCategorySelected(YianJbCategoryInternalResponseBean dbean) {
	}

}
