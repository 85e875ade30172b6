/*
 * Lists the teams managed by the current user, requested with that user's uid, in a
 * pull-to-refresh list. Each successful response replaces teamList in place and notifies the
 * adapter. Tapping a row opens TeamMemberActivity with that team's name and key.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import app.adapter.TeamManageAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.TeamManageListResponseBean;
import com.rennevan.visit.http.responseBean.TeamManageListResponseBean.TeamManageListInternalResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我管辖的团队列表
 */
@SuppressLint("CutPasteId")
public class TeamManageActivity extends BaseActivity implements OnClickListener{

	private ListView			listView;
	private TeamManageAdapter   teamAdapter;
	/**
	 * Shared by reference with teamAdapter, so the handler refills it in place.
	 */
	private List<TeamManageListInternalResponseBean> teamList = new ArrayList<TeamManageListInternalResponseBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_doctor_all, "我的管辖");
		bindViews();
		requestTeamList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(TeamManageListResponseBean responseBean) {
		if (responseBean != null
				&& responseBean.requestParams.posterClass == TeamManageActivity.class) {
			if (responseBean.status != 0) {
				return;
			}
			// Clearing before addAll replaces the old rows instead of appending duplicates on each
			// refresh.
			teamList.clear();
			teamList.addAll(responseBean.data);
			teamAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 绑定视图
	 */
	private void bindViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		// Only pull-down refresh is enabled, so the empty pull-up callback is never triggered by a
		// gesture.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new TeamManageRefreshListener());
		teamAdapter = new TeamManageAdapter(TeamManageActivity.this, teamList);
		listView.setAdapter(teamAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 下拉刷新列表的头部占用第一个位置
				TeamManageListInternalResponseBean bean = teamList
						.get(position-1);
				// For example, tapping the first team arrives as position 1 and reads index 0.
				String key = bean.tkey;
				Intent intent = new Intent(TeamManageActivity.this,TeamMemberActivity.class);
				// A team without a key opens nothing.
				if(!TextUtils.isEmpty(key)){
					intent.putExtra("teamname",bean.tname);
					intent.putExtra("tkey",key);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 下拉刷新
	 */
	class TeamManageRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			requestTeamList();
		}

	}
	
	/**
	 * Both the initial load and pull-down refresh go through here; the docuid is read from the
	 * current user on each call.
	 */
	private void requestTeamList(){
		mHttpExecutor.executeGetRequest(ApiUrls.TEAM_MANAGE_LIST+"?docuid="+VisitApp.getCurrentUser().getUid(), TeamManageListResponseBean.class,
				this, null);
	}

	@Override
	public void onClick(View arg0) {

	}

}
