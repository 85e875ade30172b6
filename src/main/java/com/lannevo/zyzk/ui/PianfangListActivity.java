/*
 * Shows a paged list of remedies for one category whose uuid and name come from the launching
 * intent. loadList requests pages of 10 from the offset pageStart, and the response handler
 * appends to the shared items list that the adapter displays. Pulling down resets the offset and
 * the next reply replaces the list; pulling up loads the next page. Tapping a row opens the detail
 * screen for its uuid.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.PianfangListAdapter;
import com.lannevo.zyzk.http.responsebean.PianfangListResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class PianfangListActivity extends BaseActivity {
	private PianfangListAdapter adapter;
	private ListView listView;
	private TextView nameView;
	private TextView titleView;
	/**
	 * Offset of the next page; it grows by 10 after each non-empty reply, so a pull-up after the
	 * first page asks for start=10&size=10.
	 */
	private int pageStart;
	private List<PianfangListResponseBean.Pfmfs> items = new ArrayList<PianfangListResponseBean.Pfmfs>();

	private String uuid,name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uuid=getIntent().getStringExtra("uuid");
		name=getIntent().getStringExtra("name");
		setContentView(R.layout.fragment_zhongyao_list, name);
		initViews();
		loadList();
	}

	public void onEventMainThread(PianfangListResponseBean response) {
		// Replies are broadcast, so one posted by another screen is ignored here.
		if (response == null || response.requestParams.posterClass!=PianfangListActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		if (response.data == null) {
			return;
		}
		// The headers are updated even when the page has no items.
		titleView.setText("「"+response.data.kname+"」");
		nameView.setText(response.data.kname);
		List<PianfangListResponseBean.Pfmfs> result=response.data.pfmfs;
		// An empty page returns before pageStart moves, so another pull-up asks for the same
		// offset again.
		if (result == null || result.isEmpty()) {
			return;
		}
		// Offset 0 means a first load or a pull-down, so the old rows are dropped before the new
		// ones are added.
		if (pageStart==0) {
			items.clear();
		}
		items.addAll(response.data.pfmfs);
		adapter.notifyDataSetChanged();
		pageStart += 1 * 10;
	}

	private void loadList() {
		String url=ApiUrls.PIANFANG_LIST + "?start="
				+ pageStart + "&size=" + 10+"&kuuid="+uuid;
		mHttpExecutor.executeGetRequest(url, PianfangListResponseBean.class, this, null);
	}

	private void initViews() {
		searchBt.setVisibility(View.VISIBLE);
		searchBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PianfangListActivity.this,
						SearchMainActivity.class);
				// The search screen opens with index 4.
				intent.putExtra("index", 4);
				startActivity(intent);
			}
		});
		titleView=(TextView)findViewById(R.id.tv_0);
		nameView=(TextView)findViewById(R.id.tv_1);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new PullRefreshListener());
		adapter = new PianfangListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// The pull-to-refresh list has a header row at position 0, so adapter positions
				// are one ahead of the items index.
				PianfangListResponseBean.Pfmfs result = items.get(pos - 1);
				Intent intent = new Intent();
				intent.setClass(PianfangListActivity.this,
						PianfangDetailActivity.class);
				intent.putExtra("pmuuid", result.uuid);
				startActivity(intent);
			}
		});
	}

	class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) { 
			loadList();
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) { 
			// Resetting before the request makes the reply's handler clear the list.
			pageStart =0;
			loadList();
		}
	}
}
