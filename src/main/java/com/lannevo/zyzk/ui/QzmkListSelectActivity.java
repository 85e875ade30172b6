/*
 * Lists the mock exams under the fstuuid given in the intent and opens QzmkDetailActivity for the
 * row that is tapped. The adapter is bound once to the items list. Each successful response
 * refills that same list in place and notifies the adapter. Pull-down refresh repeats the request.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.QzmkListAdapter;
import com.lannevo.zyzk.http.responsebean.QzmkListResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class QzmkListSelectActivity extends BaseActivity {

	private ListView listView;
	private QzmkListAdapter adapter;
	/**
	 * This list instance is shared with the adapter, so it must be refilled in place rather than
	 * replaced.
	 */
	private List<QzmkListResponseBean.QzmkListInternalResponseBean> items = new ArrayList<QzmkListResponseBean.QzmkListInternalResponseBean>();
	private String fstUuid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fstUuid = this.getIntent().getStringExtra("fstuuid");
		setContentView(R.layout.fragment_doctor_all, "全真模考");
		initList();
		loadList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(QzmkListResponseBean response) {
		if (response == null || response.requestParams.posterClass != QzmkListSelectActivity.class) {
			return;
		}

		// A failed or empty response leaves the previously shown rows unchanged.
		if (response.status != 0) {
			return;
		}

		List<QzmkListResponseBean.QzmkListInternalResponseBean> list = response.data;
		if (list == null || list.isEmpty()) {
			return;
		}

		// Clearing before addAll keeps a refresh from duplicating rows.
		items.clear();
		items.addAll(response.data);
		adapter.notifyDataSetChanged();
	}

	private void initList() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		// Only pulling from the top is enabled, which is why the pull-up callback below is empty.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView.setOnRefreshListener(new QzmkListRefreshListener());

		adapter = new QzmkListAdapter(this, items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one because PullToRefreshListView puts its own header row at position
				// 0, so the first data row arrives as position 1.
				QzmkListResponseBean.QzmkListInternalResponseBean bean = items.get(position - 1);
				Intent intent = new Intent(QzmkListSelectActivity.this, QzmkDetailActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		});
	}

	class QzmkListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadList();
		}
	}

	private void loadList() {
		// fstUuid comes from the intent extra and is sent as the fstuuid query parameter.
		mHttpExecutor.executeGetRequest(ApiUrls.QZMK_LIST_URL + "?fstuuid=" + fstUuid, QzmkListResponseBean.class, this, null);
	}
}
