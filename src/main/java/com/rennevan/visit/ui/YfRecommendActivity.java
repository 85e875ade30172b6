/*
 * Shows recommended prescriptions under a header of category labels. loadData sends two requests,
 * one for the items and one for the categories, and each reply arrives in its own event handler,
 * which fills the list or rebuilds the labels. Tapping a label passes its category object to
 * YfFilterActivity, and tapping an item opens YfDetailActivity; the search bar and the sf button
 * open their own screens. onCreate builds the list before adding the header, since addHeader needs
 * listView.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter.YfItemAdapter;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.http.responseBean.YfItemListResponseBean;
import com.rennevan.visit.http.responseBean.YfRecommendHeaderListResponseBean;
import com.rennevan.visit.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class YfRecommendActivity extends BaseActivity {

    private ListView listView;
    private LabelsView gxLabels;
    private YfItemAdapter adapter;
    private LinearLayout searchLayout;
    private List<YfItemListResponseBean.YfItemListInternalResponseBean> yfItems = new ArrayList<YfItemListResponseBean.YfItemListInternalResponseBean>();

    class RecommendRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-down repeats both requests; pull-up does nothing.
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }

    }

    private void addListener() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YfRecommendActivity.this, YfSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        // The two requests are independent, so whichever reply arrives first is applied first.
        mHttpExecutor.executeGetRequest(ApiUrls.YF_RECOMMEND_URL, YfItemListResponseBean.class, YfRecommendActivity.this, null);
        mHttpExecutor.executeGetRequest(ApiUrls.YF_RECOMMEND_HEADER_URL, YfRecommendHeaderListResponseBean.class, YfRecommendActivity.this,
                null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yf_recommend, "名方");
        initViews();
        addHeader();
        addListener();
        loadData();
    }

    public void onEventMainThread(YfItemListResponseBean responseBean) {
        // Only replies for this screen with status 0 are applied, and they replace the item list
        // rather than add to it.
        if (responseBean != null && responseBean.requestParams.posterClass == YfRecommendActivity.class) {
            if (responseBean.status == 0) {
                yfItems.clear();
                yfItems.addAll(responseBean.data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void addHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_recommend_yf_header, null);
        // gxLabels lives inside the header, so the category handler relies on addHeader having
        // run.
        gxLabels = (LabelsView) headerView.findViewById(R.id.gx_tv);
        listView.addHeaderView(headerView);
    }

    private void initViews() {
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new RecommendRefreshListener());
        adapter = new YfItemAdapter(this, yfItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two positions are treated as headers, so position 2 maps to yfItems
                // index 0.
                if (position < 2) {
                    return;
                }
                YfItemListResponseBean.YfItemListInternalResponseBean yf = yfItems.get(position - 2);
                Intent intent = new Intent(YfRecommendActivity.this, YfDetailActivity.class);
                intent.putExtra("yfdetail", yf);
                startActivity(intent);
            }
        });
        findViewById(R.id.sf_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YfRecommendActivity.this, SfActivity.class);
                startActivity(intent);
            }
        });
    }

    public void onEventMainThread(YfRecommendHeaderListResponseBean responseBean) {
        if (responseBean != null && responseBean.requestParams.posterClass == YfRecommendActivity.class) {
            if (responseBean.status == 0) {
                // A missing or empty category list keeps the labels already shown.
                if (responseBean.data == null || responseBean.data.isEmpty()) {
                    return;
                }
                gxLabels.removeAllViews();
                // Each label's tag carries its category object; the click reads it back and passes
                // it as the "detail" extra that YfFilterActivity reads.
                gxLabels.addRecommendLabels(responseBean.data, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        YfRecommendHeaderListResponseBean.YfRecommendHeaderListInternalResponseBean detail = (YfRecommendHeaderListResponseBean.YfRecommendHeaderListInternalResponseBean) view.getTag();
                        Intent intent = new Intent(YfRecommendActivity.this, YfFilterActivity.class);
                        intent.putExtra("detail", detail);
                        startActivity(intent);
                    }
                });
            }
        }
    }

}
