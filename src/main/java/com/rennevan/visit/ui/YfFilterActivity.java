/*
 * Lists the prescriptions of one category chosen on the recommend screen. onCreate reads the
 * category from the "detail" extra, titles the screen and a list header with its name and
 * description, and requests its items by gxkey. The reply replaces the list contents, and pulling
 * down repeats the same request. initList must run before addHeader, which adds its header to the
 * list that initList sets up.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.YfItemAdapter;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.http.responseBean.YfFilterResponseBean;
import com.rennevan.visit.http.responseBean.YfItemListResponseBean;
import com.rennevan.visit.http.responseBean.YfRecommendHeaderListResponseBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class YfFilterActivity extends BaseActivity {

    private ListView listView;
    private YfItemAdapter adapter;
    YfRecommendHeaderListResponseBean.YfRecommendHeaderListInternalResponseBean recommendHeader;
    private List<YfItemListResponseBean.YfItemListInternalResponseBean> yfItems = new ArrayList<YfItemListResponseBean.YfItemListInternalResponseBean>();

    class FilterRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        /**
         * Pull-down reloads the whole list; pull-up does nothing, and the mode only allows pulling
         * from the start.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            loadYfFilter();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }

    }

    private void loadYfFilter() {
        // The category key is appended as the only query parameter.
        mHttpExecutor.executeGetRequest(ApiUrls.YF_FILTER_URL + "?gxkey=" + recommendHeader.gxkey, YfFilterResponseBean.class,
                YfFilterActivity.this, null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, since its name titles the screen and its key drives the
        // request.
        recommendHeader = (YfRecommendHeaderListResponseBean.YfRecommendHeaderListInternalResponseBean) getIntent().getSerializableExtra("detail");
        setContentView(R.layout.layout_yf_filter, recommendHeader.gxname);
        initList();
        addHeader();
        addListener();
        loadYfFilter();
    }

    public void onEventMainThread(YfFilterResponseBean responseBean) {
        // Only replies for this screen that have status 0 and non-null data are applied, and they
        // replace the item list rather than add to it.
        if (responseBean != null && responseBean.requestParams.posterClass == YfFilterActivity.class) {
            if (responseBean.status == 0) {
                if (responseBean.data == null) {
                    return;
                }
                yfItems.clear();
                yfItems.addAll(responseBean.data.yfdetails);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void addHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_yf_filter_header, null);
        TextView titleTextView = (TextView) headerView.findViewById(R.id.title_tv);
        TextView summaryTextView = (TextView) headerView.findViewById(R.id.summary_tv);
        titleTextView.setText(recommendHeader.gxname);
        summaryTextView.setText(recommendHeader.descs);
        listView.addHeaderView(headerView);
    }

    private void initList() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new FilterRefreshListener());
        adapter = new YfItemAdapter(this, yfItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two positions are treated as headers, so position 2 maps to yfItems
                // index 0, position 3 to index 1, and so on.
                if (position < 2) {
                    return;
                }
                YfItemListResponseBean.YfItemListInternalResponseBean yf = yfItems.get(position - 2);
                Intent intent = new Intent(YfFilterActivity.this, YfDetailActivity.class);
                intent.putExtra("yfdetail", yf);
                startActivity(intent);
            }
        });
    }

    private void addListener() {
    }

}
