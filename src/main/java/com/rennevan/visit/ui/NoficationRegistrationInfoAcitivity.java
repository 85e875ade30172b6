/*
 * Lists the current user's registration notifications in a pull-to-refresh list. onCreate builds
 * the list and requests the first ten items, and a pull from the top repeats the same request. The
 * event handler replaces the list's contents and refreshes the adapter.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.NotificationRegistrationAdapter;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.NotificationRegistrationResponseBean;
import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NoficationRegistrationInfoAcitivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	/**
	 * The adapter is given this same list instance, so the handler changes it in place rather than
	 * assigning a new one.
	 */
	private List<NotificationRegistrationResponseBean.NotificationRegistrationInternResponseBean>  notifications = new ArrayList<NotificationRegistrationResponseBean.NotificationRegistrationInternResponseBean>();
	private NotificationRegistrationAdapter adapter;
	class PullRefreshListener implements
		PullToRefreshBase.OnRefreshListener2 {

		// Reloads the first page of notifications
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase refreshView) {
			// Always the first page (start 0, size 10), matching the request in onCreate.
			mHttpExecutor.executeGetRequest(ApiUrls.URL_NOTIFICATION_REGISTRATION_LIST + "?start=0&size=10&uid=" + VisitApp.getCurrentUser().getUid(), NotificationRegistrationResponseBean.class, NoficationRegistrationInfoAcitivity.this, null);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase refreshView) {
		}

	}
	
	private void setupListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		// Only pull-from-start is enabled, so in this mode pulling up does not reach
		// onPullUpToRefresh.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new PullRefreshListener());
	    
	    adapter = new NotificationRegistrationAdapter(this, notifications);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_noti_registration,"挂号通知");
		setupListView();
		mHttpExecutor.executeGetRequest(ApiUrls.URL_NOTIFICATION_REGISTRATION_LIST + "?start=0&size=10&uid=" + VisitApp.getCurrentUser().getUid(), NotificationRegistrationResponseBean.class, this, null);		
	}

	@Override
	public void onDestroy() {
		// Unregisters from the event bus before the base teardown.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(final NotificationRegistrationResponseBean response) {

		if (response != null && response.requestParams.posterClass == NoficationRegistrationInfoAcitivity.class) {

			if (response.status == 0) {
				// Each successful response replaces the items; a nonzero status keeps the items
				// already shown.
				notifications.clear();
				notifications.addAll(response.data);
				adapter.notifyDataSetChanged();
			} else {
				return;
			}
		}
	}


	@Override
	public void onClick(View v) {
		
	}

}
