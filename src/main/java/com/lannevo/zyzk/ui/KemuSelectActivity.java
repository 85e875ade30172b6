/*
 * Lists the subjects under one category, identified by the kuuid and kname extras, and opens the
 * chapter screen for the tapped subject. kuuid is sent as a query parameter on create and on
 * pull-down. The KemuListResponseBean reply refills kemuList, which the adapter reads.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.SubjectProgressAdapter;
import com.lannevo.zyzk.http.responsebean.KemuListResponseBean;
import com.lannevo.zyzk.http.responsebean.KemuListResponseBean.KemuListInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目选择
 * 
 */
@SuppressLint("CutPasteId")
public class KemuSelectActivity extends BaseActivity {
	/**
	 * Read once from the launching intent: kname titles the screen and kuuid filters the request.
	 */
	private String kuuid, kname;
	private ListView listView;
	private SubjectProgressAdapter adapter;
	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<KemuListInternalResponseBean> kemuList = new ArrayList<KemuListInternalResponseBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kuuid = getIntent().getStringExtra("kuuid");
		kname = getIntent().getStringExtra("kname");
		setContentView(R.layout.fragment_doctor_all, kname);
		initListView();
		loadKemuList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(final KemuListResponseBean bean) {
		if (bean == null || bean.requestParams.posterClass != KemuSelectActivity.class) {
			return;
		}
		// A non-zero status, a null list or an empty list returns early, leaving the rows already
		// shown unchanged.
		if (bean.status != 0) {
			return;
		}
		final List<KemuListInternalResponseBean> list = bean.data;
		if (list == null || list.isEmpty()) {
			return;
		}
		kemuList.clear();
		kemuList.addAll(bean.data);
		adapter.notifyDataSetChanged();
	}

	private void initListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		// Only pull-down is enabled, so the empty onPullUpToRefresh is not reached through a
		// gesture.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new KemuRefreshListener());
		adapter = new SubjectProgressAdapter(KemuSelectActivity.this, kemuList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Example: the first data row arrives as position 1 and maps to kemuList index 0; its
			// kuuid, kmuuid and kmname are passed on as extras.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头部占一个位置
				KemuListInternalResponseBean item = kemuList.get(position - 1);
				Intent intent = new Intent(KemuSelectActivity.this, ChapterSelectActivity.class);
				intent.putExtra("kuuid", item.kuuid);
				intent.putExtra("kmuuid", item.kmuuid);
				intent.putExtra("kmname", item.kmname);
				startActivity(intent);
			}
		});
	}

	private void loadKemuList() {
		// Example: with kuuid abc the request goes to KEMU_LIST_URL followed by ?kuuid=abc.
		mHttpExecutor.executeGetRequest(ApiUrls.KEMU_LIST_URL + "?kuuid=" + kuuid, KemuListResponseBean.class,
				KemuSelectActivity.this, null);
	}

	class KemuRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down repeats the same request, and its reply replaces the whole list.
			loadKemuList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

	}
}
