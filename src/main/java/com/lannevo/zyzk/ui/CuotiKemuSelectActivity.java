/*
 * Shows a pull-to-refresh list of subjects for the exam kind named in the launching intent, and
 * opens the chapter picker for a tapped subject. onCreate reads "kuuid" and "kname", builds the
 * list over the shared items list, then requests the subjects. The reply comes back through
 * onEventMainThread, which refills items in place and notifies the adapter. Pulling down sends the
 * same request again.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.CuotiKemuAdapter;
import com.lannevo.zyzk.http.responsebean.CuotiKemuListResponseBean;
import com.lannevo.zyzk.http.responsebean.CuotiKemuListResponseBean.CuotiKemuListInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class CuotiKemuSelectActivity extends BaseActivity {
	private CuotiKemuAdapter adapter;
	private ListView listView;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled rather than
	 * reassigned, or the adapter would keep showing the old list.
	 */
	private List<CuotiKemuListInternalResponseBean> items = new ArrayList<CuotiKemuListResponseBean.CuotiKemuListInternalResponseBean>();
	private String kuuid;
	private String kname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// kuuid has to be read before loadData runs, because it goes into the request's query
		// string.
		kuuid = getIntent().getStringExtra("kuuid");
		kname = getIntent().getStringExtra("kname");
		setContentView(R.layout.fragment_doctor_all,kname);
		initViews();
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(CuotiKemuListResponseBean event) {
		// Responses of this type meant for other screens are skipped by comparing posterClass, and
		// a nonzero status is treated as failure and ignored.
		if (event == null || event.requestParams.posterClass != CuotiKemuSelectActivity.class) {
			return;
		}
		if (event.status != 0) {
			return;
		}
		
		List<CuotiKemuListInternalResponseBean> data = event.data;
		// A null or empty reply leaves the previously shown subjects untouched instead of blanking
		// the list.
		if (data == null || data.isEmpty()) {
			return;
		}
		
		items.clear();
		items.addAll(event.data);
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("CutPasteId")
	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new CuotiKemuRefreshListener());
		adapter = new CuotiKemuAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh ListView counts its own header row, so positions are shifted
				// by one; tapping the first subject gives position 1, which reads items index 0.
				CuotiKemuListInternalResponseBean responseBean = items.get(position - 1);
				Intent intent = new Intent(CuotiKemuSelectActivity.this, CuotiChapterSelectActivity.class);
				intent.putExtra("kuuid", responseBean.kuuid);
				intent.putExtra("kmuuid", responseBean.kmuuid);
				intent.putExtra("kmname", responseBean.kmname);
				startActivity(intent);
			}
		});
	}

	class CuotiKemuRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}
	}

	private void loadData() {
		// The request only starts the fetch; the subjects arrive later as a
		// CuotiKemuListResponseBean event handled above.
		mHttpExecutor.executeGetRequest(ApiUrls.CUOTI_KEMU_LIST_URL + "?kuuid=" + kuuid, CuotiKemuListResponseBean.class, this, null);
	}
}
