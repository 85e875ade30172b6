/*
 * Shows a pull-to-refresh list of case records fetched from BL_LIST, and a tap opens
 * PatientDetailMainActivity for the current user and that row's docuid. Answers arrive on the
 * EventBus handler. pageOffset is never sent with the request; it only decides whether an answer
 * replaces the list or is appended.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.BlList1Adapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.BlListResponseBean1;
import com.rennevan.visit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class BlListActivity extends BaseActivity
        implements View.OnClickListener {
    private ListView listView;
    private BlList1Adapter adapter;
    private List<BlListResponseBean1.BlListInternalResponseBean1> dataList = new ArrayList<BlListResponseBean1.BlListInternalResponseBean1>();
    /**
     * 0 means the next answer replaces the list; it grows by 10 after each answer that is added.
     */
    private int pageOffset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_doctor, "病例列表");
        initViews();
        loadData();
    }

    public void onEventMainThread(BlListResponseBean1 responseBean) {
        if (responseBean == null
                || responseBean.requestParams.posterClass != BlListActivity.class)
            return;
        if (responseBean.status != 0) {
            return;
        }
        // An empty first page shows a toast and leaves the list as it is. For example, after a
        // pull down 5 items replace the list and the offset becomes 10, and the next pull up
        // appends its answer and sets 20.
        if ((responseBean.data == null || responseBean.data.isEmpty())
                && pageOffset == 0) {
            ToastUtils.showToast(this, "暂无内容");
            return;
        }
        if (pageOffset == 0) {
            dataList.clear();
        }
        dataList.addAll(responseBean.data);
        adapter.notifyDataSetChanged();
        pageOffset += 10;
    }

    private void loadData() {
        mHttpExecutor.executeGetRequest(ApiUrls.BL_LIST, BlListResponseBean1.class, this, null);
    }

    @Override
    public void onClick(View view) {

    }

    private void initViews() {
        findViewById(R.id.topLayout).setVisibility(View.GONE);
        // Assigned to the base field so BaseActivity's status handler ends the refresh; Mode.BOTH
        // enables pulling both down and up.
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView
                .setOnRefreshListener(new RefreshListener());
        adapter = new BlList1Adapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifted by one for the header row the pull-to-refresh ListView puts before the
                // data rows.
                BlListResponseBean1.BlListInternalResponseBean1 bean = dataList.get(position - 1);
                Intent intent = new Intent(BlListActivity.this, PatientDetailMainActivity.class);
                // Requires a logged-in user, because getCurrentUser() is called without a null
                // check.
                intent.putExtra("uid", VisitApp.getCurrentUser().getUid());
                intent.putExtra("bdocuid", bean.docuid);
                startActivity(intent);
            }
        });
    }

    class RefreshListener implements
            PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Keeps the offset, so the answer is appended.
            loadData();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Resets to 0 so the answer replaces the list.
            pageOffset = 0;
            loadData();
        }
    }
}
