/*
 * Shows a pull-to-refresh list fetched from one GET endpoint, and opens a web page for any item
 * that carries a link. onCreate builds the views and then sends the request. The reply arrives
 * later in onEventMainThread, which refills dataList, the same list the adapter reads, so the
 * adapter only needs a notify call. Pulling down sends the same request again.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.AixqListAdapter;
import com.lannevo.zyzk.http.responsebean.AixqListResponseBean;
import com.lannevo.zyzk.http.responsebean.AixqListResponseBean.AixqListInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import common.http.api.config.ApiUrls;

@SuppressLint("CutPasteId")
public class AIXQActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs before loadData so that the adapter exists before any reply can reach
		// onEventMainThread, which calls adapter.notifyDataSetChanged.
		setContentView(R.layout.fragment_doctor_all, "AI星球");
		initView();
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private ListView listView;
	private AixqListAdapter adapter;
	/**
	 * The adapter is given this list instance, so the handler changes its contents in place and
	 * never reassigns the field.
	 */
	private List<AixqListInternalResponseBean> dataList = new ArrayList<AixqListInternalResponseBean>();

	public void onEventMainThread(AixqListResponseBean response) {
		// Only replies to requests posted by this activity class are handled; the same bean type
		// sent for another screen is ignored.
		if (response != null && response.requestParams.posterClass == AIXQActivity.class) {
			if (response.status != 0)
				return;
			List<AixqListInternalResponseBean> list = response.data;
			// A null or empty reply keeps the items already shown, so a refresh that returns
			// nothing does not blank the list.
			if (list != null && !list.isEmpty()) {
				dataList.clear();
				dataList.addAll(response.data);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void initView() {
		// mPullToRefreshListView is inherited from BaseActivity, not declared here.
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new AixqRefreshListener());
		adapter = new AixqListAdapter(this, dataList);
		listView.setAdapter(adapter);
		// 列表项带链接时打开网页
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long itemId) {
				// Positions are shifted by one: a click at position 1 reads dataList.get(0).
				AixqListInternalResponseBean bean = dataList.get(index - 1);
				// Items with a null or empty kurl ignore the click.
				if (!TextUtils.isEmpty(bean.kurl)) {
					Intent intent = new Intent(AIXQActivity.this, WebViewActivity.class);
					intent.putExtra("url", bean.kurl);
					startActivity(intent);
				}
			}
		});
	}

	private void loadData() {
		mHttpExecutor.executeGetRequest(ApiUrls.AIXQ_LIST_URL, AixqListResponseBean.class, this, null);
	}

	class AixqRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}

	}
}
