/*
 * Shows a pull-to-refresh list of category groups, each a kname title above a grid that
 * CategoryAdapter fills from kdetail. onCreate inflates the layout, registers with EventBus, binds
 * the views and requests CATEGORY_URL, and pulling down repeats that request. Replies arrive in
 * onEventMainThread, which rebuilds the whole container; the grid items get no click listener.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.CategoryAdapter;
import com.lannevo.zyzk.http.responsebean.CategoryResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.widget.GridViewForListView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

@SuppressLint("CutPasteId")
public class CategoryFragment extends BaseFragment {
	private LinearLayout container;

	private void loadCategories() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.CATEGORY_URL,
				CategoryResponseBean.class, this, null);
	}

	private void initViews() {
		container = (LinearLayout) findViewInContent(R.id.container);
		// scrollView is inherited; only pulling down reloads, and the pull-up callback has no
		// body.
		scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadCategories();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.layout_category_container);
		// Registering before loadCategories is called means a subscriber exists when the reply
		// event is posted.
		EventBus.getDefault().register(this);
		initViews();
		loadCategories();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(CategoryResponseBean responseBean) {
		// Other subscribers to CategoryResponseBean may see the same event, so replies are used
		// only when posterClass is this fragment.
		if (responseBean == null
				|| responseBean.requestParams.posterClass != CategoryFragment.class)
			return;
		// A nonzero status, null data or an empty list returns early and keeps whatever groups are
		// already shown.
		if (responseBean.status != 0)
			return;
		if (responseBean.data == null || responseBean.data.isEmpty())
			return;
		// Clearing first keeps a refresh from appending a second copy of every group.
		container.removeAllViews();
		for (final CategoryResponseBean.CategoryInternalResponseBean group : responseBean.data) {
			View groupView = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_category, null);
			TextView parentTitleTV = (TextView) groupView
					.findViewById(R.id.parent_tv);
			parentTitleTV.setText(group.kname);
			GridView childGV = (GridViewForListView) groupView
					.findViewById(R.id.child_grid);
			childGV.setAdapter(new CategoryAdapter(getActivity(),
					group.kdetail));
			container.addView(groupView);
		}
	}
}
