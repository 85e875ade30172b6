/*
 * Shows the user's favorite items in a pull-to-refresh list loaded from one GET endpoint. Tapping
 * a row opens that item's detail screen. onCreate inflates the layout, registers on EventBus,
 * builds the views, and then calls loadFavorites. The list is fetched again on a pull-down or when
 * a ShoucangRefreshEvent is posted. Each successful reply replaces favoriteItems in place, and the
 * adapter reads that same list.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ShoucangJingluoAdapter;
import com.lannevo.zyzk.eventbus.ShoucangRefreshEvent;
import com.lannevo.zyzk.http.responsebean.ShoucangResponseBean;
import com.lannevo.zyzk.http.responsebean.ShoucangResponseBean.Jingluos;
import com.lannevo.zyzk.http.responsebean.ShoucangResponseBean.ShoucangInternalResponseBean;
import com.lannevo.zyzk.ui.JingluoDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class JingluoShoucangFragment extends BaseFragment {

	/**
	 * The inner ListView. It is separate from the pull-to-refresh wrapper held in super.listView.
	 */
	private ListView listView;
	private ShoucangJingluoAdapter adapter;

	private void initViews() {
		super.listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
		super.listView.setMode(Mode.PULL_FROM_START);
		listView = super.listView.getRefreshableView();
		super.listView.setOnRefreshListener(new ShoucangRefreshListener());

		// The adapter shares favoriteItems, so notifyDataSetChanged is enough to show new data.
		adapter = new ShoucangJingluoAdapter(getActivity(), favoriteItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one on the assumption that one header row precedes the items in the
				// inner ListView.
				Jingluos item = favoriteItems.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(getActivity(), JingluoDetailActivity.class);
				intent.putExtra("jluuid", item.uuid);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the request only. The reply is handled in onEventMainThread(ShoucangResponseBean).
	 */
	private void loadFavorites() {

		VisitApp.getInstance().httpExecutor.executeGetRequest(
				ApiUrls.SHOUCANG_LIST_URL, ShoucangResponseBean.class, this,
				null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_zhongyao);
		EventBus.getDefault().register(this);

		initViews();
		loadFavorites();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private List<Jingluos> favoriteItems = new ArrayList<Jingluos>();

	public void onEventMainThread(ShoucangResponseBean response) {
		if (response == null) {
			return;
		}
		// Only replies to requests posted by this class are used, since every subscriber receives
		// every response.
		if (response.requestParams.posterClass != JingluoShoucangFragment.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		ShoucangInternalResponseBean data = response.data;
		if (data == null) {
			return;
		}
		List<Jingluos> datas = data.jingluos;
		// An empty or missing list leaves the current favorites on screen.
		if (datas == null || datas.isEmpty()) {
			return;
		}
		favoriteItems.clear();
		favoriteItems.addAll(response.data.jingluos);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Lets other screens ask for a reload by posting this event, for example after a favorite
	 * changes. Any event of this type triggers the fetch.
	 */
	public void onEventMainThread(ShoucangRefreshEvent event) {
		loadFavorites();
	}

	/**
	 * Pull-up is left empty because the refresh mode permits pulling from the start only.
	 */
	class ShoucangRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadFavorites();
		}

	}
}
