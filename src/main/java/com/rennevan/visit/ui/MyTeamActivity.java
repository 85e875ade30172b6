/*
 * Lists doctors ten per page for the current user, choosing the endpoint and refresh behaviour by
 * user type. "doc" users load the team list with pull-down only. "pat" users load the patient's
 * doctor list and can also pull up for more. A ChangeTeamEvent reloads the first page of the team
 * list for "doc" users. offset drives paging, and its value of 0 on response tells the handler to
 * replace the list.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.DoctorListAdapter;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.ChangeTeamEvent;
import com.rennevan.visit.http.responseBean.DoctorListResponseBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class MyTeamActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	/**
	 * Starts at 0, advances by 10 per successful response, and is reset to 0 by pull-down and by
	 * ChangeTeamEvent.
	 */
	private int offset;
	private List<DoctorListResponseBean.DoctorItemBean> doctors = new ArrayList<DoctorListResponseBean.DoctorItemBean>();
	private DoctorListAdapter teamAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_team, "我的团队");
		initViews();
		loadTeamList();
	}

	public void onEventMainThread(ChangeTeamEvent event) {
		// Only "doc" users react, and the request goes to the team list with offset forced back to
		// 0 so the response replaces the list.
		if ("doc".equals(VisitApp.getCurrentUser().getType())) {
			offset = 0;
			mHttpExecutor.executeGetRequest(ApiUrls.DOCTOR_TEAM_LIST + "?" + "start="
					+ offset + "&size=10" + "&uid="
					+ VisitApp.getCurrentUser().getUid(),
					DoctorListResponseBean.class, this, null);
		}

	}

	private void loadTeamList() {

		String url = "";
		if ("doc".equals(VisitApp.getCurrentUser().getType())) {
			url = ApiUrls.DOCTOR_TEAM_LIST;
		} else if ("pat".equals(VisitApp.getCurrentUser().getType())) {
			url = ApiUrls.PATIENT_DOCTOR_LIST;
		}
		// Example: a "pat" user on the second page requests PATIENT_DOCTOR_LIST with start=10 and
		// size=10.
		mHttpExecutor.executeGetRequest(url + "?" + "start=" + offset
				+ "&size=10" + "&uid=" + VisitApp.getCurrentUser().getUid(),
				DoctorListResponseBean.class, this, null);

	}

	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		// Matches the pull-up handler, which loads more only for "pat" users, so only they get the
		// BOTH mode.
		if ("doc".equals(VisitApp.getCurrentUser().getType())) {
			mPullToRefreshListView
					.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else if ("pat".equals(VisitApp.getCurrentUser().getType())) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}

		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new TeamRefreshListener());
		teamAdapter = new DoctorListAdapter(this, doctors);
		listView.setAdapter(teamAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions run one ahead of the doctors list, so row 1 opens doctors[0].
				String thisUid = doctors.get(position - 1).uid;
				Intent intent = new Intent(MyTeamActivity.this,
						DoctorDetailActivity.class);
				intent.putExtra("uid", thisUid);
				startActivity(intent);
			}

		});
	}

	public void onEventMainThread(final DoctorListResponseBean bean) {
		if (bean == null
				|| bean.requestParams.posterClass != MyTeamActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}

		// Checked before offset is advanced, so a first-page response clears old rows, and later
		// pages append.
		if (offset == 0) {
			doctors.clear();
		}

		doctors.addAll(bean.data);
		teamAdapter.notifyDataSetChanged();
		offset += 10;
	}

	class TeamRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			if ("pat".equals(VisitApp.getCurrentUser().getType())) {
				loadTeamList();
			}
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			offset = 0;

			loadTeamList();
		}
	}

	@Override
	public void onClick(View v) {
	}

}
