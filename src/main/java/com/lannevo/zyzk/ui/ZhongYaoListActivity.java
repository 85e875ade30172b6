/*
 * Lists the medicines of one category in pages of ten. onCreate reads the ctype, cuuid and name
 * extras, then loadMedicines sends a GET at the current offset. The reply comes back on the main
 * thread through onEventMainThread, which fills the header and updates the shared medicines list
 * that the adapter reads. offset is the paging cursor: pull-down sets it to 0 so the next reply
 * replaces the list, and pull-up leaves it so the reply is appended. Tapping a row opens
 * ZhongyaoDetailActivity with that medicine's muuid.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ZhongyaoAdapter;
import com.lannevo.zyzk.http.responsebean.ZhongyaoListResponseBean;
import com.lannevo.zyzk.model.ZhongyaoInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class ZhongYaoListActivity extends BaseActivity {

    private ListView listView;

    private TextView titleView, summaryView;
    private ZhongyaoAdapter adapter;

    /**
     * The adapter holds this same list, so it is only changed in place and followed by
     * notifyDataSetChanged. Assigning a new list would leave the adapter showing the old one.
     */
    private List<ZhongyaoInternalResponseBean> medicines = new ArrayList<>();

    private String categoryUuid, categoryName, categoryType;

    /**
     * Start index of the next page request; it begins at 0 and grows by 10 per non-empty reply.
     * For example, after two such replies it is 20, and the next request asks for start=20.
     */
    private int offset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categoryType = getIntent().getStringExtra("ctype");
        categoryUuid = getIntent().getStringExtra("cuuid");

        categoryName = getIntent().getStringExtra("name");

        setContentView(R.layout.fragment_zhongyao_list, categoryName);

        initViews();

        loadMedicines();
    }

    public void onEventMainThread(ZhongyaoListResponseBean bean) {
        if (bean != null) {
            // Any subscriber of this bean type may receive the event, so only replies to requests
            // posted by this class are handled.
            if (bean.requestParams.posterClass == ZhongYaoListActivity.class) {

                if (bean.status != 0) {
                    return;
                }

                if (bean.data == null){
                    return;
                }

                titleView.setText("「" + bean.data.title + "」");
                summaryView.setText(bean.data.summary);

                List<ZhongyaoInternalResponseBean> respMeds = bean.data.meds;

                if (respMeds != null && !respMeds.isEmpty()) {

                    // An offset of 0 means either the first load or a pull-down refresh, so the
                    // old rows are dropped before the new page is added.
                    if (offset == 0) {
                        medicines.clear();
                    }

                    medicines.addAll(bean.data.meds);

                    adapter.notifyDataSetChanged();

                    // The step is a fixed 10 whatever the page size returned; a reply of 4 items
                    // still moves offset from 10 to 20. An empty reply leaves offset unchanged, so
                    // the next pull-up asks for the same start again.
                    offset += 10;
                }
            }
        }
    }

    private void loadMedicines() {
        // size=10 must stay in step with the fixed increment of offset in onEventMainThread.
        mHttpExecutor.executeGetRequest(ApiUrls.ZHONGYAO_LIST_URL + "?start=" + offset + "&size=10&ctype=" + categoryType + "&cuuid=" + categoryUuid, ZhongyaoListResponseBean.class, this, null);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_0);
        summaryView = (TextView) findViewById(R.id.tv_1);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
        // BOTH enables pull-down and pull-up together; each gesture is routed to
        // PullRefreshListener.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PullRefreshListener());

        adapter = new ZhongyaoAdapter(this, medicines);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                ZhongyaoInternalResponseBean medicine = medicines.get(position - 1);

                Intent intent = new Intent();
                intent.setClass(ZhongYaoListActivity.this, ZhongyaoDetailActivity.class);
                intent.putExtra("muuid", medicine.muuid);
                startActivity(intent);
            }
        });
    }

    class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullUpToRefresh(PullToRefreshBase arg0) {
            loadMedicines();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase arg0) {
            // The reset must come before the request, since both the request URL and the reply
            // handler read offset.
            offset = 0;
            loadMedicines();
        }
    }
}
