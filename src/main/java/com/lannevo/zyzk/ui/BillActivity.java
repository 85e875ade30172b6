/*
 * Shows the user's bills in a pull-to-refresh list loaded from one GET endpoint. onCreate builds
 * the views and sends the request. The reply arrives later in onEventMainThread, which refills
 * dataList in place; the adapter wraps that same list. Pulling down sends the request again, and
 * clicking a row starts no action.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.BillListAdapter;
import com.lannevo.zyzk.http.responsebean.BillListResponseBean;
import com.lannevo.zyzk.http.responsebean.BillListResponseBean.BillListInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class BillActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the doctor list layout, so the list is found under doctor_pull_listview below.
		setContentView(R.layout.fragment_doctor_all, "我的账单");
		// The adapter must exist before the first reply reaches onEventMainThread, so initView
		// runs before loadData.
		initView();
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private ListView listView;
	private BillListAdapter adapter;
	/**
	 * Shared with the adapter, so it is cleared and refilled, never replaced.
	 */
	private List<BillListInternalResponseBean> dataList = new ArrayList<BillListInternalResponseBean>();

	public void onEventMainThread(BillListResponseBean response) {
		// Replies posted for other classes are ignored, even though they carry the same bean type.
		if (response != null && response.requestParams.posterClass == BillActivity.class) {
			if (response.status != 0)
				return;
			List<BillListInternalResponseBean> list = response.data;
			// A null or empty reply keeps the rows already shown rather than clearing them.
			if (list != null && !list.isEmpty()) {
				dataList.clear();
				dataList.addAll(response.data);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		// Only pull-down is enabled, which is why onPullUpToRefresh does nothing.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new BillRefreshListener());
		adapter = new BillListAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long itemId) {
				final BillListInternalResponseBean bean = dataList.get(index - 1);
			}
		});
	}

	private void loadData() {
		// The reply is delivered as a BillListResponseBean event, with this activity recorded as
		// its poster.
		mHttpExecutor.executeGetRequest(ApiUrls.BILL_LIST_URL, BillListResponseBean.class, this, null);
	}

	class BillRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}

	}
}
