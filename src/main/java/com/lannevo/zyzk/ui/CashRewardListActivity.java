/*
 * Lists cash reward records with pull-to-refresh. onCreate builds the list view and then requests
 * the records. Each successful reply copies its records into the list the adapter was built on and
 * notifies the adapter, and pulling down sends the request again.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import common.http.api.config.ApiUrls;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.CashRewardListAdapter;
import com.lannevo.zyzk.http.responsebean.CashRewardListResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class CashRewardListActivity extends BaseActivity {

	private ListView listView;
	private CashRewardListAdapter adapter;
	/**
	 * Created before onCreate so the adapter can wrap it in setupListView; updates must go through
	 * clear and addAll on this same object.
	 */
	private List<CashRewardListResponseBean.CashRewardListInternalResponseBean> rewardList;

	public CashRewardListActivity() {
		this.rewardList = new ArrayList<CashRewardListResponseBean.CashRewardListInternalResponseBean>();
	}

	private void loadRewardRecords() {
		mHttpExecutor.executeGetRequest(ApiUrls.CASH_REWARD_LIST_URL, CashRewardListResponseBean.class, this, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_doctor_all, "现金奖励记录");

		setupListView();
		loadRewardRecords();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @功能 获取现金奖励记录并且填充
	 */
	public void onEventMainThread(CashRewardListResponseBean bean) {
		// The posterClass filter keeps out replies meant for other screens; a non-zero status ends
		// here without a message.
		if (bean == null || bean.requestParams.posterClass != CashRewardListActivity.class)
			return;
		if (bean.status != 0)
			return;

		List<CashRewardListResponseBean.CashRewardListInternalResponseBean> data = bean.data;
		// An empty or null result leaves the current rows unchanged instead of clearing them.
		if (data == null || data.isEmpty())
			return;

		// Clearing before adding replaces the rows instead of appending to them, so repeated
		// refreshes do not duplicate records.
		rewardList.clear();
		rewardList.addAll(bean.data);
		adapter.notifyDataSetChanged();
	}

	private void setupListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		// Only pull-down is enabled, which is the one gesture CashRewardRefreshListener acts on.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView.setOnRefreshListener(new CashRewardRefreshListener());
		adapter = new CashRewardListAdapter(CashRewardListActivity.this, rewardList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	class CashRewardRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// 刷新时重新加载记录
			loadRewardRecords();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}
	}

}
