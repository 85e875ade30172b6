/*
 * Shows a paged list of case records for one patient and doctor pair, whose uids come from the
 * hosting PatientDetailMainActivity. onCreate inflates the layout, registers on the event bus,
 * wires the pull-to-refresh list and requests the first page. Each BlListResponseBean posted for
 * this class either replaces or extends the rows and moves the offset forward by the page size of
 * 10. Pulling down or receiving an AddCaseEvent resets the offset to 0 and reloads; pulling up
 * requests the next page; tapping a row opens its preview by mdetailid.
 */
package com.rennevan.visit.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.BlListAdapter;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.AddCaseEvent;
import com.rennevan.visit.http.responseBean.BlListResponseBean;
import com.rennevan.visit.ui.CasePreviewActivity;
import com.rennevan.visit.ui.PatientDetailMainActivity;
import com.rennevan.visit.ui.PatientInfoDetailActivity;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历列表
 */
@SuppressLint("CutPasteId") 
public class BlglFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Offset of the next page to request; 0 means the next response replaces the list. After two
     * full pages it is 20, so a pull-up asks for start=20.
     */
    private int pageStart;

    /**
     * Backing list shared by reference with the adapter; it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<BlListResponseBean.BlListInternalResponseBean> dataList = new ArrayList<BlListResponseBean.BlListInternalResponseBean>();

    private ListView listView22;
    private BlListAdapter adapter;
	private String patientUid;
	private String doctorUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_doctor1);
        // The host must be a PatientDetailMainActivity; any other activity makes this cast throw.
        patientUid = ((PatientDetailMainActivity) getActivity()).getUid();
        doctorUid = ((PatientDetailMainActivity) getActivity()).getBdocuid();
        // Registered before the first request is sent and unregistered in onDestroy, so responses
        // are received for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
        initViews();
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BlListResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }

        // Only responses to requests posted by this class are handled; any status other than 0 is
        // ignored without feedback.
        if (responseBean.requestParams.posterClass != BlglFragment.class) {
            return;
        }

        if (responseBean.status != 0) {
            return;
        }

        // An empty first page clears the list and shows a no-content toast; an empty later page
        // only means there is nothing more, so the rows stay.
        if (responseBean.data == null || responseBean.data.isEmpty()) {
            if (pageStart == 0) {
                ToastUtils.showToast(getActivity(), "暂无内容");
                dataList.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            return;
        }

        // A first-page response replaces the rows, while later pages are appended.
        if (pageStart == 0) {
            dataList.clear();
        }

        dataList.addAll(responseBean.data);
        adapter.notifyDataSetChanged();

        // The step of 10 matches size=10 in loadData's query.
        pageStart += 10;
    }

    private void initViews() {
    	//不需要显示title
        findViewInContent(R.id.topLayout).setVisibility(View.GONE);
        listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
        // BOTH enables both pull-down refresh and pull-up loading of the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView22 = listView.getRefreshableView();
        listView.setOnRefreshListener(new PullRefreshListener());

        adapter = new BlListAdapter(getActivity(), dataList);
        listView22.setAdapter(adapter);
        listView22.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions are offset by one from dataList, so tapping position 1 opens
                // dataList.get(0).
                BlListResponseBean.BlListInternalResponseBean b = dataList.get(position - 1);

                Intent intent = new Intent(getActivity(), CasePreviewActivity.class);
                intent.putExtra("mdetailid", b.mdetailid);
                startActivity(intent);
            }
        });
        findViewInContent(R.id.person_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),PatientInfoDetailActivity.class);
				intent.putExtra("uid", patientUid);
				intent.putExtra("bdocuid", doctorUid);
		        startActivity(intent);
			}
		});
    }

    private void loadData() {
    	//病历列表
        String url = ApiUrls.CASE_LIST_URL + "?start=" + pageStart + "&size=10&patuid="+ patientUid + "&bdocuid=" + doctorUid;
        
        // The query carries the current offset, a page size of 10 and both uids read in onCreate;
        // the reply arrives in onEventMainThread(BlListResponseBean).
        VisitApp.getInstance().httpExecutor.executeGetRequest(url, BlListResponseBean.class, this, null);
    }

    /**接收到添加病历的Event*/
    public void onEventMainThread(AddCaseEvent event) {
    	// Paging restarts at 0, so the reloaded first page replaces the list and includes the
    	// newly added case.
    	pageStart = 0;
        loadData();
    }

    class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        // 上拉加载更多
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Uses the offset left by the last response, so this fetches the page after the rows
            // already shown.
            loadData();
        }

        // 下拉刷新，从第一页重新加载
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            pageStart = 0;
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
