/*
 * Lists the wrong-answer question sets for one kuuid and opens the chosen one in
 * TikuQuestionListActivity. onCreate reads the kuuid and kname extras, builds the pull-to-refresh
 * list bound to the chapters field, then requests the list. The reply arrives in
 * onEventMainThread, which refills chapters in place so the adapter created in initViews keeps
 * showing the same list object. Pulling down sends the same request again.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.SjztCuotiChapterAdapter;
import com.lannevo.zyzk.http.responsebean.SjztCuotiChapterListResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class SjztCuotiChapterSelectActivity extends BaseActivity {

	private String kuuid;
	private String kname;

	private ListView listView;

	private SjztCuotiChapterAdapter adapter;

	/**
	 * Shared with the adapter by reference, so it is cleared and refilled, never reassigned.
	 */
	private List<SjztCuotiChapterListResponseBean.SjztCuotiChapterListInternalResponseBean> chapters = new ArrayList<SjztCuotiChapterListResponseBean.SjztCuotiChapterListInternalResponseBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.kuuid = getIntent().getStringExtra("kuuid");
		this.kname = getIntent().getStringExtra("kname");

		setContentView(R.layout.fragment_doctor_all, kname);

		// initViews has to run before loading, because the response handler calls
		// notifyDataSetChanged on the adapter it creates.
		initViews();
		loadChapters();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(SjztCuotiChapterListResponseBean responseBean) {

		// SjztHistoryChapterSelectActivity handles the same bean type, so the posterClass check
		// makes each screen ignore replies to the other's request.
		if (responseBean == null || responseBean.requestParams.posterClass != SjztCuotiChapterSelectActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}

		List<SjztCuotiChapterListResponseBean.SjztCuotiChapterListInternalResponseBean> chapters = responseBean.data;

		// An empty or missing list returns early, so rows already shown stay on screen.
		if (null == chapters || chapters.isEmpty()) {
			return;
		}

		this.chapters.clear();
		this.chapters.addAll(responseBean.data);
		adapter.notifyDataSetChanged();

	}

	private void initViews() {

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new CuotiChapterRefreshListener());

		adapter = new SjztCuotiChapterAdapter(SjztCuotiChapterSelectActivity.this, chapters);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The pull-to-refresh header takes row 0 of the list, so positions are one ahead
				// of the data: tapping the first chapter gives position 1 and index 0.
				SjztCuotiChapterListResponseBean.SjztCuotiChapterListInternalResponseBean chapter = chapters
						.get(position - 1);
				Intent questionIntent = new Intent(SjztCuotiChapterSelectActivity.this,
						TikuQuestionListActivity.class);
				questionIntent.putExtra("sjztuuid", chapter.uuid);
				// The title is built from onumber, so onumber 3 gives "第3次组题". The "from" value is
				// 6 here, 7 on the history screen and 5 after a new set is created.
				questionIntent.putExtra("cpname", "第" + chapter.onumber + "次组题");
				questionIntent.putExtra("from", 6);
				startActivity(questionIntent);
			}
		});
	}

	private void loadChapters() {
		// kuuid is appended to the query string as is, without encoding.
		mHttpExecutor.executeGetRequest(ApiUrls.SJZT_CUOTI_CHAPTER_LIST_URL + "?kuuid=" + kuuid,
				SjztCuotiChapterListResponseBean.class, SjztCuotiChapterSelectActivity.this, null);
	}

	/**
	 * Only pulling down does anything, matching the PULL_FROM_START mode set in initViews.
	 */
	class CuotiChapterRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadChapters();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}

	}
}
