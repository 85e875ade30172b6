/*
 * Builds the department screen as a stack of sections, one per group returned by a GET request.
 * Each section is titled with the group's firstpy and dname and shows a grid of its deps. Tapping
 * a grid item opens ZzLetterActivity with tag 1 and the item's uuid and name. The response comes
 * back through EventBus into onEventMainThread, which hands non-empty data to renderKeshi. A
 * pull-down refresh repeats the request and rebuilds the stack.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.DeptGridAdapter;
import com.lannevo.zyzk.http.responsebean.KeshListResponseBean;
import com.lannevo.zyzk.ui.ZzLetterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.widget.GridViewForListView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 按科室分类
 */
@SuppressLint("CutPasteId")
public class ZzKeshiFragment extends BaseFragment {

	private LinearLayout container;

	private void loadKeshi() {
		// The response is delivered to onEventMainThread, not returned here.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.KESHI_LIST_URL, KeshListResponseBean.class, this,
				null);
	}

	private void setupViews() {
		container = (LinearLayout) findViewInContent(R.id.container);
		// Assigns the inherited scrollView field. Only pull-down reloads; the pull-up callback is
		// empty.
		scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadKeshi();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.layout_category_container);
		// Registration precedes loadKeshi so the first response is received.
		EventBus.getDefault().register(this);
		setupViews();
		loadKeshi();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(KeshListResponseBean event) {
		// Null, empty, failed or foreign responses leave the current sections on screen.
		if (event == null || event.requestParams.posterClass != ZzKeshiFragment.class || event.status != 0
				|| event.data == null || event.data.isEmpty()) {
			return;
		}
		renderKeshi(event.data);
	}

	private void renderKeshi(List<KeshListResponseBean.KeshListInternalResponseBean> list) {
		// Clearing first keeps a refresh from stacking duplicate sections.
		container.removeAllViews();

		// group is final so the item click listener created inside the loop can capture it.
		for (final KeshListResponseBean.KeshListInternalResponseBean group : list) {
			View keshiView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_category, null);

			TextView parent = (TextView) keshiView.findViewById(R.id.parent_tv);
			// The title joins the two fields with a hyphen; firstpy "A" and dname "X" give "A-X".
			parent.setText(group.firstpy + "-" + group.dname);

			// The view is cast to GridViewForListView and used through the plain GridView type.
			GridView gridView = (GridViewForListView) keshiView.findViewById(R.id.child_grid);
			gridView.setAdapter(new DeptGridAdapter(getActivity(), group.deps));

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter was built from group.deps, so the grid position indexes that
					// same list.
					KeshListResponseBean.Deps deps = group.deps.get(position);

					Intent intent = new Intent();
					intent.setClass(getActivity(), ZzLetterActivity.class);
					// The tag is 1 here and 2 in ZzBuweiFragment; uuid and name come from the
					// tapped department.
					intent.putExtra("tag", 1);
					intent.putExtra("uuid", deps.uuid);
					intent.putExtra("name", deps.name);
					startActivity(intent);
				}
			});

			container.addView(keshiView);
		}
	}
}
