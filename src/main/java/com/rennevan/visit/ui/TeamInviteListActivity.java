/*
 * Lists pending team join applications in a pull-to-refresh list. The list is fetched on create
 * and on each pull-down. Each successful response replaces applyList in place and notifies the
 * adapter, and an empty or missing result also posts DismissWarnEvent. Successful agree or reject
 * responses, recognised by request URL, show a toast and trigger a fresh list fetch.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import app.adapter.TeamInviteAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.eventbus.DismissWarnEvent;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.TeamInviteListResponseBean;
import com.rennevan.visit.http.responseBean.TeamInviteListResponseBean.TeamInviteListInternalResponseBean;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队申请列表
 */
@SuppressLint("CutPasteId")
public class TeamInviteListActivity extends BaseActivity implements OnClickListener{

	private ListView	   listView;
	private TeamInviteAdapter adapter;
	/**
	 * Shared by reference with the adapter, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	private List<TeamInviteListInternalResponseBean> applyList = new ArrayList<TeamInviteListInternalResponseBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_doctor_all, "申请列表");
		bindViews();
		mHttpExecutor.executeGetRequest(ApiUrls.TEAM_INVITE_LIST_URL, TeamInviteListResponseBean.class,
				this, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(TeamInviteListResponseBean responseBean) {
		if (responseBean != null
				&& responseBean.requestParams.posterClass == TeamInviteListActivity.class) {
			if (responseBean.status != 0) {
				return;
			}
			// Clearing before the null check means a response with null data empties the list on
			// screen.
			applyList.clear();
			if (responseBean.data != null) {
				applyList.addAll(responseBean.data);
			}
			adapter.notifyDataSetChanged();
			List<TeamInviteListInternalResponseBean> data = responseBean.data;
			// For example, a reply with zero applications both empties the list and posts
			// DismissWarnEvent.
			if(data == null || data.isEmpty()){
				EventBus.getDefault().post(new DismissWarnEvent());
			}
		}
	}
	/**
	 * Only NewBaseResponseBean results whose request URL is the agree or reject endpoint are acted
	 * on, and a non-zero status in either case does nothing.
	 */
	public void onEventMainThread(NewBaseResponseBean responseBean) {
		if (responseBean != null
				&& responseBean.requestParams.posterClass == TeamInviteListActivity.class) {
			if(responseBean.requestParams.url.equals(ApiUrls.TEAM_INVITE_AGREE_URL)){
				if (responseBean.status != 0) {
					return;
				}
				ToastUtils.showToast(getApplicationContext(), "审核成功");
				// Refetching makes the handled application drop out once the server no longer
				// returns it.
				mHttpExecutor.executeGetRequest(ApiUrls.TEAM_INVITE_LIST_URL, TeamInviteListResponseBean.class,
						this, null);

			}
			if(responseBean.requestParams.url.equals(ApiUrls.TEAM_INVITE_REJECT_URL)){
				if (responseBean.status != 0) {
					return;
				}
				ToastUtils.showToast(getApplicationContext(), "审核成功");
				mHttpExecutor.executeGetRequest(ApiUrls.TEAM_INVITE_LIST_URL, TeamInviteListResponseBean.class,
						this, null);
			}
		}
	}
	/**
	 * 绑定视图
	 */
	private void bindViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		// Only pull-down is enabled, so the empty onPullUpToRefresh below is never triggered by a
		// gesture.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new TeamInviteRefreshListener());
		adapter = new TeamInviteAdapter(TeamInviteListActivity.this, applyList);
		listView.setAdapter(adapter);
	}

	/**
	 * 下拉刷新
	 */
	class TeamInviteRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// A pull-down sends the same request as onCreate, and its response goes through the
			// same handler.
			mHttpExecutor.executeGetRequest(ApiUrls.TEAM_INVITE_LIST_URL, TeamInviteListResponseBean.class,
					TeamInviteListActivity.this, null);
		}

	}

	@Override
	public void onClick(View arg0) {

	}

}
