/*
 * Lists the diseases from ShoucangResponseBean in a pull-to-refresh list and opens
 * JbDetailActivity with the tapped item's uuid. Data reaches the screen through EventBus: the GET
 * reply lands in one onEventMainThread handler, which refills the list shared with
 * FavoriteAdapter, while any ShoucangRefreshEvent triggers a fresh request. Pulling down also
 * reloads, so the list can be refreshed both by the user and by that event.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.FavoriteAdapter;
import com.lannevo.zyzk.eventbus.ShoucangRefreshEvent;
import com.lannevo.zyzk.http.responsebean.ShoucangResponseBean;
import com.lannevo.zyzk.ui.JbDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 *
 */
@SuppressLint("CutPasteId")
public class DiseaseShoucangFragment extends BaseFragment {
	/**
	 * Shadows the inherited listView: this field is the inner ListView, while super.listView is
	 * the PullToRefreshListView wrapper.
	 */
	private ListView listView;
	private FavoriteAdapter adapter;
	/**
	 * Backing list shared with FavoriteAdapter; it is only changed in place, so the adapter keeps
	 * the same instance.
	 */
	private List<ShoucangResponseBean.Diseases> items = new ArrayList<ShoucangResponseBean.Diseases>();

	private void initViews() {
		super.listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
		// With PULL_FROM_START only the pull-down callback is used.
		super.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = super.listView.getRefreshableView();
		super.listView.setOnRefreshListener(new RefreshListener());
		adapter = new FavoriteAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The first data row arrives as position 1 because of the header and reads index 0 of
			// items; its uuid is sent as jbuuid.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header occupies the first position
				ShoucangResponseBean.Diseases item = items.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(getActivity(), JbDetailActivity.class);
				intent.putExtra("jbuuid", item.uuid);
				startActivity(intent);
			}
		});
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadFavorites();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	private void loadFavorites() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.SHOUCANG_LIST_URL,
				ShoucangResponseBean.class, this, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.fragment_zhongyao);
		// Registration lasts until onDestroy and covers both the list replies and
		// ShoucangRefreshEvent; it happens before the first request so the reply has a subscriber.
		EventBus.getDefault().register(this);
		initViews();
		loadFavorites();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(ShoucangResponseBean responseBean) {
		// Replies are used only when posterClass is this fragment, so requests from other
		// fragments are not taken as this one's.
		if (responseBean == null
				|| responseBean.requestParams.posterClass != DiseaseShoucangFragment.class)
			return;
		if (responseBean.status != 0)
			return;
		if (responseBean.data == null)
			return;
		// A null or empty diseases list returns early, so the rows shown before stay on screen.
		if (responseBean.data.diseases == null
				|| responseBean.data.diseases.isEmpty())
			return;
		// Clearing and then adding keeps the adapter bound to the same list before it is notified.
		items.clear();
		items.addAll(responseBean.data.diseases);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The event's contents are not read; each ShoucangRefreshEvent repeats the favourites request,
	 * and its reply goes through the handler above.
	 */
	public void onEventMainThread(ShoucangRefreshEvent responseBean) {
		loadFavorites();
	}
}
