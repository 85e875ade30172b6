/*
 * Lists the answer versions for one chapter, scoped by the "kuuid", "kmuuid" and "cpuuid" extras,
 * with the chapter name as the screen title. The list loads on create and again on pull-down, and
 * each usable reply replaces it. Tapping a version opens TikuQuestionListActivity with the chapter
 * ids, the version's uuid as "zduuid" and "from" set to 3.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.CuotiVersionAdapter;
import com.lannevo.zyzk.http.requestbean.Base64RequestBean;
import com.lannevo.zyzk.http.responsebean.CuotiAnswerVersionListResponseBean;
import com.lannevo.zyzk.http.responsebean.CuotiAnswerVersionListResponseBean.CuotiAnswerVersionListInternalResponseBean;
import com.lannevo.zyzk.model.QuestionListRequestModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class HistoryAnswerVersionSelectActivity extends BaseActivity {
	private String knowledgeUuid;
	private String subjectUuid;
	private String chapterName;
	private String chapterUuid;
	private ListView listView;
	private CuotiVersionAdapter adapter;
	private List<CuotiAnswerVersionListInternalResponseBean> versions = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		knowledgeUuid = getIntent().getStringExtra("kuuid");
		subjectUuid = getIntent().getStringExtra("kmuuid");
		chapterName = this.getIntent().getStringExtra("cpname");
		chapterUuid = this.getIntent().getStringExtra("cpuuid");
		setContentView(R.layout.fragment_doctor_all, chapterName);
		initListView();
		loadVersions();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Ignores null replies, replies for other posters, non-zero status and empty data. An empty
	 * reply therefore leaves the versions already shown in place instead of clearing them.
	 */
	public void onEventMainThread(CuotiAnswerVersionListResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != HistoryAnswerVersionSelectActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		List<CuotiAnswerVersionListInternalResponseBean> data = responseBean.data;
		if (data == null || data.isEmpty()) {
			return;
		}
		// Clears and refills the list the adapter holds, so a refresh does not duplicate rows.
		versions.clear();
		versions.addAll(responseBean.data);
		adapter.notifyDataSetChanged();
	}
	private void initListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new AnswerVersionRefreshListener());
		adapter = new CuotiVersionAdapter(this, versions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list puts its header at position 0, so item index is
				// position minus one; tapping the first version gives position 1 and index 0.
				CuotiAnswerVersionListInternalResponseBean bean = versions
						.get(position - 1);
				Intent intent = new Intent(HistoryAnswerVersionSelectActivity.this,
						TikuQuestionListActivity.class);
				intent.putExtra("kuuid", knowledgeUuid);
				intent.putExtra("kmuuid", subjectUuid);
				// The chapter id sent on comes from the tapped version, not from the chapter id
				// this screen received.
				intent.putExtra("cpuuid", bean.cpuuid);
				intent.putExtra("cpname", chapterName);
				intent.putExtra("zduuid", bean.uuid);
				intent.putExtra("from", 3);
				startActivity(intent);
			}
		});
	}

	private void loadVersions() {
		QuestionListRequestModel model = new QuestionListRequestModel();
		model.cpuuid = chapterUuid;
		model.kmuuid = subjectUuid;
		model.kuuid = knowledgeUuid;
		// The three ids are sent as JSON encoded with Base64 flag 0 (Base64.DEFAULT) in the detail
		// field, not as separate parameters.
		String detail = new Gson().toJson(model);
		detail = Base64.encodeToString(detail.getBytes(), 0);
		Base64RequestBean requestBean = new Base64RequestBean();
		requestBean.detail = detail;
		mHttpExecutor.executePostRequest(
				ApiUrls.CUOTI_ANSWER_VERSION_LIST_URL, requestBean, CuotiAnswerVersionListResponseBean.class,
				this, null);
	}

	/**
	 * Only pull-down is handled, matching the PULL_FROM_START mode set in initListView, so there
	 * is no paging.
	 */
	class AnswerVersionRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// 刷新
			loadVersions();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// 不支持
		}
	}
}
