/*
 * Runs a paged keyword search over guji, opens a tapped result and shows a highlighted hit count.
 * setKeyword starts a new search at offset 0, pull-down restarts at 0, and load-more asks for the
 * next offset. Each requestSearch sends two POSTs, one for a page of results and one for the total
 * count. Both answers return as EventBus events filtered by posterClass. pageStart is shared
 * state: the request reads it, and the result handler clears the list when it is 0 and then
 * advances it by 10.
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
import com.lannevo.zyzk.adapter.GujiSearchAdapter;
import com.lannevo.zyzk.http.requestbean.SearchRequestBean;
import com.lannevo.zyzk.http.requestbean.SearchResultCountRequestBean;
import com.lannevo.zyzk.http.responsebean.GujiSearchResultResponseBean;
import com.lannevo.zyzk.http.responsebean.SearchResultCountResponseBean;
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.http.ConfigOption;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches by keyword in pages of 10 and also requests the total hit count for tv_result_count.
 * Keywords arrive through setKeyword.
 */
@SuppressLint("CutPasteId")
public class GujiSearchFragment extends BaseFragment implements KeywordListener {

    private ListView listView8;
    private GujiSearchAdapter adapter;
    private List<GujiSearchResultResponseBean.GujiSearchResultInternalResponseBean> results = new
            ArrayList<>();
    /**
     * Offset of the next page to request; set to 0 for a new search or refresh and raised by 10
     * after each accepted page.
     */
    private int pageStart;

    private TextView resultCountView;

    /**
     * The keyword last searched; setKeyword compares against it to skip repeats, and each page
     * passes it to the adapter.
     */
    private String searchKey;

    private void setupViews() {
        // refreshLayout is the inherited field; the header and footer both use the orange theme
        // color.
        refreshLayout = (RefreshLayout) findViewInContent(R.id.rfl);
        MaterialHeader header = new MaterialHeader(VisitApp.getInstance());
        header.setColorSchemeResources(R.color.orange);
        BallPulseFooter footer = new BallPulseFooter(VisitApp.getInstance());
        footer.setAnimatingColor(getResources().getColor(R.color.orange));

        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Resetting before the request makes it ask for offset 0 and makes the handler
                // drop the old rows.
                pageStart = 0;
                requestSearch(searchKey);
            }
        });

        // Load the next page
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Keeps the current pageStart, so the answer is appended after the rows already
                // shown.
                requestSearch(searchKey);
            }
        });

        listView8 = (ListView) findViewInContent(R.id.lv_content);
        adapter = new GujiSearchAdapter(getActivity(), results);
        listView8.setAdapter(adapter);
        listView8.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is a plain ListView with no header row, so position indexes results
                // directly.
                GujiSearchResultResponseBean.GujiSearchResultInternalResponseBean item = results.get
                        (position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), GujiDetailActivity.class);
                intent.putExtra("buuid", item.uuid);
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
        setupViews();

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(GujiSearchResultResponseBean bean) {
        if (bean == null || bean.requestParams.posterClass != GujiSearchFragment.class) {
            return;
        }

        if (bean.status != 0) {
            return;
        }

        // Offset 0 means a new search or a refresh, so old rows are dropped; later pages append.
        if (pageStart == 0) {
            results.clear();
        }

        List<GujiSearchResultResponseBean.GujiSearchResultInternalResponseBean> data = bean.data;
        results.addAll(data);
        // The adapter receives the keyword these rows were searched with before it redraws them.
        adapter.setKeyword(searchKey);
        adapter.notifyDataSetChanged();
        // Example: the first page at 0 adds its rows and sets 10; load-more then sends start 10
        // and its answer moves the offset to 20. The step is 10 whatever number of rows came back.
        pageStart = pageStart + 10;
    }

    private void requestSearch(String skey) {
        SearchRequestBean searchRequestBean = new SearchRequestBean();
        searchRequestBean.skey = skey;
        // The page size matches the step of 10 used in the result handler.
        searchRequestBean.size = 10;
        searchRequestBean.start = pageStart;
        ConfigOption configOption = new ConfigOption();
        // The same options object goes to both requests, so neither one shows the executor's error
        // tip.
        configOption.showErrorTip = false;
        VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.GUJI_SEARCH_URL, searchRequestBean,
                GujiSearchResultResponseBean.class, this, configOption);

        // The count is requested with every page, including load-more, so the text is refreshed
        // each time.
        SearchResultCountRequestBean bean = new SearchResultCountRequestBean();
        bean.skey = skey;
        VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.SEARCH_RESULT_COUNT_URL, bean,
                SearchResultCountResponseBean.class, this, configOption);
    }

    @Override
    public void setKeyword(String keyword) {
        // Null or empty keywords and the keyword already searched are ignored; any other keyword
        // starts over at offset 0.
        if (!TextUtils.isEmpty(keyword) && !keyword.equals(searchKey)) {
            searchKey = keyword;
            pageStart = 0;
            requestSearch(keyword);
        }
    }

    public void onEventMainThread(SearchResultCountResponseBean bean) {
        if (bean == null || bean.requestParams.posterClass != GujiSearchFragment.class) {
            return;
        }

        if (bean.status != 0) {
            return;
        }


        SearchResultCountResponseBean.SearchResultCountInternalResponseBean data = bean.data;
        if (data == null) {
            return;
        }
        if (data.scount > 0) {

            // The number is wrapped in spaces so the span below can locate it by index.
            String str1 = "共找到 " + bean.data.scount + " 条结果";
            SpannableString ss2 = new SpannableString(str1);
            ForegroundColorSpan span2 = new ForegroundColorSpan(0xFFBD503B);
            // The span runs from the first space (inclusive) to the last space (exclusive),
            // covering the number and its leading space: for 25 hits the indexes are 3 and 6,
            // which colors " 25".
            ss2.setSpan(span2, str1.indexOf(" "), str1.lastIndexOf(" "), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            resultCountView.setText(ss2);
        } else {
            // A count of zero or less shows the fixed no-results text instead.
            resultCountView.setText("----- 搜索无结果 -----");
        }
    }


}
