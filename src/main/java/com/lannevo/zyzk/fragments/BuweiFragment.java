/*
 * Shows a pull-to-refresh list of groups, each with a header built from firstpy and bwname above a
 * grid of its details, and opens ZzLetterActivity for a tapped detail. onCreate inflates the
 * content, registers with EventBus, binds the views and sends the GET request. The reply arrives
 * in onEventMainThread, which filters it and passes the list to renderBuweiList. Pulling down
 * sends the same request again, and each accepted reply rebuilds every group view from scratch.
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
import com.lannevo.zyzk.adapter.BuweiGridAdapter;
import com.lannevo.zyzk.http.responsebean.BuweiListResponseBean;
import com.lannevo.zyzk.ui.ZzLetterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.widget.GridViewForListView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("CutPasteId")
public class BuweiFragment extends BaseFragment {
	/**
	 * Holds one inflated group view per response item; it is emptied and refilled on each accepted
	 * reply.
	 */
	private LinearLayout container;

	private void loadBuweiList() {
		// Nothing is returned here; the matching BuweiListResponseBean is handled later in
		// onEventMainThread.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.BUWEI_LIST_URL,
				BuweiListResponseBean.class, this, null);
	}

	private void initViews() {
		container = (LinearLayout) findViewInContent(R.id.container);
		// scrollView is an inherited field; only pulling down is wired to reload, and the pull-up
		// callback has no body.
		scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadBuweiList();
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
		// Registering before loadBuweiList is called means a subscriber is in place when the reply
		// event is posted.
		EventBus.getDefault().register(this);
		initViews();
		loadBuweiList();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(BuweiListResponseBean responseBean) {
		// Any subscriber to BuweiListResponseBean can receive this event, so only replies whose
		// posterClass is this fragment are used.
		if (responseBean == null
				|| responseBean.requestParams.posterClass != BuweiFragment.class)
			return;
		// A nonzero status, null data or an empty list returns early and leaves the groups already
		// on screen untouched.
		if (responseBean.status != 0)
			return;
		if (responseBean.data == null || responseBean.data.isEmpty())
			return;
		renderBuweiList(responseBean.data);
	}

	private void renderBuweiList(
			List<BuweiListResponseBean.BuweiListInternalResponseBean> datas) {
		// Clearing first keeps a refresh from appending a second copy of every group.
		container.removeAllViews();
		for (final BuweiListResponseBean.BuweiListInternalResponseBean group : datas) {
			View groupView = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_category, null);
			TextView parentTitleTV = (TextView) groupView
					.findViewById(R.id.parent_tv);
			// The header is firstpy, a hyphen, then bwname, so X and Y show as X-Y.
			parentTitleTV.setText(group.firstpy + "-" + group.bwname);
			GridView childGV = (GridViewForListView) groupView
					.findViewById(R.id.child_grid);
			childGV.setAdapter(new BuweiGridAdapter(getActivity(), group.details));
			childGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Grid positions index group.details directly with no header offset, because
					// each grid's adapter holds exactly that group's details.
					BuweiListResponseBean.Details details = group.details.get(position);
					Intent intent = new Intent();
					intent.setClass(BuweiFragment.this.getActivity(),
							ZzLetterActivity.class);
					// The activity receives tag 2 together with the tapped detail's uuid and name.
					intent.putExtra("tag", 2);
					intent.putExtra("uuid", details.uuid);
					intent.putExtra("name", details.name);
					startActivity(intent);
				}
			});
			container.addView(groupView);
		}
	}
}
