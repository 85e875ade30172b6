/*
 * Lists the kinds of question sets from a fixed URL and routes each tap by the kind's bkind code.
 * "kdlx" opens the subject list and "sjzt" opens SjztHistoryChapterSelectActivity. "lnzt" first
 * requests the category's subject and only opens the chapter list when that reply arrives. Two
 * onEventMainThread overloads, picked by reply type, handle the kind list and the subject reply.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.CuotiKindAdapter;
import com.lannevo.zyzk.http.responsebean.CuotiKindListResponseBean;
import com.lannevo.zyzk.http.responsebean.CuotiKindListResponseBean.CuotiKindListInternalResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhentiKemuResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class HistoryKindSelectActivity extends BaseActivity {
	private String knowledgeUuid;
	private String categoryName;
	private ListView listView;
	private CuotiKindAdapter adapter;
	private List<CuotiKindListInternalResponseBean> kinds = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		knowledgeUuid = getIntent().getStringExtra("kuuid");
		categoryName = getIntent().getStringExtra("kname");
		setContentView(R.layout.fragment_doctor_all, categoryName);
		initListView();
		loadKinds();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reply to the "lnzt" subject request. With no data it shows a toast saying this exam kind has
	 * no past papers. Otherwise it skips the subject list and opens the chapter list for the
	 * returned subject.
	 */
	public void onEventMainThread(ZhentiKemuResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != HistoryKindSelectActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		// data here is a single object, not a list, so a null check is the only emptiness test.
		if (responseBean.data == null) {
			ToastUtils.showToast(getApplicationContext(), "当前考试种类下暂无真题");
		} else {
			Intent intent = new Intent(HistoryKindSelectActivity.this,
					HistoryChapterSelectActivity.class);
			intent.putExtra("kuuid", knowledgeUuid);
			intent.putExtra("kmuuid", responseBean.data.kmuuid);
			intent.putExtra("kmname", responseBean.data.kmname);
			startActivity(intent);
		}
	}
	private void initListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new KindRefreshListener());
		adapter = new CuotiKindAdapter(this, kinds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Minus one skips the pull-to-refresh header row at position 0.
				CuotiKindListInternalResponseBean bean = kinds.get(position - 1);
				// These are separate checks, but bkind holds a single value, so at most one
				// matches; an unknown code does nothing.
				if ("kdlx".equals(bean.bkind)) {
					Intent intent = new Intent(HistoryKindSelectActivity.this,
							HistoryKemuSelectActivity.class);
					intent.putExtra("kuuid", knowledgeUuid);
					intent.putExtra("kname", categoryName);
					startActivity(intent);
				}
				if ("lnzt".equals(bean.bkind)) {
					// 「历年真题」
					VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.ZHENTI_KEMU_URL
							+ "?kuuid=" + knowledgeUuid, ZhentiKemuResponseBean.class,
							HistoryKindSelectActivity.this, null);
				}
				if ("sjzt".equals(bean.bkind)) {
					Intent intent = new Intent(HistoryKindSelectActivity.this,
							SjztHistoryChapterSelectActivity.class);
					intent.putExtra("kuuid", knowledgeUuid);
					intent.putExtra("kname", categoryName);
					startActivity(intent);
				}
			}
		});
	}

	private void loadKinds() {
		mHttpExecutor.executeGetRequest(ApiUrls.CUOTI_KIND_LIST_URL,
				CuotiKindListResponseBean.class, this, null);
	}

	/**
	 * Fills the kind list. Ignores null replies, replies for other posters, non-zero status and
	 * empty data, so an empty reply keeps the kinds already shown.
	 */
	public void onEventMainThread(CuotiKindListResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != HistoryKindSelectActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		List<CuotiKindListInternalResponseBean> data = responseBean.data;
		if (data == null || data.isEmpty()) {
			return;
		}
		kinds.clear();
		kinds.addAll(responseBean.data);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Pull-down reloads the kinds; pull-up is never enabled by PULL_FROM_START mode.
	 */
	class KindRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// 刷新
			loadKinds();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// 不支持
		}
	}
}
