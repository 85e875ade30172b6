/*
 * Shows herb search results for a keyword supplied through setKeyword and opens a herb's detail
 * screen on tap. For each search, searchHerbs POSTs two requests: a page of 10 results starting at
 * pageOffset, and a count of all matches. Both responses arrive over EventBus. One handler appends
 * the page and advances the offset; the other writes the total into resultCountView.
 * Pull-to-refresh resets the offset and repeats the current keyword, and load-more continues from
 * the current offset. Nothing is fetched until setKeyword receives a non-empty keyword.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ZhongyaoAdapter2;
import com.lannevo.zyzk.http.requestbean.SearchRequestBean;
import com.lannevo.zyzk.http.requestbean.SearchResultCountRequestBean;
import com.lannevo.zyzk.http.responsebean.SearchResultCountResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhongyaoResponseBean;
import com.lannevo.zyzk.model.ZhongyaoInternalResponseBean;
import com.lannevo.zyzk.ui.ZhongyaoDetailActivity;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.http.ConfigOption;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 中药搜索结果
 */
@SuppressLint("CutPasteId")
public class ZhongYaoSearchFragment extends BaseFragment implements View.OnClickListener, KeywordListener {

	private ListView listView;

	private ZhongyaoAdapter2 adapter;
	private List<ZhongyaoInternalResponseBean> results = new ArrayList<ZhongyaoInternalResponseBean>();
	/**
	 * Start index of the next page. It is reset to 0 for a new keyword or a refresh, and grows by
	 * 10 after each accepted page.
	 */
	private int pageOffset;

	/**
	 * The last keyword searched. Refresh and load-more reuse it, and setKeyword compares against
	 * it to skip repeats. It stays null until a non-empty keyword arrives.
	 */
	private String keyword;
	private TextView resultCountView;

	// 初始化列表
	private void setupViews() {
		// Assigns the inherited refreshLayout field. The header and footer below are built with
		// the application context and tinted orange.
		refreshLayout = (RefreshLayout) findViewInContent(R.id.rfl);
		MaterialHeader materialHeader = new MaterialHeader(VisitApp.getInstance());
		materialHeader.setColorSchemeResources(R.color.orange);
		BallPulseFooter footer = new BallPulseFooter(VisitApp.getInstance());
		footer.setAnimatingColor(getResources().getColor(R.color.orange));
		refreshLayout.setRefreshHeader(materialHeader);
		refreshLayout.setRefreshFooter(footer);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				// Resetting to 0 makes the response handler replace the list rather than append to
				// it.
				pageOffset = 0;
				searchHerbs(keyword);
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				// The offset is kept, so this asks for the 10 results after those already loaded.
				searchHerbs(keyword);
			}
		});
		listView = (ListView) findViewInContent(R.id.lv_content);
		adapter = new ZhongyaoAdapter2(getActivity(), results);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This plain ListView has no pull-to-refresh header row, so position indexes
				// results directly.
				ZhongyaoInternalResponseBean bean = results.get(position);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ZhongyaoDetailActivity.class);
				intent.putExtra("muuid", bean.muuid);
				startActivity(intent);
			}

		});
		resultCountView = (TextView) findViewInContent(R.id.tv_result_count);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No search is sent here; the first request waits for setKeyword.
		inflateContentView(R.layout.fragment_search);
		EventBus.getDefault().register(this);
		setupViews();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(ZhongyaoResponseBean event) {
		if (event == null || event.requestParams.posterClass != ZhongYaoSearchFragment.class || event.status != 0) {
			return;
		}
		// A zero offset means a new keyword or a refresh, so the previous results are cleared.
		if (pageOffset == 0) {
			results.clear();
		}
		results.addAll(event.data);
		// The adapter receives the current keyword along with the new rows.
		adapter.setKeyword(keyword);
		adapter.notifyDataSetChanged();

		pageOffset = pageOffset + 10;
	}

	private void searchHerbs(String keyword) {
		// 搜索中药信息
		SearchRequestBean requestBean = new SearchRequestBean();
		requestBean.skey = keyword;
		requestBean.size = 10;
		// start and size follow the same paging as the other herb list: size 10, with start equal
		// to the current pageOffset.
		requestBean.start = pageOffset;

		ConfigOption option = new ConfigOption();
		// This option turns off the error tip and is passed to both requests below.
		option.showErrorTip = false;

		VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.ZHONGYAO_SEARCH_URL, requestBean,
				ZhongyaoResponseBean.class, this, option);

		// 获取搜索结果的条数
		SearchResultCountRequestBean bean = new SearchResultCountRequestBean();
		// The count request carries only the keyword, so it is sent again with every page load,
		// load-more included.
		bean.skey = keyword;
		VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.SEARCH_RESULT_COUNT_URL, bean,
				SearchResultCountResponseBean.class, this, option);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void setKeyword(String keyword) {
		// An empty keyword, or one equal to the current keyword, is ignored; calling
		// setKeyword("a") twice sends only one search. A new keyword resets paging so its results
		// replace the old list.
		if (!TextUtils.isEmpty(keyword) && !keyword.equals(this.keyword)) {
			this.keyword = keyword;
			this.pageOffset = 0;
			searchHerbs(keyword);
		}
	}

	// 搜索结果条数回调
	public void onEventMainThread(SearchResultCountResponseBean event) {
		if (event == null || event.requestParams.posterClass != ZhongYaoSearchFragment.class || event.status != 0
				|| event.data == null) {
			return;
		}
		// A count of 0 or less falls through to the no-results text.
		if (event.data.scount > 0) {
			String countString = "共找到 " + event.data.scount + " 条结果";
			SpannableString spannableString = new SpannableString(countString);

			ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffbd503b);
			// The span runs from the first space to the last space, covering the number with its
			// leading space. For 12 results the text is "共找到 12 条结果", indexOf gives 3, lastIndexOf
			// gives 6, and span [3,6) colours " 12".
			spannableString.setSpan(colorSpan, countString.indexOf(" "), countString.lastIndexOf(" "),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			resultCountView.setText(spannableString);
		} else {
			resultCountView.setText("----- 搜索无结果 -----");
		}

	}
}
