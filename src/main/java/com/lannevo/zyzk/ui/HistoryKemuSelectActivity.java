/*
 * Lists the subjects under one knowledge category from the "kuuid" extra, with "kname" as the
 * screen title. A GET request runs on create and on pull-down, and each usable reply replaces the
 * list. Tapping a subject opens HistoryChapterSelectActivity with the ids and name taken from the
 * tapped subject.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.CuotiKemuAdapter;
import com.lannevo.zyzk.http.responsebean.CuotiKemuListResponseBean;
import com.lannevo.zyzk.http.responsebean.CuotiKemuListResponseBean.CuotiKemuListInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class HistoryKemuSelectActivity extends BaseActivity {
	private String knowledgeUuid;
	private String categoryName;
	private ListView listView;
	private CuotiKemuAdapter adapter;
	private List<CuotiKemuListInternalResponseBean> subjects = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		knowledgeUuid = getIntent().getStringExtra("kuuid");
		categoryName = getIntent().getStringExtra("kname");
		setContentView(R.layout.fragment_doctor_all, categoryName);
		initListView();
		loadSubjects();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Ignores null replies, replies for other posters, non-zero status and empty data. An empty
	 * reply keeps the subjects already shown.
	 */
	public void onEventMainThread(CuotiKemuListResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != HistoryKemuSelectActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		List<CuotiKemuListInternalResponseBean> data = responseBean.data;
		if (data == null || data.isEmpty()) {
			return;
		}
		// Refills the list held by the adapter in place, then tells the adapter to redraw.
		subjects.clear();
		subjects.addAll(responseBean.data);
		adapter.notifyDataSetChanged();
	}
	private void initListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new KemuRefreshListener());
		adapter = new CuotiKemuAdapter(this, subjects);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Minus one skips the pull-to-refresh header row at position 0.
				CuotiKemuListInternalResponseBean bean = subjects
						.get(position - 1);
				Intent intent = new Intent(HistoryKemuSelectActivity.this,
						HistoryChapterSelectActivity.class);
				// kuuid is read from the tapped subject rather than from this screen's
				// knowledgeUuid field.
				intent.putExtra("kuuid", bean.kuuid);
				intent.putExtra("kmuuid", bean.kmuuid);
				intent.putExtra("kmname", bean.kmname);
				startActivity(intent);
			}
		});
	}

	/**
	 * Only the category id goes in the query string; the reply comes back through
	 * onEventMainThread.
	 */
	private void loadSubjects() {
		mHttpExecutor.executeGetRequest(ApiUrls.CUOTI_KEMU_LIST_URL + "?kuuid="
				+ knowledgeUuid, CuotiKemuListResponseBean.class, this, null);
	}

	class KemuRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// 刷新
			loadSubjects();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// 不支持
		}
	}
}
