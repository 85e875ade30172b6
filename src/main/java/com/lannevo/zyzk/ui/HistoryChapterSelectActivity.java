/*
 * Lists the chapters of one subject, scoped by the "kuuid" and "kmuuid" extras, with "kmname" as
 * the screen title. A GET request with both ids in the query string runs on create and on
 * pull-down, and each usable reply replaces the list. Tapping a chapter opens
 * HistoryAnswerVersionSelectActivity with the same ids plus that chapter's cpuuid and cpname.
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
import com.lannevo.zyzk.adapter.CuotiChapterAdapter;
import com.lannevo.zyzk.http.responsebean.CuotiChapterListResponseBean;
import com.lannevo.zyzk.http.responsebean.CuotiChapterListResponseBean.CuotiChapterListInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class HistoryChapterSelectActivity extends BaseActivity {
	private String knowledgeUuid;
	private String subjectUuid;
	private String subjectName;
	private ListView listView;
	private CuotiChapterAdapter adapter;
	private List<CuotiChapterListInternalResponseBean> chapters = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		knowledgeUuid = getIntent().getStringExtra("kuuid");
		subjectUuid = getIntent().getStringExtra("kmuuid");
		subjectName = getIntent().getStringExtra("kmname");
		setContentView(R.layout.fragment_doctor_all, subjectName);
		initListView();
		loadChapters();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Ignores null replies, replies for other posters, non-zero status and empty data. An empty
	 * reply keeps the chapters already shown.
	 */
	public void onEventMainThread(CuotiChapterListResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != HistoryChapterSelectActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		List<CuotiChapterListInternalResponseBean> data = responseBean.data;
		if (data == null || data.isEmpty()) {
			return;
		}
		chapters.clear();
		chapters.addAll(responseBean.data);
		adapter.notifyDataSetChanged();
	}
	private void initListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new ChapterRefreshListener());
		adapter = new CuotiChapterAdapter(this, chapters);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 belongs to the pull-to-refresh header, so the first chapter arrives
				// as position 1 and maps to index 0.
				CuotiChapterListInternalResponseBean bean = chapters
						.get(position - 1);
				Intent intent = new Intent(HistoryChapterSelectActivity.this,
						HistoryAnswerVersionSelectActivity.class);
				intent.putExtra("kuuid", knowledgeUuid);
				intent.putExtra("kmuuid", subjectUuid);
				intent.putExtra("cpuuid", bean.cpuuid);
				// The chapter name is passed on as "cpname", which the next screen uses as its
				// title.
				intent.putExtra("cpname", bean.cpname);
				startActivity(intent);
			}
		});
	}

	private void loadChapters() {
		// The ids are added as query parameters by string concatenation, so a missing extra is
		// sent as the text "null".
		mHttpExecutor.executeGetRequest(ApiUrls.CUOTI_CHAPTER_LIST_URL + "?kuuid="
				+ knowledgeUuid + "&kmuuid=" + subjectUuid,
				CuotiChapterListResponseBean.class, this, null);
	}

	/**
	 * Pull-down reloads the whole list; pull-up is never enabled, so its handler stays empty.
	 */
	class ChapterRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// 刷新章节列表
			loadChapters();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// 不支持
		}
	}
}
