/*
 * Shows the essay timeline as an expandable list whose groups come from the list endpoint, each
 * group holding child entries, with all groups kept open. onCreate builds the views and requests
 * the list, and pulling down sends the same request again. Responses and request-status events
 * arrive through the onEventMainThread overloads, which ignore anything not posted by this class,
 * refill the shared essaysGroups list and notify the adapter that reads it. Tapping a child opens
 * its detail screen by id, and a delete event removes the matching child in place.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import app.adapter.EssaysExpandableAdapter;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.rennevan.visit.eventbus.DeleteEssaysEvent;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.http.responseBean.EssaysListResponseBean;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class EssaysListActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshExpandableListView pullToRefreshList;
	private ExpandableListView expandableListView;
	private EssaysExpandableAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place with clear, addAll and remove
	 * and never reassigned, so the adapter keeps reading the same object.
	 */
	private List<EssaysListResponseBean.EssaysListInternalResponseBean> essaysGroups = new ArrayList<EssaysListResponseBean.EssaysListInternalResponseBean>();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBt_base:
			Intent intent = new Intent(mContext, EssaysSearchActivity.class);
			mContext.startActivity(intent);
			break;

		default:
			break;
		}	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = "时间轴";
		setContentView(R.layout.layout_essays_list, title);
		initViews();
		// Initial load; the data comes back through onEventMainThread(EssaysListResponseBean) and
		// the loading dialog is driven by the RequestStatusEvent handler.
		mHttpExecutor.executeGetRequest(ApiUrls.ESSAYS_LIST, EssaysListResponseBean.class, this, null);
	}

	@Override
	public void onEventMainThread(RequestStatusEvent event) {
		if (event.requestParams.posterClass != EssaysListActivity.class) {
			return;
		}
		// Status 0 opens the loading dialog; 1 and 2 both close it and end any pull-to-refresh
		// animation.
		switch (event.requestStatus) {
		case 0:
			showLoadingDialog();
			break;
		case 1:
		case 2:
			closeLoadingDialog();
			if (pullToRefreshList != null) {
				pullToRefreshList.onRefreshComplete();
			}
			break;
		default:
			break;
		}
	}

	private void initViews() {
		searchBt.setVisibility(View.VISIBLE);
		searchBt.setOnClickListener(this);
		
		pullToRefreshList = (PullToRefreshExpandableListView) findViewById(R.id.cardholder_listview);
		// Only pull-down is enabled, so onPullDownToRefresh is the only refresh path.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshList.setOnRefreshListener(new EssaysListRefreshListener());
		
		expandableListView = pullToRefreshList.getRefreshableView();
		// Hides the default expand/collapse arrow; groups are held open by the click listener
		// below.
		expandableListView.setGroupIndicator(null);

		adapter = new EssaysExpandableAdapter(this, essaysGroups);
		expandableListView.setAdapter(adapter);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Returning true consumes the group tap, so the default collapse never runs and
				// groups expanded on load stay open.
				return true;
			}
		});
		
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {	
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
			
				// groupPosition and childPosition index straight into essaysGroups and its data
				// list, the same lists the adapter reads, so positions line up.
				EssaysListResponseBean.EssaysListInternalResponseBean1 essaysListInternalResponseBean = essaysGroups.get(groupPosition).data.get(childPosition);
				if(essaysListInternalResponseBean != null){
					Intent intent = new Intent(EssaysListActivity.this, EssaysDetailActivity.class);
					intent.putExtra("esid", essaysListInternalResponseBean.id);
					startActivity(intent);
				}
				// Returning false leaves the tap unconsumed after the detail screen is launched.
				return false;
			}
		});
		
		// 图片墙
		findViewById(R.id.pic_iv).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EssaysPicStreamActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		// 添加按钮
		findViewById(R.id.add_iv).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EssaysEditActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		findViewById(R.id.more_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	class EssaysListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			//下拉刷新
			mHttpExecutor.executeGetRequest(ApiUrls.ESSAYS_LIST, EssaysListResponseBean.class, EssaysListActivity.this, null);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			
		}
		
	}
	
	//事件响应
	public void onEventMainThread(EssaysListResponseBean response){
		if(response == null || response.requestParams.posterClass != EssaysListActivity.class){
			return;
		}
		
		switch(response.status){
		case 0:
			List<EssaysListResponseBean.EssaysListInternalResponseBean> list = response.data;
			// A null or empty list returns early and keeps whatever groups were shown before.
			if(list == null || list.isEmpty()){
				return;
			}else{
				essaysGroups.clear();
				essaysGroups.addAll(list);
				// 默认全部展开
				for(int i = 0; i < essaysGroups.size(); i++){
					expandableListView.expandGroup(i);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	public void onEventMainThread(DeleteEssaysEvent event) {
		for(EssaysListResponseBean.EssaysListInternalResponseBean essaysListInternalResponseBean:essaysGroups){
			for(EssaysListResponseBean.EssaysListInternalResponseBean1 essaysListInternalResponseBean1:essaysListInternalResponseBean.data){
				// Scans each group's children for the id carried by the event.
				if(essaysListInternalResponseBean1.id == event.id){
					essaysListInternalResponseBean.data.remove(essaysListInternalResponseBean1);
					adapter.notifyDataSetChanged();
					// The break leaves only the inner loop, so the scan goes on through the
					// remaining groups.
					break;
				}
			}
		}
	}
}
