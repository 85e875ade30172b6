/*
 * Loads a list of process items from the server once on creation and shows them in a ListView. The
 * adapter is given the same items list, so the response handler only appends to it and notifies
 * the adapter. Responses posted for other classes are ignored by checking their poster class.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.adapter.ProcessAdapter;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.ProcessResponseBean;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class ProcessActivity extends BaseActivity {
	private ListView listView;
	private ProcessAdapter adapter;
	private List<ProcessResponseBean.ProcessItemBean> items = new ArrayList<>();

	/**
	 * Nothing is returned here; the result arrives later in onEventMainThread, tagged with this
	 * class as the poster.
	 */
	private void requestProcessList() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.PROCESS_LIST_URL,
				ProcessResponseBean.class, this, null);
	}

	private void initViews() {
		title_right_tv.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.process_listview);
		adapter = new ProcessAdapter(mContext, items);
		listView.setAdapter(adapter);
	}

	private void addListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_process,
				getString(R.string.title_process));
		// mContext has to be set before initViews, which builds the adapter from it.
		mContext = this;
		setSwipeBackEnable(false);

		initViews();
		addListener();

		requestProcessList();
	}

	public void onEventMainThread(ProcessResponseBean processResponseBean) {
		if (null == processResponseBean
				|| processResponseBean.requestParams.posterClass != ProcessActivity.class) {
			return;
		}
		if (processResponseBean.status != 0) {
			ToastUtils.showToast(ProcessActivity.this,
					processResponseBean.statusText);
			return;
		}
		// Rows are appended, not replaced, so a second successful response would add its items
		// after the first ones.
		items.addAll(processResponseBean.data);
		adapter.notifyDataSetChanged();
	}
}
