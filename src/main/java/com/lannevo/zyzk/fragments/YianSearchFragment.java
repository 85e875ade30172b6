/*
 * Runs a paged keyword search and shows the hits in a list, with the total count above it.
 * setKeyword resets the offset and calls requestSearch, which sends two requests: one for a page
 * of ten hits and one for the count. Their responses arrive on the main thread through the two
 * EventBus handlers. pageStart is the state that links a page response to the request before it:
 * the refresh listener resets it, the load-more listener reuses it, and the page handler advances
 * it.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.YianSearchResultAdapter;
import com.lannevo.zyzk.http.requestbean.SearchRequestBean;
import com.lannevo.zyzk.http.requestbean.SearchResultCountRequestBean;
import com.lannevo.zyzk.http.responsebean.SearchResultCountResponseBean;
import com.lannevo.zyzk.http.responsebean.YianSearchResultResponseBean;
import com.lannevo.zyzk.ui.YianDetailActivity;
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
public class YianSearchFragment extends BaseFragment implements KeywordListener {

    private YianSearchResultAdapter adapter;

    /**
     * List handed to the adapter and indexed by the click handler. Only the page handler changes
     * it, and it then calls notifyDataSetChanged.
     */
    private List<YianSearchResultResponseBean.YianSearchResultInternalResponseBean> results = new ArrayList<>();

    private ListView resultList;

    /**
     * Last accepted search term. Refresh and load-more reuse it, and setKeyword compares against
     * it to skip repeat searches.
     */
    private String keyword;

    /**
     * Offset sent as start in the next page request. A value of 0 makes the next page response
     * replace the list instead of appending to it.
     */
    private int pageStart;

    private TextView resultCountView;

    /**
     * Every view is found with findViewInContent, so this needs the content view inflated first.
     */
    private void initViews() {
        refreshLayout = (RefreshLayout) findViewInContent(R.id.rfl);
        MaterialHeader header = new MaterialHeader(VisitApp.getInstance());
        header.setColorSchemeResources(R.color.orange);
        BallPulseFooter footer = new BallPulseFooter(VisitApp.getInstance());
        footer.setAnimatingColor(getResources().getColor(R.color.orange));
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(footer);
        // pull to refresh: restart from the first page
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageStart = 0;
                requestSearch(keyword);
            }
        });
        // load more: continue from the current offset
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestSearch(keyword);
            }
        });
        resultList = (ListView) findViewInContent(R.id.lv_content);
        adapter = new YianSearchResultAdapter(getActivity(), results);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is used directly as an index into results.
                YianSearchResultResponseBean.YianSearchResultInternalResponseBean yian = results.get(position);
                Intent intent = new Intent(getActivity(), YianDetailActivity.class);
                intent.putExtra("auuid", yian.auuid);
                startActivity(intent);
            }
        });
        resultCountView = (TextView) findViewInContent(R.id.tv_result_count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating must come before initViews. No search runs here; the first search waits for
        // setKeyword.
        inflateContentView(R.layout.fragment_search);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Uses only page responses whose request was posted by this class. A nonzero status leaves the
     * list unchanged.
     */
    public void onEventMainThread(YianSearchResultResponseBean resp) {
        if (resp == null)
            return;
        if (resp.requestParams.posterClass == YianSearchFragment.class) {
            if (resp.status != 0) {
                return;
            }
            // pageStart is 0 only after a new keyword or a refresh, so old hits are dropped; any
            // other value appends the page.
            if (pageStart == 0)
                results.clear();
            results.addAll(resp.data);
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
            // Advances by the page size sent in requestSearch. After the first page it is 10, so
            // load-more asks for start 10, and once that page is applied it becomes 20.
            pageStart = pageStart + 10;
        }
    }

    /**
     * Both requests go out on every call, load-more included, so the count text is refreshed each
     * time. Error tips are off for both.
     */
    private void requestSearch(String skey) {
        SearchRequestBean param = new SearchRequestBean();
        param.skey = skey;
        param.size = 10;
        param.start = pageStart;
        ConfigOption configOption = new ConfigOption();
        configOption.showErrorTip = false;
        VisitApp.getInstance().httpExecutor.executePostRequest(
                ApiUrls.YIAN_SEARCH_URL, param, YianSearchResultResponseBean.class, this, configOption);
        SearchResultCountRequestBean countParam = new SearchResultCountRequestBean();
        countParam.skey = skey;
        VisitApp.getInstance().httpExecutor.executePostRequest(
                ApiUrls.YIAN_SEARCH_COUNT_URL, countParam, SearchResultCountResponseBean.class, this, configOption);
    }

    @Override
    public void setKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword) || keyword.equals(this.keyword))
            return;
        this.keyword = keyword;
        pageStart = 0;
        requestSearch(keyword);
    }

    /**
     * Changes the count text only for this class's requests with status 0 and a data object;
     * otherwise the old text stays.
     */
    public void onEventMainThread(SearchResultCountResponseBean countResp) {
        if (countResp == null)
            return;
        if (countResp.requestParams.posterClass == YianSearchFragment.class) {
            if (countResp.status != 0) {
                return;
            }
            SearchResultCountResponseBean.SearchResultCountInternalResponseBean countBean = countResp.data;
            if (countBean == null)
                return;
            if (countBean.scount > 0) {
                // The number sits between the text's only two spaces. For a count of 25 the first
                // space is at index 3 and the last at 6, so the span [3, 6) covers that space and
                // the digits.
                String text = "共找到 " + countResp.data.scount + " 条结果";
                SpannableString spannableString = new SpannableString(text);
                // highlight the number between the two spaces
                spannableString.setSpan(new ForegroundColorSpan(0xffbd503b),
                        text.indexOf(" "), text.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultCountView.setText(spannableString);
            } else {
                resultCountView.setText("----- 搜索无结果 -----");
            }
        }
    }
}
