/*
 * Shows articles fetched ten at a time from ARTICLE_LIST_URL and opens a tapped article's url in
 * WebViewActivity. pageStart is the shared paging cursor: loadArticles builds the request from it,
 * and pull-down resets it to 0 before requesting. Each status-0 response posted for this class
 * appends its items and advances the cursor by 10, clearing the list first when the cursor is 0.
 * The first load keeps the default error tips; refresh and load-more turn them off.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.MainArticleAdapter;

import com.lannevo.zyzk.R;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.MainArticleResponseBean;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.ui.WebViewActivity;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章
 */
@SuppressLint("CutPasteId")
public class WenzhangActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 列表
	 */
	private ListView listView;

	/**
	 * Start index of the next page. For example, after two pages it is 20, so load-more requests
	 * start=20&size=10.
	 */
	private int pageStart;
	private MainArticleAdapter articleAdapter;
	/**
	 * Shared with the adapter, so changing this list and calling notifyDataSetChanged updates the
	 * screen.
	 */
	private List<MainArticleResponseBean.MainArticleInternalResponseBean> articles = new ArrayList<>();

	private void loadFirstPage() {
		loadArticles(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wenzhang1,getString(R.string.tab_wz));
		initViews();
		loadFirstPage();
	}

	@Override
	public void onClick(View v) {
	}


	public void onEventMainThread(MainArticleResponseBean responseBean) {
		if (responseBean != null && responseBean.requestParams.posterClass == WenzhangActivity.class) {
			if (responseBean.status != 0) {
				return;
			}

			// Clearing only at cursor 0 lets a refresh replace the list while load-more responses
			// append.
			if (pageStart == 0) {
				articles.clear();
			}
			articles.addAll(responseBean.data);
			articleAdapter.notifyDataSetChanged();
			// Advanced only after a status-0 response, so a load-more that gets no such response
			// asks for the same offset next time.
			pageStart += 10;
		}
	}


	private void initViews() {

		mRefreshLayout = (RefreshLayout) findViewById(R.id.rfl_wenzhang);

		MaterialHeader materialHeader = new MaterialHeader(VisitApp.getInstance());
		materialHeader.setColorSchemeResources(R.color.orange);
		BallPulseFooter ballPulseFooter = new BallPulseFooter(VisitApp.getInstance());
		ballPulseFooter.setAnimatingColor(getResources().getColor(R.color.orange));

		mRefreshLayout.setRefreshHeader(materialHeader);
		mRefreshLayout.setRefreshFooter(ballPulseFooter);

		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				pageStart = 0;
				loadArticles(false);
			}
		});

		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				loadArticles(false);
			}
		});

		listView = (ListView)findViewById(R.id.lv_weizhang);
		articleAdapter = new MainArticleAdapter(WenzhangActivity.this, articles);
		listView.setAdapter(articleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain ListView with no pull-to-refresh header row, so position indexes
				// articles directly.
				String url = articles.get(position).url;

				Intent intent = new Intent();
				intent.setClass(WenzhangActivity.this, WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}

	private void loadArticles(boolean showErrorTip) {
		ConfigOption option = new ConfigOption();
		// ConfigOption is left at its defaults for the first load. Only refresh and load-more set
		// showErrorTip to false.
		if (!showErrorTip) {
			option.showErrorTip = false;
		}
		// size=10 must match the step added to pageStart in the response handler, or pages would
		// overlap or skip articles.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.ARTICLE_LIST_URL+"?start="+pageStart+"&size=10", MainArticleResponseBean.class, this, option);
	}
}
