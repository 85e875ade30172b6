/*
 * Shows paged search results for a keyword, plus a line with the total hit count. A new keyword
 * from setKeyword, a pull-down refresh or a load-more each call requestResults, which posts two
 * requests: one page of up to 10 results from offset start, and a count for the same keyword. Both
 * answers come back to the onEventMainThread overloads, which drop anything not posted by this
 * class or with a nonzero status. start is reset to 0 before a fresh search so the next page
 * replaces the list, and grows by 10 with each accepted page so the next request continues after
 * it.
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
import com.lannevo.zyzk.adapter.PianfangSearchResultAdapter;
import com.lannevo.zyzk.http.requestbean.SearchRequestBean;
import com.lannevo.zyzk.http.requestbean.SearchResultCountRequestBean;
import com.lannevo.zyzk.http.responsebean.PianfangSearchResultResponseBean;
import com.lannevo.zyzk.http.responsebean.SearchResultCountResponseBean;
import com.lannevo.zyzk.ui.PianfangDetailActivity;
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

@SuppressLint("CutPasteId")
public class PianfangSearchFragment extends BaseFragment implements KeywordListener {

	private ListView resultListView;

	private TextView resultCountView;

	private PianfangSearchResultAdapter resultAdapter;

	private List<PianfangSearchResultResponseBean.PianfangSearchResultInternalResponseBean> results = new ArrayList<>();

	/**
	 * Offset of the next page to request; 0 means the next accepted page replaces the list instead
	 * of being appended.
	 */
	private int start;

	/**
	 * Last accepted keyword; refresh and load-more reuse it, and the adapter receives it with
	 * every new page.
	 */
	private String keyword;

	private void initViews() {
		// refreshLayout is not declared in this class, so it is inherited from BaseFragment.
		refreshLayout = (RefreshLayout) findViewInContent(R.id.rfl);
		MaterialHeader header = new MaterialHeader(VisitApp.getInstance());
		header.setColorSchemeResources(R.color.orange);
		BallPulseFooter footer = new BallPulseFooter(VisitApp.getInstance());
		footer.setAnimatingColor(getResources().getColor(R.color.orange));
		refreshLayout.setRefreshHeader(header);
		refreshLayout.setRefreshFooter(footer);

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Resetting start makes the result handler clear the list before adding the fresh
				// first page.
				start = 0;
				requestResults(keyword);

			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// start is left as it is, so this asks for the page after those already shown,
				// e.g. offset 20 after two pages.
				requestResults(keyword);

			}
		});
		resultListView = (ListView) findViewInContent(R.id.lv_content);
		resultAdapter = new PianfangSearchResultAdapter(getActivity(), results);
		resultListView.setAdapter(resultAdapter);

		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes results directly, the same list the adapter draws from, so the
				// tapped row and its uuid match.
				PianfangSearchResultResponseBean.PianfangSearchResultInternalResponseBean result = results.get(position);
				Intent intent = new Intent(getActivity(), PianfangDetailActivity.class);
				intent.putExtra("pmuuid", result.uuid);
				startActivity(intent);

			}
		});

		resultCountView = (TextView) findViewInContent(R.id.tv_result_count);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_search);
		EventBus.getDefault().register(this);
		initViews();

	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(final PianfangSearchResultResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		// Only answers to requests posted by this class are used; others of the same response type
		// are ignored.
		if (responseBean.requestParams.posterClass != PianfangSearchFragment.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}
		// start is read as it is now, not as it was when the request was sent, and that decides
		// between replacing and appending.
		if (start == 0) {
			results.clear();
		}
		results.addAll(responseBean.data);
		resultAdapter.setKeyword(keyword);
		resultAdapter.notifyDataSetChanged();
		// Advances by the page size sent in requestResults, whatever number of items came back;
		// after pages at 0 and 10, the next request asks for offset 20.
		start += 10;

	}

	private void requestResults(String skey) {
		SearchRequestBean requestBean = new SearchRequestBean();
		requestBean.skey = skey;
		requestBean.size = 10;
		requestBean.start = start;
		ConfigOption optionSearch = new ConfigOption();
		// The same option object is passed to both requests below, so neither shows the executor's
		// error tip.
		optionSearch.showErrorTip = false;
		VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.PIANFANG_SEARCH_URL, requestBean, PianfangSearchResultResponseBean.class, this, optionSearch);

		// The count request carries only the keyword, yet it is sent again on every page load, not
		// only for a new search.
		SearchResultCountRequestBean searchCountRequestBean = new SearchResultCountRequestBean();
		searchCountRequestBean.skey = skey;
		VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.SEARCH_RESULT_COUNT_URL, searchCountRequestBean, SearchResultCountResponseBean.class, this, optionSearch);

	}

	@Override
	public void setKeyword(String keyword) {

		// Null, empty or unchanged keywords are ignored, so repeating the same search neither
		// resets paging nor sends requests.
		if (!TextUtils.isEmpty(keyword) && !keyword.equals(this.keyword)) {
			this.keyword = keyword;
			start = 0;
			requestResults(keyword);
		}

	}

	public void onEventMainThread(final SearchResultCountResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != PianfangSearchFragment.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		SearchResultCountResponseBean.SearchResultCountInternalResponseBean data = responseBean.data;
		if (data == null) {
			return;
		}
		if (data.scount > 0) {

			// With scount 25 the text is "共找到 25 条结果"; the first space is at index 3 and the last
			// at 6, so the span covers indices 3 to 5, the leading space and the two digits.
			String result = "共找到 " + responseBean.data.scount + " 条结果";
			SpannableString ss = new SpannableString(result);
			// colour only the number between the two spaces
			ss.setSpan(new ForegroundColorSpan(0xffbd503b), result.indexOf(" "), result.lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			resultCountView.setText(ss);
		} else {
			// A zero or negative count only swaps in the no-results message; the results list
			// itself is not cleared here.
			resultCountView.setText("----- 搜索无结果 -----");
		}

	}
}
