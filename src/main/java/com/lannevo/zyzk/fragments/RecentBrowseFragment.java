/*
 * Shows the locally stored browse history for one content type and opens the matching detail
 * screen for a tapped entry. The type is given to the constructor. onCreate reads all BrowseCache
 * rows with that type from DataCacheManager, sorts them by time and hands them to the adapter
 * through the shared caches list. No network request is made, and the list is loaded only in
 * onCreate.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.BrowseCacheAdapter;
import com.lannevo.zyzk.model.BrowseCache;
import com.lannevo.zyzk.ui.FangjiDetailActivity;
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.lannevo.zyzk.ui.JbDetailActivity;
import com.lannevo.zyzk.ui.JingluoDetailActivity;
import com.lannevo.zyzk.ui.PianfangDetailActivity;
import com.lannevo.zyzk.ui.YianDetailActivity;
import com.lannevo.zyzk.ui.ZhongyaoDetailActivity;
import com.lannevo.zyzk.ui.ZzDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("CutPasteId")
public class RecentBrowseFragment extends BaseFragment {

	private ListView listView;

	private BrowseCacheAdapter adapter;

	private List<BrowseCache> caches = new ArrayList<>();

	/**
	 * Value matched against the "type" column when rows are read; the same codes select the detail
	 * screen in the click handler.
	 */
	private int cacheType;

	public RecentBrowseFragment(int cacheType) {
		this.cacheType = cacheType;
	}

	private void initViews() {

		super.listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
		// Pull gestures are turned off, so the list stays a view of what onCreate loaded.
		super.listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = super.listView.getRefreshableView();
		super.listView.setOnRefreshListener(new BrowseRefreshListener());
		adapter = new BrowseCacheAdapter(getActivity(), caches);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// position counts the list's header view
				final BrowseCache bc = caches.get(position - 1);
				// Stays null for type codes outside 1 to 8, so tapping such a row does nothing.
				Intent intent = null;
				// Each code opens a different detail screen and passes the uuid under a key
				// specific to that screen; type 5, for example, sends it as "pmuuid", the same key
				// the search and favorites screens use for PianfangDetailActivity.
				switch (bc.type) {
				case 4:
					intent = new Intent();
					intent.setClass(getActivity(), ZhongyaoDetailActivity.class);
					intent.putExtra("muuid", bc.uuid);
					break;
				case 1:
					intent = new Intent();
					intent.setClass(getActivity(), GujiDetailActivity.class);
					intent.putExtra("buuid", bc.uuid);
					break;
				case 2:
					intent = new Intent();
					intent.setClass(getActivity(), YianDetailActivity.class);
					intent.putExtra("auuid", bc.uuid);
					break;
				case 3:
					intent = new Intent();
					intent.setClass(getActivity(), FangjiDetailActivity.class);
					intent.putExtra("fuuid", bc.uuid);
					break;
				case 5:

					intent = new Intent();
					intent.setClass(getActivity(), PianfangDetailActivity.class);
					intent.putExtra("pmuuid", bc.uuid);
					break;
				case 6:
					intent = new Intent();
					intent.setClass(getActivity(), JingluoDetailActivity.class);
					intent.putExtra("jluuid", bc.uuid);
					break;
				case 7:
					intent = new Intent();
					intent.setClass(getActivity(), ZzDetailActivity.class);
					intent.putExtra("zzuuid", bc.uuid);
					break;
				case 8:
					intent = new Intent();
					intent.setClass(getActivity(), JbDetailActivity.class);
					intent.putExtra("jbuuid", bc.uuid);
					break;
				default:
					break;
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_doctor_all);
		initViews();
		// Runs after initViews because the rows are shown through the adapter created there.
		List<BrowseCache> list = DataCacheManager.getInstance(getActivity()).selectAllForEq(BrowseCache.class, "type", this.cacheType);
		// A null or empty result leaves caches empty, so the list shows no rows.
		if (list == null) {
			return;
		}
		if (list.isEmpty()) {
			return;
		}
		// newest first
		Collections.sort(list, new Comparator<BrowseCache>() {

			@Override
			public int compare(BrowseCache lhs, BrowseCache rhs) {
				// Comparing instead of subtracting keeps the sign right for any two long values;
				// with times 200 and 100, compare returns -1 and the row at 200 comes first.
				long time1 = lhs.time;
				long time2 = rhs.time;

				if (time1 > time2) {
					return -1;
				} else if (time1 < time2) {
					return 1;
				}
				return 0;
			}
		});
		// Replaces any previous contents so that no row is listed twice.
		caches.clear();
		caches.addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class BrowseRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Only redraws from caches; it does not read the cache store again.
			adapter.notifyDataSetChanged();
		}
	}
}
