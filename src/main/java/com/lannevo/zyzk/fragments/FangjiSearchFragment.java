/*
 * Runs formula searches for a keyword supplied through setKeyword and lists the results ten at a
 * time. Each request posts a page query at the current start offset and a separate count query;
 * both answers come back through the event bus and are filtered by poster class. A page response
 * clears the list when start is 0, appends the rows, then advances start by 10, so pull-down
 * resets start to 0 and load-more continues where the last page ended. Tapping a row opens the
 * formula detail screen.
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
import com.lannevo.zyzk.adapter.FangjiSearchResultAdapter;
import com.lannevo.zyzk.http.requestbean.SearchRequestBean;
import com.lannevo.zyzk.http.requestbean.SearchResultCountRequestBean;
import com.lannevo.zyzk.http.responsebean.FangjiSearchResultResponseBean;
import com.lannevo.zyzk.http.responsebean.SearchResultCountResponseBean;
import com.lannevo.zyzk.ui.FangjiDetailActivity;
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
public class FangjiSearchFragment extends BaseFragment implements KeywordListener {

    private TextView countView;
    private ListView listView5;
    /**
     * Last accepted keyword; setKeyword compares against it to skip repeats, and both refresh
     * callbacks reuse it.
     */
    private String keyword;
    /**
     * Offset of the next page; it moves only when a page response is accepted, e.g. 0, then 10,
     * then 20.
     */
    private int start;
    private FangjiSearchResultAdapter resultAdapter;
    /**
     * Backing list of the result adapter, changed in place so notifyDataSetChanged shows the
     * change; row clicks index into it by position.
     */
    private List<FangjiSearchResultResponseBean.FangjiSearchResultInternalResponseBean> results = new ArrayList<FangjiSearchResultResponseBean.FangjiSearchResultInternalResponseBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_search);
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) findViewInContent(R.id.rfl);
        // Header and footer are built from the application context and tinted with the orange
        // color resource.
        MaterialHeader header = new MaterialHeader(VisitApp.getInstance());
        header.setColorSchemeResources(R.color.orange);
        BallPulseFooter footer = new BallPulseFooter(VisitApp.getInstance());
        footer.setAnimatingColor(this.getResources().getColor(R.color.orange));
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(footer);
        // The onRefresh callback reloads from offset 0. The onLoadMore callback below fetches the next page at
        // the current offset.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                start = 0;
                requestResults(keyword);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                requestResults(keyword);
            }
        });
        listView5 = (ListView) findViewInContent(R.id.lv_content);
        resultAdapter = new FangjiSearchResultAdapter(getActivity(), results);
        listView5.setAdapter(resultAdapter);

        listView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes results directly, the same list the adapter
                // displays.
                FangjiSearchResultResponseBean.FangjiSearchResultInternalResponseBean item = results.get(position);
                Intent intent = new Intent(getActivity(), FangjiDetailActivity.class);
                intent.putExtra("fuuid", item.uuid);
                startActivity(intent);
            }
        });

        countView = (TextView) findViewInContent(R.id.tv_result_count);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(FangjiSearchResultResponseBean bean) {
        if (bean == null) {
            return;
        }

        // 请求结果是当前Fragment发出
        if (bean.requestParams.posterClass != FangjiSearchFragment.class) {
            return;
        }

        if (bean.status != 0) {
            return;
        }

        // A start of 0 means a new keyword or a pull-down, so the earlier rows are dropped before
        // the new page is added.
        if (start == 0) {
            results.clear();
        }

        // Rows are appended after the optional clear, so a first page replaces the list and later
        // pages extend it; the adapter is given the current keyword before it refreshes.
        results.addAll(bean.data);
        resultAdapter.setKeyword(keyword);
        resultAdapter.notifyDataSetChanged();

        // Advances by the page size sent in requestResults; with start at 10, the next load-more
        // asks for rows 10 to 19.
        start += 10;
    }

    /**
     * Posts the page query (size 10 at the current start) and the count query for the same key;
     * both share one ConfigOption with showErrorTip set to false.
     */
    private void requestResults(String skey) {
        SearchRequestBean bean = new SearchRequestBean();
        bean.skey = skey;
        bean.size = 10;
        bean.start = start;
        ConfigOption config = new ConfigOption();
        config.showErrorTip = false;
        VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.URL_FANGJI_SEARCH, bean, FangjiSearchResultResponseBean.class, this, config);

        SearchResultCountRequestBean rBean1 = new SearchResultCountRequestBean();
        rBean1.skey = skey;
        VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.SEARCH_RESULT_COUNT_URL, rBean1, SearchResultCountResponseBean.class, this, config);
    }

    @Override
    public void setKeyword(String nKeywords) {
        // Empty input and the current keyword are ignored; a new keyword resets start so its first
        // page replaces the old results.
        if (!TextUtils.isEmpty(nKeywords) && !nKeywords.equals(keyword)) {
            keyword = nKeywords;
            start = 0;
            requestResults(nKeywords);
        }
    }

    /**
     * Uses the same poster, status and null checks as the page response, and only updates the
     * count line.
     */
    public void onEventMainThread(SearchResultCountResponseBean bean) {
        if (bean == null) {
            return;
        }

        // 请求结果是当前Fragment发出
        if (bean.requestParams.posterClass != FangjiSearchFragment.class) {
            return;
        }

        if (bean.status != 0) {
            return;
        }

        if (bean.data == null) {
            return;
        }
        if (bean.data.scount > 0) {
            String txt = "共找到 " + bean.data.scount + " 条结果";
            SpannableString sp = new SpannableString(txt);
            // With scount 25 the text is 共找到 25 条结果; the span runs from the first space to the
            // last space, end exclusive, so it colors the leading space and the digits 25.
            sp.setSpan(new ForegroundColorSpan(0xffbd503b), txt.indexOf(" "), txt.lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countView.setText(sp);
        } else {
            // A count of zero or less shows a fixed no-results line instead of a number.
            countView.setText("----- 搜索无结果 -----");
        }
    }
}
