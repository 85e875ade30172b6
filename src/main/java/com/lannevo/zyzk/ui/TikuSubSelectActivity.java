/*
 * Shows the subject types under one fstuuid and hands the chosen one back to whichever screen is
 * listening. onCreate reads the fstuuid extra, builds the pull-to-refresh list around the subjects
 * field, and requests the list. onEventMainThread refills that field in place. A tap posts the
 * chosen bean on the default EventBus and closes this screen, so the result travels as an event,
 * not through an activity result.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.TikuSubListAdapter;
import com.lannevo.zyzk.http.responsebean.TikuSubListResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class TikuSubSelectActivity extends BaseActivity {

	private String fstuuid;

	private ListView listView;

	private TikuSubListAdapter adapter;

	/**
	 * The adapter reads this list directly, so it is cleared and refilled in place.
	 */
	private List<TikuSubListResponseBean.TikuSubListInternalResponseBean> subjects = new ArrayList<TikuSubListResponseBean.TikuSubListInternalResponseBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.fstuuid = getIntent().getStringExtra("fstuuid");

		setContentView(R.layout.fragment_doctor_all, "选择题库种类");

		initViews();
		loadSubjects();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(TikuSubListResponseBean responseBean) {

		// Skips beans posted for other screens, and nulls.
		if (responseBean == null || responseBean.requestParams.posterClass != TikuSubSelectActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}

		List<TikuSubListResponseBean.TikuSubListInternalResponseBean> subs = responseBean.data;

		// A missing or empty reply keeps whatever rows are already listed.
		if (null == subs || subs.isEmpty()) {
			return;
		}

		this.subjects.clear();
		this.subjects.addAll(responseBean.data);
		adapter.notifyDataSetChanged();

	}

	private void initViews() {

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new TikuSubRefreshListener());

		adapter = new TikuSubListAdapter(TikuSubSelectActivity.this, subjects);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// 点击种类之后，回传选中的tiku
				TikuSubListResponseBean.TikuSubListInternalResponseBean chapter = subjects.get(position - 1);

				// Posted before finish so that a subscriber registered for this bean type gets the
				// selection while this screen closes.
				EventBus.getDefault().post(chapter);

				finish();

			}
		});
	}

	private void loadSubjects() {
		mHttpExecutor.executeGetRequest(ApiUrls.TIKU_SUB_LIST_URL + "?fstuuid=" + fstuuid, TikuSubListResponseBean.class,
				TikuSubSelectActivity.this, null);
	}

	/**
	 * Pull-down sends the subject request again. The pull-up handler stays empty because the mode
	 * only allows pulling from the start.
	 */
	class TikuSubRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadSubjects();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}

	}
}
