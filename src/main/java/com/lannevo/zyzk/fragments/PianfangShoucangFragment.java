/*
 * Lists the user's favorite pianfang entries and opens the detail screen for a tapped one.
 * loadFavorites sends a GET for the whole list. It runs once in onCreate, again on a pull-down,
 * and again whenever a ShoucangRefreshEvent is posted. The response arrives in onEventMainThread,
 * which replaces the contents of favorites, the list the adapter draws from.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.FavoritePfmfsAdapter;
import com.lannevo.zyzk.eventbus.ShoucangRefreshEvent;
import com.lannevo.zyzk.http.responsebean.ShoucangResponseBean;
import com.lannevo.zyzk.ui.PianfangDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class PianfangShoucangFragment extends BaseFragment {

	/**
	 * The inner list view of the pull-to-refresh widget; it shadows the inherited listView field,
	 * which holds the widget itself.
	 */
	private ListView listView;

	private FavoritePfmfsAdapter adapter;

	private List<ShoucangResponseBean.Pfmfs> favorites = new ArrayList<>();

	private void initViews() {

		super.listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
		// Only pull-down is enabled, so onPullUpToRefresh is left empty.
		super.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = super.listView.getRefreshableView();
		super.listView.setOnRefreshListener(new ShoucangRefreshListener());
		adapter = new FavoritePfmfsAdapter(getActivity(), favorites);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// position counts the list's header view
				final ShoucangResponseBean.Pfmfs bean = favorites.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(getActivity(), PianfangDetailActivity.class);
				intent.putExtra("pmuuid", bean.uuid);
				startActivity(intent);
			}
		});
	}

	private void loadFavorites() {
		// The whole list is fetched each time with no paging, so each accepted response is a full
		// replacement.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.SHOUCANG_LIST_URL, ShoucangResponseBean.class, this, null);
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

	public void onEventMainThread(final ShoucangResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		// Answers to requests posted by other classes are ignored.
		if (responseBean.requestParams.posterClass != PianfangShoucangFragment.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		ShoucangResponseBean.ShoucangInternalResponseBean data = responseBean.data;
		if (data == null) {
			return;
		}
		List<ShoucangResponseBean.Pfmfs> pfmfs = data.pfmfs;
		// A null or empty list returns early, so the entries already shown stay on screen.
		if (pfmfs == null || pfmfs.isEmpty()) {
			return;
		}

		// Clearing before adding means repeated reloads never duplicate entries.
		favorites.clear();
		favorites.addAll(responseBean.data.pfmfs);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Any code that posts this event on the default bus triggers a reload here.
	 */
	public void onEventMainThread(final ShoucangRefreshEvent shoucangRefreshEvent) {
		loadFavorites();
	}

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
