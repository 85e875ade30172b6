/*
 * Lets the user pick symptoms on a two-list screen: one list holds body positions loaded from the
 * server, the other holds the symptom details of the checked position. Startup requests the
 * positions, and when they arrive the first one is checked and its details are requested. Tapping
 * a position reloads its details and makes it the only checked one. Tapping a detail toggles it in
 * and out of selectedDetails. On back, any selections are posted on the EventBus with the intent's
 * flag before the screen closes.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import app.adapter.SymptomDetailAdapter;
import app.adapter.SymptomPositionAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.SymptomSelectEvent;
import com.rennevan.visit.http.responseBean.SymptomDetailResponseBean;
import com.rennevan.visit.http.responseBean.SymptomDetailResponseBean.SymptomDetailInternResponseBean;
import com.rennevan.visit.http.responseBean.SymptomPositionListResponseBean;
import com.rennevan.visit.http.responseBean.SymptomPositionListResponseBean.SymptomPositionListInternResponseBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SymptomPositionSelectActivity extends BaseActivity implements OnItemClickListener {
	private ListView	  positionListView;
	private ListView	  detailListView;
	/**
	 * Read from the "flag" extra (0 when absent) and copied unchanged into the posted
	 * SymptomSelectEvent.
	 */
	private int			  selectFlag;
	// 症状位置列表
	private List<SymptomPositionListInternResponseBean> positionList		 = new ArrayList<SymptomPositionListInternResponseBean>();
	/**
	 * Details of the currently checked position; each non-empty detail response replaces it
	 * wholesale.
	 */
	private List<SymptomDetailInternResponseBean>		detailList			 = new ArrayList<SymptomDetailInternResponseBean>();
	// 选择的症状列表
	private List<SymptomDetailInternResponseBean>		selectedDetails		 = new ArrayList<SymptomDetailInternResponseBean>();
	private SymptomPositionAdapter positionAdapter;
	private SymptomDetailAdapter detailAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_symptom_position_select_list, "选择症状位置");
		selectFlag = getIntent().getIntExtra("flag", 0);
		// Views must be bound before addListener attaches adapters, and the request goes last so
		// the adapters exist when its response is handled.
		bindViews();
		addListener();
		requestPositionList();
	}

	private void requestPositionList() {
		mHttpExecutor.executeGetRequest(ApiUrls.SYMPTOM_POSITION_LIST, SymptomPositionListResponseBean.class,
				this, null);
	}

	/**
	 * 为列表设置适配器、添加事件
	 */
	private void addListener() {
		// The adapters wrap these same list objects, so the handlers mutate the lists in place and
		// then call notifyDataSetChanged; reassigning a list would detach it from its adapter.
		positionAdapter = new SymptomPositionAdapter(mContext, positionList);
		positionListView.setAdapter(positionAdapter);
		detailAdapter = new SymptomDetailAdapter(mContext, detailList);
		detailListView.setAdapter(detailAdapter);
		positionListView.setOnItemClickListener(this);
		detailListView.setOnItemClickListener(this);
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		positionListView = (ListView) findViewById(R.id.listview1);
		detailListView = (ListView) findViewById(R.id.listview2);
	}

	/**
	 * The kind id is sent as a query parameter; the result comes back through
	 * onEventMainThread(SymptomDetailResponseBean).
	 */
	private void requestDetailList(int kindid) {
		mHttpExecutor.executeGetRequest(ApiUrls.SYMPTOM_DETAIL_LIST + "?kindid=" + kindid,
				SymptomDetailResponseBean.class, this, null);
	}

	@Override
	public void onBackPressed() {
		// Backing out with nothing picked posts no event. The event carries the selectedDetails
		// list object itself.
		if (!selectedDetails.isEmpty()) {
			SymptomSelectEvent event = new SymptomSelectEvent();
			event.flag = selectFlag;
			event.list = selectedDetails;
			EventBus.getDefault().post(event);
		}
		super.onBackPressed();
	}

	/**
	 * The posterClass check drops responses sent for other screens; a non-zero status or empty
	 * data leaves both lists untouched.
	 */
	public void onEventMainThread(SymptomPositionListResponseBean responseBean) {
		if (responseBean != null
				&& responseBean.requestParams.posterClass == SymptomPositionSelectActivity.class) {
			if (responseBean.status != 0) {
				return;
			}
			if (responseBean.data.isEmpty()) {
				return;
			}
			positionList.addAll(responseBean.data);
			if (positionList.size() > 0) {
				// Checking the first position and loading its details means the detail list is
				// filled without a tap.
				positionList.get(0).isChecked = true;
				requestDetailList(positionList.get(0).id);
			}
			positionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int viewId = parent.getId();
		if (viewId == R.id.listview1) {
			SymptomPositionListInternResponseBean bean = positionList.get(position);
			// Details are requested even when the tapped position is already checked, so a repeat
			// tap reloads them.
			requestDetailList(bean.id);
			if (!bean.isChecked) {
				positionList.get(position).isChecked = true;
				// Unchecks every other row so exactly one position stays checked, e.g. with three
				// positions and a tap on index 2, index 2 becomes true and 0 and 1 become false.
				for (int i = 0, size = positionList.size(); i < size; i++) {
					if (i == position) {
						continue;
					}
					positionList.get(i).isChecked = false;
				}
			}
			positionAdapter.notifyDataSetChanged();
		} else if (viewId == R.id.listview2) {
			SymptomDetailInternResponseBean bean = detailList.get(position);
			// Toggles the detail; selectedDetails is not cleared when another position's details
			// replace detailList, so picks from several positions add up.
			if (bean.isChecked) {
				detailList.get(position).isChecked = false;
				selectedDetails.remove(bean);
			} else {
				detailList.get(position).isChecked = true;
				selectedDetails.add(bean);
			}
			detailAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * An empty detail response keeps the previous position's details on screen instead of clearing
	 * them.
	 */
	public void onEventMainThread(SymptomDetailResponseBean responseBean) {
		if (responseBean != null
				&& responseBean.requestParams.posterClass == SymptomPositionSelectActivity.class) {
			if (responseBean.status != 0) {
				return;
			}
			if (responseBean.data.isEmpty()) {
				return;
			}
			detailList.clear();
			detailList.addAll(responseBean.data);
			detailAdapter.notifyDataSetChanged();
		}
	}

}
