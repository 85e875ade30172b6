/*
 * Shows one patient's case records as a paged, pull-to-refresh list inside
 * PatientDetailMainActivity, reading the patient and doctor ids from that activity. Every page
 * request, whether from creation, pull-up or pull-down, is a GET with start=nextStart and size=10.
 * Its answer comes back asynchronously through EventBus to onEventMainThread. That handler appends
 * the page to cases, which the adapter shares, and advances nextStart. Pull-down sets nextStart to
 * 0 first, so the next answer replaces the list instead of extending it. Tapping a case opens its
 * detail screen, and the person icon opens the patient's info screen.
 */
package com.rennevan.visit.fragments;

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
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.PatientCaseListResponseBean;
import com.rennevan.visit.http.responseBean.PatientCaseListResponseBean.PatientCaseListInternalResponseBean;
import com.rennevan.visit.ui.CaseDetailActivity;
import com.rennevan.visit.ui.PatientDetailMainActivity;
import com.rennevan.visit.ui.PatientInfoDetailActivity;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 病例列表
 */
public class PatientCaseListFragment extends BaseFragment {

	/**
	 * Backing list handed to the adapter at construction; it is only cleared and refilled in
	 * place, so the adapter keeps seeing the current cases.
	 */
	private List<PatientCaseListInternalResponseBean> cases = new ArrayList<PatientCaseListInternalResponseBean>();
	private String patientUid;
	private String docUid;

	private PatientCaseListAdapter adapter;

	/**
	 * Offset of the next page to request; starts at 0 and grows by 10 after each accepted
	 * response, e.g. 20 after two loads, so the next pull-up asks for start=20.
	 */
	private int nextStart;
	private ListView caseListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.layout_registration_record1);
		EventBus.getDefault().register(this);
		// Both casts require the host activity to be PatientDetailMainActivity, and the ids must
		// be set before the first request below uses them.
		patientUid = ((PatientDetailMainActivity) getActivity()).getUid();
		docUid = ((PatientDetailMainActivity) getActivity()).getBdocuid();
		setupViews();
		VisitApp.getInstance().httpExecutor
				.executeGetRequest(
						ApiUrls.PATIENT_CASE_LIST_URL + "?start=" + nextStart + "&size=10&patuid=" + patientUid
								+ "&bdocuid=" + docUid, PatientCaseListResponseBean.class, this, null);
	}


	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(PatientCaseListResponseBean data) {
		// Every PatientCaseListResponseBean on the bus reaches all subscribers, so answers to
		// requests posted by another class are ignored.
		if (data == null || data.requestParams.posterClass != PatientCaseListFragment.class) {
			return;
		}

		switch (data.status) {
			case 0:
				break;
			default:
				return;
		}

		List<PatientCaseListInternalResponseBean> list = data.data;
		// An empty first page means the patient has no cases; an empty later page adds nothing but
		// still moves nextStart on by 10.
		if ((list == null || list.isEmpty()) && nextStart == 0) {
			ToastUtils.showToast(getActivity(), "还没有病例");
			return;
		}

		if (nextStart == 0) {
			cases.clear();
		}

		if (list != null) {
			cases.addAll(list);
		}
		adapter.notifyDataSetChanged();
		nextStart += 10;
	}

	private void setupViews() {
		listView = (PullToRefreshListView) findViewInContent(R.id.pull_listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		caseListView = listView.getRefreshableView();

		listView.setOnRefreshListener(new CaseListRefreshListener());
		adapter = new PatientCaseListAdapter(getActivity(), cases);

		caseListView.setAdapter(adapter);
		caseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Subtracts one because the clicked position counts a leading row before the first
				// case.
				PatientCaseListInternalResponseBean caseData = cases.get(position - 1);
				Intent intent = new Intent(getActivity(),
						CaseDetailActivity.class);
				intent.putExtra("mdetailid", caseData.id);
				startActivity(intent);
			}
		});

		findViewInContent(R.id.person_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转到病人信息界面
                Intent intent = new Intent(getActivity(), PatientInfoDetailActivity.class);
                intent.putExtra("uid", patientUid);
                intent.putExtra("bdocuid", docUid);
                startActivity(intent);
            }
        });

	}

	class CaseListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		// pull up: load the next page
		@Override
		public void onPullUpToRefresh(PullToRefreshBase view) {
			VisitApp.getInstance().httpExecutor
					.executeGetRequest(
							ApiUrls.PATIENT_CASE_LIST_URL + "?start=" + nextStart + "&size=10&patuid=" + patientUid + "&bdocuid=" + docUid,
							PatientCaseListResponseBean.class,
							PatientCaseListFragment.this, null);
		}

		// pull down: reload from the first page
		@Override
		public void onPullDownToRefresh(PullToRefreshBase view) {
			// Reset before the request so the handler treats the answer as a first page and clears
			// cases before adding it.
			nextStart = 0;
			VisitApp.getInstance().httpExecutor
					.executeGetRequest(
							ApiUrls.PATIENT_CASE_LIST_URL + "?start=" + nextStart + "&size=10&patuid=" + patientUid + "&bdocuid=" + docUid,
							PatientCaseListResponseBean.class,
							PatientCaseListFragment.this, null);
		}

	}

}
