/*
 * Shows doctors that match a keyword and search type from the starting intent. It loads on
 * creation and again on each pull-down. One POST request is sent per load. The posterClass-checked
 * response replaces resultList, which is shared with the adapter, and tapping a row opens that
 * doctor's info screen by uid.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.FamousDocAllAdapter;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.http.requestBean.SearchResultRequestBean;
import com.rennevan.visit.http.responseBean.FamousDocAllListResponseBean;
import com.rennevan.visit.http.responseBean.FamousDocAllListResponseBean.FamousDocAllListInternalResponseBean;
import com.rennevan.visit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class DocSearchResultActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private String keyword;
	private String searchType;
	private FamousDocAllAdapter resultAdapter;

	private List<FamousDocAllListInternalResponseBean> resultList = new ArrayList<FamousDocAllListInternalResponseBean>();

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_doctor_all, "搜索结果");

		keyword = getIntent().getStringExtra("skey");
		// A missing or empty stype is normalised to "", so the request never carries null for it.
		searchType = getIntent().getStringExtra("stype");
		if (TextUtils.isEmpty(searchType)) {
			searchType = "";
		}
		initListView();
		loadSearchResult();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void onEventMainThread(FamousDocAllListResponseBean response) {
		if (response == null || response.requestParams.posterClass != DocSearchResultActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		List<FamousDocAllListInternalResponseBean> datas = response.data;
		// An empty result toasts but still goes on to clear the list, so earlier results
		// disappear.
		if (datas==null || datas.isEmpty()){
			ToastUtils.showToast(getApplicationContext(), "搜索结果为空");
		}
		resultList.clear();
		// The null check is needed because the toast branch above does not return.
		if (datas != null) {
			resultList.addAll(datas);
		}
		resultAdapter.notifyDataSetChanged();
	}

	private void initListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		// Only pull-from-start is enabled, which is why onPullUpToRefresh does nothing.
		mPullToRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);

		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new PullRefreshListener());

		resultAdapter = new FamousDocAllAdapter(this, resultList);
		listView.setAdapter(resultAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the pull-to-refresh header takes position 0
				FamousDocAllListInternalResponseBean docDate = resultList
						.get(arg2 - 1);
				// docuid becomes the "uid" extra; docname is passed along as well.
				String docUid = docDate.docuid;
				Intent intent = new Intent(DocSearchResultActivity.this,
						NewDocInfoActivity.class);
				intent.putExtra("uid", docUid);
				intent.putExtra("docname", docDate.docname);
				startActivity(intent);
			}
		});
	}

	class PullRefreshListener implements
			PullToRefreshBase.OnRefreshListener2 {

		// reloads the results when pulled
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase refreshView) {
			loadSearchResult();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase refreshView) {

		}
	}

	private void loadSearchResult() {
		SearchResultRequestBean requestBean = new SearchResultRequestBean();
		requestBean.skey = keyword;
		requestBean.stype = searchType;
		// No ConfigOption is passed here, unlike the search screen, which turns error tips off.
		mHttpExecutor.executePostRequest(ApiUrls.DOC_SEARCH_RESULT_URL, requestBean,
				FamousDocAllListResponseBean.class, this, null);
	}

}
