/*
 * Shows a paged list of doctors from the server, ten per request, and opens a doctor's detail
 * screen when a row is tapped. onCreate wires the pull-to-refresh list to the shared doctors list
 * through the adapter, then loadDoctors asks for the page at offset. The matching bus response
 * adds that page and moves offset on. Pulling down resets offset to zero, so the next response
 * replaces the list. Only "pat" users can pull up for further pages.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import app.adapter.FamousDocAllAdapter;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.FamousDocAllListResponseBean;
import com.rennevan.visit.http.responseBean.FamousDocAllListResponseBean.FamousDocAllListInternalResponseBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class FamousDocAllActivity extends BaseActivity implements OnClickListener {

	/**
	 * Page size sent as the size parameter, and the amount offset advances after each successful
	 * page.
	 */
	private static final int DOCTOR_SIZE = 10;

	private ListView listView;

	/**
	 * Backing list owned here and handed to the adapter, so changes only show after
	 * notifyDataSetChanged.
	 */
	private List<FamousDocAllListInternalResponseBean> doctors = new ArrayList<FamousDocAllListInternalResponseBean>();
	private FamousDocAllAdapter adapter;

	/**
	 * Start index for the next request, e.g. 0, then 10, then 20 after two successful pages.
	 */
	private int offset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_doctor_all, "全部医生");
		setupListView();
		loadDoctors();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(FamousDocAllListResponseBean responseBean) {
		// Responses of this type reach every subscriber, so ones requested by another screen are
		// dropped.
		if (responseBean == null || responseBean.requestParams.posterClass != FamousDocAllActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}

		// offset 0 means a first load or a pull-down refresh, so the old rows are replaced rather
		// than appended to.
		if (offset == 0) {
			doctors.clear();
		}
		doctors.addAll(responseBean.data);
		adapter.notifyDataSetChanged();
		// Advances by a full page even when fewer than ten rows came back.
		offset += DOCTOR_SIZE;
	}

	private void loadDoctors() {
		mHttpExecutor.executeGetRequest(ApiUrls.FAMOUS_DOC_ALL_LIST_URL + "?start=" + offset + "&size=" + DOCTOR_SIZE, FamousDocAllListResponseBean.class, this, null);
	}

	private void setupListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		// "doc" users may only refresh from the top, "pat" users also get pull-up paging, and
		// other types keep the list's default mode.
		if ("doc".equals(VisitApp.getCurrentUser().getType())) {
			mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		} else if ("pat".equals(VisitApp.getCurrentUser().getType())) {
			mPullToRefreshListView.setMode(Mode.BOTH);
		}
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new RefreshListener());

		adapter = new FamousDocAllAdapter(FamousDocAllActivity.this, doctors);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts the list's leading header row, so one is subtracted to index
				// into doctors.
				FamousDocAllListInternalResponseBean user = doctors.get(position - 1);
				String uid = user.docuid;
				String name = user.docname;
				Intent intent = new Intent(FamousDocAllActivity.this, NewDocInfoActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("docname", name);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	class RefreshListener implements OnRefreshListener2<ListView> {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up loads the next page only for "pat" users, matching the mode set in
			// setupListView.
			if ("pat".equals(VisitApp.getCurrentUser().getType())) {
				loadDoctors();
			}
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			offset = 0;
			loadDoctors();
		}
	}

}
