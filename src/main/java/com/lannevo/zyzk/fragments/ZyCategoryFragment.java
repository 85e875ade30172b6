/*
 * Builds the herb category screen as a vertical stack of sections, one per top-level category
 * returned by a GET request. Each section shows the category name and a grid of its child
 * categories, and sections of type EFFECT also get a "more" link that opens
 * ZhongyaoMoreEffectActivity. The response comes back through EventBus, and a pull-down refresh
 * repeats the request and rebuilds every section.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ZyCategoryGridAdapter;
import com.lannevo.zyzk.http.responsebean.ZyCategoryResponseBean;
import com.lannevo.zyzk.ui.ZhongyaoMoreEffectActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.widget.GridViewForListView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

/**
 * 中药分类
 */
@SuppressLint("CutPasteId")
public class ZyCategoryFragment extends BaseFragment {

	private LinearLayout container;

	private void loadCategories() {
		// The response is delivered to onEventMainThread, not returned here.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.ZY_CATEGORY_URL, ZyCategoryResponseBean.class,
				this, null);
	}

	private void setupViews() {
		container = (LinearLayout) findViewInContent(R.id.container);
		// Assigns the inherited scrollView field. Only pull-down does anything; the pull-up
		// callback is empty.
		scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadCategories();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.layout_category_container);
		// Registration precedes loadCategories so the first response is received.
		EventBus.getDefault().register(this);
		setupViews();
		loadCategories();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(ZyCategoryResponseBean event) {
		// A missing or empty category list keeps whatever sections are already shown.
		if (event == null || event.requestParams.posterClass != ZyCategoryFragment.class || event.status != 0
				|| event.data == null || event.data.isEmpty()) {

			return;
		}

		// All existing sections are removed first, so a refresh rebuilds the stack instead of
		// adding duplicates.
		container.removeAllViews();

		for (ZyCategoryResponseBean.ZyCategoryInternalResponseBean bean : event.data) {
			// Each category gets a fresh section view, inflated without a parent and attached by
			// addView at the end of the loop.
			View categoryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_category, null);

			TextView parent = (TextView) categoryView.findViewById(R.id.parent_tv);
			parent.setText(bean.sname);

			TextView moreTv = (TextView) categoryView.findViewById(R.id.tv_more);
			// Only EFFECT sections are made visible and given a click handler here; other sections
			// keep the link's visibility from the layout.
			if ("EFFECT".equals(bean.stype)) {
				moreTv.setVisibility(View.VISIBLE);
				moreTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(), ZhongyaoMoreEffectActivity.class);
						startActivity(intent);
					}
				});
			}

			GridViewForListView childGrid = (GridViewForListView) categoryView.findViewById(R.id.child_grid);
			// The grid adapter receives both the children and the parent's stype.
			childGrid.setAdapter(new ZyCategoryGridAdapter(getActivity(), bean.categorys, bean.stype));

			container.addView(categoryView);
		}
	}
}
