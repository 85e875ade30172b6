/*
 * Shows the current user's notifications as a paged list, with pull-down to reload from the start
 * and pull-up to load the next page. pageStart is the shared offset: each successful response
 * advances it by the page size of 30, and a pull-down resets it to 0 so the next response replaces
 * the list. Tapping an item first reports it as read, then opens a screen chosen by its
 * noticetype, passing relationid as that screen's key.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.NotificationAdapter;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.NotificationBean;
import com.rennevan.visit.http.requestBean.UnreadUpdateRequestBean;
import com.rennevan.visit.http.responseBean.LoginResponseBean;
import com.rennevan.visit.http.responseBean.NotificationListResponseBean;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知页面
 */
public class NotificationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private NotificationAdapter adapter;
	private ListView listView;
	/**
	 * Offset sent as "start" on the next request; it is reset only by a pull-down.
	 */
	private int pageStart = 0;
	public List<NotificationBean> notifications = new ArrayList<NotificationBean>();

	private void addListener() {
		listView.setOnItemClickListener(this);
	}

	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.notifications_pull_listview);
		// BOTH enables pull-down refresh and pull-up paging on the same list.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new RefreshListener());
		adapter = new NotificationAdapter(mContext, notifications);
		listView.setAdapter(adapter);
	}

	private void markAsRead(int notId) {
		UnreadUpdateRequestBean requestBean = new UnreadUpdateRequestBean();
		requestBean.uid = VisitApp.getCurrentUser().getUid();
		requestBean.noticeid = notId;
		// Sent without waiting, so navigation in onItemClick goes ahead while this request is in
		// flight.
		mHttpExecutor.executePostRequest(ApiUrls.UPDATE_NOTIFICATION_STATUS, requestBean, LoginResponseBean.class, this, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notification, getString(R.string.title_notification));
		mContext = this;
		initViews();
		addListener();
		loadNotifications();
	}

	public void onEventMainThread(NotificationListResponseBean object) {
		if (object == null || object.requestParams.posterClass != NotificationActivity.class)
			return;
		if (object.status != 0)
			return;
		// Offset 0 means a fresh load, so earlier items are dropped; later pages append.
		if (pageStart == 0)
			notifications.clear();
		notifications.addAll(object.data);
		adapter.notifyDataSetChanged();
		// Advances by the full page size whatever the count returned, e.g. from 0 to 30 even if
		// only 12 items arrived.
		pageStart += 30;
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one because the pull-to-refresh list view places a header row before the data
		// rows.
		NotificationBean notification = notifications.get(position - 1);
		markAsRead(notification.id); // 告诉服务端，哪些消息已经读了

		// Known types open their detail screen: "gh_uf" with no extra, "gh_mc", "sf" and
		// "tp_pr"/"tp_cm" with relationid under their own key. Unknown types are only marked read.
		if("gh_uf".equals(notification.noticetype)){
			Intent intent = new Intent();
			intent.setClass(mContext, NoficationRegistrationInfoAcitivity.class);
			startActivity(intent);
		}else if("gh_mc".equals(notification.noticetype)){
			Intent intent = new Intent();
			intent.setClass(mContext, NotiRegistrationSymptomDetailActivity.class);
			intent.putExtra("mcaseid", notification.relationid);
			startActivity(intent);
		}else if("sf".equals(notification.noticetype)){
			Intent intent = new Intent();
			intent.setClass(mContext, VisitDetailActivity.class);
			intent.putExtra("visit_id", notification.relationid);
			startActivity(intent);
		}else if("tp_pr".equals(notification.noticetype) || "tp_cm".equals(notification.noticetype)){
			Intent intent = new Intent();
			intent.setClass(mContext, CommentDetailActivity.class);
			intent.putExtra("detailid", notification.relationid);
			startActivity(intent);
		}
	}

	private void loadNotifications() {
		// Uses the current pageStart, so the same call serves both the first page and later pages.
		mHttpExecutor.executeGetRequest(ApiUrls.GET_USER_NOTIFICATION + "?uid=" + VisitApp.getCurrentUser().getUid() + "&start=" + pageStart
				+ "&size=30", NotificationListResponseBean.class, this, null);
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		// 加载下一页
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Loads from the offset that the previous response already advanced.
			loadNotifications();
		}

		// 从头重新加载
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			pageStart = 0;
			loadNotifications();
		}

	}

}
