/*
 * Shows the current user's registration records ten at a time in a list that refreshes from both
 * ends. pageStart is the offset sent in each request. The first load and every pull-up send its
 * current value, while pull-down resets it to 0 before sending. The response handler clears the
 * list when the offset is 0, appends the new page and then advances the offset by 10. Tapping a
 * row opens the detail screen for that record's id.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.RegistrationRecordAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.RegistrationRecordResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂号-->挂号记录
 */
public class RegistrationRecordActivity extends BaseActivity {

    private ListView listView;
    /**
     * Offset of the next page to request. It advances only when a response is accepted, so after
     * two pages it is 20.
     */
    private int pageStart;
    private RegistrationRecordAdapter recordAdapter;
    /**
     * The adapter holds this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<RegistrationRecordResponseBean.RegistrationRecordInternResponseBean> records = new ArrayList<RegistrationRecordResponseBean.RegistrationRecordInternResponseBean>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_registration_record, "挂号纪录");
        
        initListView();
        
        mHttpExecutor.executeGetRequest(ApiUrls.REGISTRATION_RECORD_LIST
            + "?start=" + pageStart + "&size=10"
            + "&uid=" + VisitApp.getCurrentUser().getUid(), RegistrationRecordResponseBean.class, this,
            null);
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public void onEventMainThread(RegistrationRecordResponseBean response) {
        if (response == null) {
            return;
        }

        // Replies posted for other screens or with a non-zero status leave the list and the offset
        // untouched.
        if (response.requestParams.posterClass != RegistrationRecordActivity.class) {
            return;
        }
        if (response.status != 0) {
            return;
        }
        // An offset of 0 means a first load or a pull-down, so the new page replaces the old rows
        // instead of being added to them.
        if (pageStart == 0) {
            records.clear();
        }
        records.addAll(response.data);
        recordAdapter.notifyDataSetChanged();
        pageStart = pageStart + 10;
    }
    
    private void initListView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        // BOTH turns on the pull-down (reload) and pull-up (next page) gestures handled by
        // RefreshListener.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new RefreshListener());
        
        recordAdapter = new RegistrationRecordAdapter(this, records);
        listView.setAdapter(recordAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                // The pull-to-refresh ListView puts a header row at position 0, so position - 1 is
                // the index into records.
                RegistrationRecordResponseBean.RegistrationRecordInternResponseBean record = records.get(position - 1);
                Intent intent = new Intent(RegistrationRecordActivity.this, NotiRegistrationSymptomDetailActivity.class);
                intent.putExtra("mcaseid", record.id);
                startActivity(intent);
            }

        });
    }

    class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        // 加载下一页
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            mHttpExecutor.executeGetRequest(ApiUrls.REGISTRATION_RECORD_LIST
                + "?start=" + pageStart + "&size=10"
                + "&uid=" + VisitApp.getCurrentUser().getUid(), RegistrationRecordResponseBean.class, RegistrationRecordActivity.this,
                null);
        }

        // 从第一页重新加载
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Resetting to 0 makes the response handler clear the list before adding the first
            // page.
            pageStart = 0;
            mHttpExecutor.executeGetRequest(ApiUrls.REGISTRATION_RECORD_LIST
                + "?start=" + pageStart + "&size=10"
                + "&uid=" + VisitApp.getCurrentUser().getUid(), RegistrationRecordResponseBean.class, RegistrationRecordActivity.this,
                null);
        }
    }
}
