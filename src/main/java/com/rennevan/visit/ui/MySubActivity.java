/*
 * Pages through the current user's subscribed topics ten at a time in a pull-to-refresh list.
 * Pulling down resets the offset and replaces the list. Pulling up appends the next page. Tapping
 * a row opens CommentDetailActivity for that topic. refreshMode and offset carry the paging state
 * between the request and its response.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.TopicAdapter;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.TopicBean;
import com.rennevan.visit.http.responseBean.TopicListResponseBean;

import java.util.ArrayList;
import java.util.List;

public class MySubActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * 0 means the next response replaces topics, 1 means it is appended; it is set just before
	 * each request.
	 */
	private int refreshMode = 0;
	private List<TopicBean> topics = new ArrayList<TopicBean>();
	private PullToRefreshListView pullListView;
	private ListView listView;
	private TopicAdapter topicAdapter;
	/**
	 * Advances by 10 per successful response to match size=10, so after two pages start is 20
	 * until a pull-down resets it to 0.
	 */
	private int offset = 0;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mysub, getString(R.string.my_sub));
		// Assigned before initListView, because the adapter is built with mContext.
		mContext = this;

		initListView();
		addListener();
		loadTopics();
	}

	private void addListener() {
		pullListView.setOnRefreshListener(new RefreshListener());
		listView.setOnItemClickListener(this);
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase pullToRefreshScrollView) {
			refreshMode = 1;
			loadTopics();
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase pullToRefreshScrollView) {
			refreshMode = 0;
			offset = 0;
			loadTopics();
		}
	}
	

	public void onEventMainThread(final TopicListResponseBean bean) {
		if (bean == null
				|| bean.requestParams.posterClass != MySubActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}

		// The first load runs with refreshMode still 0, so the initial page also replaces the
		// list.
		if (refreshMode == 0) {
			topics.clear();
		}
		pullListView.onRefreshComplete();

		topics.addAll(bean.data);
		topicAdapter.notifyDataSetChanged();
		offset += 10;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of the topics list, so row 1 maps to topics[0].
		TopicBean topic = topics.get(position - 1);
		Intent intent = new Intent(mContext, CommentDetailActivity.class);
		intent.putExtra("detailid", topic.id);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {

	}

	private void initListView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		listView = pullListView.getRefreshableView();
		topicAdapter = new TopicAdapter(mContext, topics);
		listView.setAdapter(topicAdapter);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void loadTopics() {
		mHttpExecutor.executeGetRequest(ApiUrls.MY_SUB_TOPIC_LIST + "?uid="
				+ VisitApp.getCurrentUser().getUid() + "&start=" + offset
				+ "&size=10", TopicListResponseBean.class, this, null);

	}
}
