/*
 * Shows a paged list of herbs and opens a herb's detail screen when a row is tapped. loadPage
 * issues a GET for 10 items starting at pageOffset, and the response comes back through EventBus
 * into onEventMainThread. That handler appends the rows, refreshes the adapter and advances
 * pageOffset. Pulling down resets pageOffset to 0, so the next response replaces the list; pulling
 * up requests the following page.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ZhongyaoAdapter;
import com.lannevo.zyzk.http.responsebean.ZhongyaoResponseBean;
import com.lannevo.zyzk.model.ZhongyaoInternalResponseBean;
import com.lannevo.zyzk.ui.ZhongyaoDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 中药
 */
@SuppressLint("CutPasteId")
public class ZhongYaoFragment extends BaseFragment implements View.OnClickListener {

	private ListView listView;

	private ZhongyaoAdapter adapter;
	/**
	 * This same list object is passed to the adapter in setupList and is afterwards only cleared
	 * or appended to, never reassigned.
	 */
	private List<ZhongyaoInternalResponseBean> herbs = new ArrayList<ZhongyaoInternalResponseBean>();
	/**
	 * Start index sent with the next request. A value of 0 makes the next accepted response
	 * replace the list, and each accepted response adds 10, giving 0, 10, 20.
	 */
	private int pageOffset;

	// 初始化列表
	private void setupList() {
		// super.listView is the pull-to-refresh wrapper inherited from BaseFragment; the field
		// listView in this class shadows it and holds the inner ListView.
		super.listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
		// BOTH enables pull-down, which reloads from offset 0, and pull-up, which loads the next
		// page.
		super.listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = super.listView.getRefreshableView();
		super.listView.setOnRefreshListener(new ZhongYaoRefreshListener());
		adapter = new ZhongyaoAdapter(getActivity(), herbs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表第一项为下拉刷新的头部
				ZhongyaoInternalResponseBean bean = herbs.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ZhongyaoDetailActivity.class);
				intent.putExtra("muuid", bean.muuid);
				startActivity(intent);
			}

		});
	}

	// 加载列表
	private void loadPage() {
		// The page size of 10 matches the step added in onEventMainThread; for example, pageOffset
		// 20 requests start=20&size=10.
		String url = ApiUrls.ZHONGYAO_LIST_URL + "?start=" + pageOffset + "&size=" + 10;
		VisitApp.getInstance().httpExecutor.executeGetRequest(url, ZhongyaoResponseBean.class, this, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_zhongyao);
		// Registering before loadPage lets the response reach onEventMainThread; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		setupList();
		loadPage();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(ZhongyaoResponseBean event) {
		// Every registered subscriber receives this event type, so posterClass limits handling to
		// requests posted by this class, and a non-zero status is dropped.
		if (event == null || event.requestParams.posterClass != ZhongYaoFragment.class || event.status != 0) {
			return;
		}
		// Offset 0 means a first load or a pull-down refresh, so the old rows are dropped before
		// the new ones are appended.
		if (pageOffset == 0) {
			herbs.clear();
		}
		herbs.addAll(event.data);
		adapter.notifyDataSetChanged();
		pageOffset = pageOffset + 10;
	}

	@Override
	public void onClick(View view) {

	}

	class ZhongYaoRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			loadPage();
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Resetting the offset first makes the request start at 0 and makes the response
			// handler clear the list.
			pageOffset = 0;
			loadPage();
		}

	}
}
