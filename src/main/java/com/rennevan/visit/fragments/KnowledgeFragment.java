/*
 * Shows a paged list of articles, ten per request, inside a SmartRefresh layout. Pulling down
 * reloads from the first page and pulling up loads the next one. Responses arrive as
 * MainArticleResponseBean events on the main thread. pageOffset decides whether each response
 * replaces or extends articles, and it is advanced after each successful page. Tapping an article
 * opens its url in a web view screen.
 */
package com.rennevan.visit.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.MainArticleAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.MainArticleResponseBean;
import com.rennevan.visit.http.responseBean.MainArticleResponseBean.MainArticleInternalResponseBean;
import com.rennevan.visit.ui.WebViewActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表fragment
 *
 */
@SuppressLint("CutPasteId")
public class KnowledgeFragment extends BaseFragment implements
        OnClickListener {

    private TextView titleView;
    //文章列表
    private ListView articleListView;

    private MainArticleAdapter adapter;

    private List<MainArticleInternalResponseBean> articles = new ArrayList<MainArticleInternalResponseBean>();

    /**
     * Start index of the next request. It is 0 on the first load and after a refresh, and grows by
     * 10 for each successful response.
     */
    private int pageOffset;

    private void initViews() {

        titleView = (TextView) findViewInContent(R.id.title_name);
        titleView.setText(getString(R.string.tab_wz));
        //加载下拉和上来的组件
        refreshLayout = (RefreshLayout) findViewInContent(R.id.rfl_wenzhang);
        //添加刷新头部组件
        MaterialHeader header = new MaterialHeader(VisitApp.getInstance());
        header.setColorSchemeResources(R.color.orange);
        //添加尾部
        BallPulseFooter footer = new BallPulseFooter(VisitApp.getInstance());
        footer.setAnimatingColor(getResources().getColor(R.color.orange));

        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(footer);

        //绑定监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Reset before loading so the response clears the old articles instead of
                // appending to them.
                pageOffset = 0;
                loadArticles();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Uses the offset already advanced by earlier successful responses; for example,
                // start=20 after two pages.
                loadArticles();
            }
        });
        //初始化数据
        articleListView = (ListView) findViewInContent(R.id.lv_weizhang);
        adapter = new MainArticleAdapter(getActivity(), articles);
        articleListView.setAdapter(adapter);

        articleListView
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {

                        // No header rows are added to this ListView, so position indexes articles
                        // directly.
                        String url = articles.get(position).url;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                });
    }

    private void loadArticles() {
        ConfigOption configOption = new ConfigOption();
        // A new option object is made for each call, so turning off showErrorTip affects only this
        // article request.
        configOption.showErrorTip = false;
        VisitApp.getInstance().httpExecutor.executeGetRequest(
                ApiUrls.ARTICLE_LIST_URL + "?start=" + pageOffset + "&size=" + 10,
                MainArticleResponseBean.class, this, configOption);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.layout_wenzhang);

        // Registering before loadArticles lets the first response event reach this fragment.
        EventBus.getDefault().register(this);

        initViews();
        loadArticles();
    }


    public void onEventMainThread(MainArticleResponseBean listBean) {

        // Only responses requested by this class are used, since other screens may receive the
        // same response type.
        if (listBean == null
                || listBean.requestParams.posterClass != KnowledgeFragment.class)
            return;

        // A non-zero status leaves the list and offset as they were, so the next load-more repeats
        // the same start index.
        if (listBean.status != 0)
            return;

        // Offset 0 means a first load or a refresh, so the previous articles are removed before
        // the new page is added.
        if (pageOffset == 0)
            articles.clear();

        articles.addAll(listBean.data);
        adapter.notifyDataSetChanged();
        // Must stay in step with the size=10 sent in loadArticles, or pages would overlap or leave
        // gaps.
        pageOffset += 10;

    }


    @Override
    public void onClick(View v) {

    }
}
