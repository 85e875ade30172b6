/*
 * Lists items from XFXA_LIST_URL twenty at a time in a pull-to-refresh list that can be pulled
 * from both ends. offset is the paging cursor: requestList sends it as start, pulling down resets
 * it to 0, and pulling up requests the next page. Each status-0 XfxaListResponseBean posted for
 * this class appends its items and advances offset by 20. When offset is 0, the list is cleared
 * first.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.HerbAdapter;
import com.lannevo.zyzk.http.responsebean.XfxaListResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 新案新方
 */
@SuppressLint("CutPasteId")
public class XFXAActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 列表
	 */
	private ListView listView;
	/**
	 * Start index for the next request. After one page it is 20, so pulling up asks for
	 * start=20&size=20.
	 */
	private int offset;
	private HerbAdapter adapter;

	private List<XfxaListResponseBean.XfxaListInternalResponseBean> items = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_doctor_all,"新案新方");
		initViews();
		requestList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(XfxaListResponseBean responseBean) {
		if (responseBean != null && responseBean.requestParams.posterClass == XFXAActivity.class) {
			if (responseBean.status != 0) {
				return;
			}

			if (offset == 0) {
				items.clear();
			}
			items.addAll(responseBean.data);
			adapter.notifyDataSetChanged();

			// The step must match size=20 in requestList, or pages would overlap or skip items.
			offset += 20;
		}
	}

	class XfxaRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			requestList();
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Resetting before the request makes the response handler clear the list instead of
			// appending.
			offset = 0;
			requestList();
		}

	}

	private void requestList() {
		mHttpExecutor.executeGetRequest(ApiUrls.XFXA_LIST_URL+"?start="+offset+"&size=20", XfxaListResponseBean.class, this,null);
	}

	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		// BOTH enables pull-down refresh and pull-up paging, both handled by XfxaRefreshListener.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new XfxaRefreshListener());
		adapter = new HerbAdapter(this,items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list adds a header row at position 0, so position - 1
				// indexes items.
				XfxaListResponseBean.XfxaListInternalResponseBean item = items.get(position-1);

			}
		});
	}


	@Override
	public void onClick(View v) {
	}
}
