/*
 * Shows the user's exchange records in a pull-to-refresh list. loadData fetches the whole list in
 * one GET with no paging, and the response callback replaces items with the returned rows and
 * refreshes the adapter. Only pulling down from the top is enabled, and it runs the same full
 * reload.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ZizuanCashOutAdapter;
import com.lannevo.zyzk.http.responsebean.ZizuanCashOutListResponseBean;
import com.lannevo.zyzk.http.responsebean.ZizuanCashOutListResponseBean.ZizuanCashOutListInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import common.http.api.config.ApiUrls;

@SuppressLint("CutPasteId")
public class ZizuanCashOutListActivity extends BaseActivity {

    private ListView listView;
    private ZizuanCashOutAdapter adapter;
    /**
     * Shared with the adapter, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private List<ZizuanCashOutListInternalResponseBean> items = new ArrayList<ZizuanCashOutListInternalResponseBean>();

    private void loadData() {
        mHttpExecutor.executeGetRequest(ApiUrls.ZIZUAN_CASH_OUT_LIST_URL, ZizuanCashOutListResponseBean.class, this, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_doctor_all, "紫钻红包兑换记录");
        initViews();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 异步请求回调函数
     */
    public void onEventMainThread(ZizuanCashOutListResponseBean response) {
        if (response == null) {
            return;
        }

        // Replies of this type posted for other screens are ignored; only those whose request came
        // from this class are handled.
        if (response.requestParams.posterClass != ZizuanCashOutListActivity.class) {
            return;
        }

        if (response.status != 0) {
            return;
        }

        // An empty or missing list returns early, so the rows already shown stay on screen.
        if (response.data == null || response.data.isEmpty()) {
            return;
        }

        // The full list comes back on every load, so the old rows are cleared rather than appended
        // to.
        items.clear();
        items.addAll(response.data);
        adapter.notifyDataSetChanged();

    }


    private void initViews() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
        // Only pull from the start is enabled, so onPullUpToRefresh is not reached by a gesture.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView
                .setOnRefreshListener(new PullRefreshListener());

        adapter = new ZizuanCashOutAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

            }
        });
    }


    class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        // reloads the whole list
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    }
}
