/*
 * Shows the user's favourite herbs in a pull-down-refreshable list and opens a herb's detail
 * screen on tap. loadFavorites issues one GET for the whole list, with no paging. The response
 * reaches onEventMainThread through EventBus, which replaces the rows only when the returned list
 * is non-empty. The list reloads on pull-down and whenever a ShoucangRefreshEvent is posted on the
 * bus.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ShoucangMedsAdapter;
import com.lannevo.zyzk.eventbus.ShoucangRefreshEvent;
import com.lannevo.zyzk.http.responsebean.ShoucangResponseBean;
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
 * 中药收藏
 */
@SuppressLint("CutPasteId")
public class ZhongyaoShoucangFragment extends BaseFragment {

	private ListView listView;

	private ShoucangMedsAdapter adapter;
	/**
	 * The same list object is handed to the adapter and is only cleared and refilled after that.
	 */
	private List<ShoucangResponseBean.Meds> medsList = new ArrayList<ShoucangResponseBean.Meds>();

	// 初始化列表
	private void setupList() {
		super.listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
		// PULL_FROM_START allows only pull-down, and onPullUpToRefresh is empty to match.
		super.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = super.listView.getRefreshableView();
		super.listView.setOnRefreshListener(new ShoucangRefreshListener());
		adapter = new ShoucangMedsAdapter(getActivity(), medsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表第一项为下拉刷新的头部
				ShoucangResponseBean.Meds bean = medsList.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ZhongyaoDetailActivity.class);
				intent.putExtra("muuid", bean.uuid);
				startActivity(intent);
			}

		});
	}

	// 加载列表
	private void loadFavorites() {
		// No start or size is sent, so one response carries all favourites.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.SHOUCANG_LIST_URL, ShoucangResponseBean.class,
				this, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_zhongyao);
		// Registration comes before the first load so the response reaches this subscriber.
		EventBus.getDefault().register(this);
		setupList();
		loadFavorites();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(ShoucangResponseBean event) {
		if (event == null || event.requestParams.posterClass != ZhongyaoShoucangFragment.class || event.status != 0
				|| event.data == null) {
			return;
		}
		// A missing or empty meds list leaves the current rows unchanged; otherwise the list is
		// replaced in full, not appended to.
		if (event.data.meds != null && !event.data.meds.isEmpty()) {
			medsList.clear();
			medsList.addAll(event.data.meds);
			adapter.notifyDataSetChanged();
		}
	}

	class ShoucangRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadFavorites();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}

	}

	// 收藏状态更新回调
	public void onEventMainThread(ShoucangRefreshEvent event) {
		// Any posted ShoucangRefreshEvent triggers a full reload of the favourites.
		loadFavorites();
	}
}
