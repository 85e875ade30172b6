/*
 * Shows a paged list of case records for one patient, named by the uid and bdocuid intent extras,
 * fetched ten at a time. pageStart is the offset shared by the first load, pull-up (next page),
 * pull-down (reload from zero) and the response handler. The handler clears the list when the
 * offset is zero, appends the page and advances the offset. Tapping a row opens CaseDetailActivity
 * with that record's id.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.PatientCaseListAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.http.responseBean.PatientCaseListResponseBean;

import java.util.ArrayList;
import java.util.List;

public class PatientCaseListActivity extends BaseActivity {
    /**
     * Offset of the next page to request. Only a successful response advances it, so a second
     * pull-up made before the first reply arrives asks for the same offset again.
     */
    private int              pageStart = 0;
    private ListView           listView;
    private PatientCaseListAdapter     adapter;
    /**
     * Backing list shared with the adapter; it is only changed in place, followed by
     * notifyDataSetChanged.
     */
    private List<PatientCaseListResponseBean.PatientCaseListInternalResponseBean> caseList = new ArrayList<PatientCaseListResponseBean.PatientCaseListInternalResponseBean>();
    private String uid;
    private String bdocuid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_registration_record, "病例列表");
        uid=getIntent().getStringExtra("uid");
        bdocuid=getIntent().getStringExtra("bdocuid");
        initListView();
        // The size=10 here must match the step of 10 in the response handler, or pages will
        // overlap or skip records.
        mHttpExecutor.executeGetRequest(ApiUrls.PATIENT_CASE_LIST_URL+"?start="+pageStart+"&size=10&patuid="+uid+"&bdocuid="+bdocuid,PatientCaseListResponseBean.class,this,null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onEventMainThread(PatientCaseListResponseBean responseBean) {
        if (responseBean == null)
            return;
        if (responseBean.requestParams.posterClass != PatientCaseListActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        // An offset of zero means a first load or a pull-down. For example, after two pages
        // pageStart is 20; pull-down resets it to 0, this branch clears the list, ten items are
        // added and pageStart becomes 10.
        if(pageStart==0){
            caseList.clear();
        }
        caseList.addAll(responseBean.data);
        adapter.notifyDataSetChanged();
        // Advances by the page size whatever the number of items returned, so a short last page of
        // 3 still moves the offset on by 10.
        pageStart += 10;
    }

    private void initListView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        // BOTH enables pull-down to reload and pull-up to load more.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView= mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PatientCaseRefreshListener());
        adapter = new PatientCaseListAdapter(this, caseList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // the list view has a header, so positions are shifted by one
                PatientCaseListResponseBean.PatientCaseListInternalResponseBean info= caseList.get(position-1);
                Intent intent=new Intent(PatientCaseListActivity.this,CaseDetailActivity.class);
                intent.putExtra("mdetailid", info.id);
                startActivity(intent);
            }
        });
    }
    class PatientCaseRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullUpToRefresh(PullToRefreshBase base) {
            mHttpExecutor.executeGetRequest(ApiUrls.PATIENT_CASE_LIST_URL+"?start="+pageStart+"&size=10&patuid="+uid+"&bdocuid="+bdocuid,PatientCaseListResponseBean.class,PatientCaseListActivity.this,null);
        }
        @Override
        public void onPullDownToRefresh(PullToRefreshBase base) {
            // Reset before requesting so the response handler clears the old rows instead of
            // appending to them.
            pageStart=0;
            mHttpExecutor.executeGetRequest(ApiUrls.PATIENT_CASE_LIST_URL+"?start="+pageStart+"&size=10&patuid="+uid+"&bdocuid="+bdocuid,PatientCaseListResponseBean.class,PatientCaseListActivity.this,null);
        }
    }
}
