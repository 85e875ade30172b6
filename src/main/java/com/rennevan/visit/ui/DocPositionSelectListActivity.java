/*
 * Lists doctor positions fetched from DOC_POSITION_URL and posts the tapped one on the default
 * EventBus before closing. onCreate binds the list and sends the request. The main-thread handler
 * then appends the reply into the list that backs the adapter.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.DocPositionListAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.DocPositionListResponseBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 选择职称界面
 */
public class DocPositionSelectListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private DocPositionListAdapter adapter;

	/**
	 * Shared with the adapter, so addAll followed by notifyDataSetChanged refreshes the rows.
	 */
	private ArrayList<DocPositionListResponseBean.DocPositionListInternResponseBean> positionList = new ArrayList<DocPositionListResponseBean.DocPositionListInternResponseBean>();

	private void initView() {
		listView = (ListView) findViewById(R.id.select_list);
		listView.setOnItemClickListener(this);
		adapter = new DocPositionListAdapter(this, positionList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_selectlist_activity, "选择职称");
		initView();
		mHttpExecutor.executeGetRequest(ApiUrls.DOC_POSITION_URL,
				DocPositionListResponseBean.class, this, null);
	}

	/**
	 * http请求返回，解析数据
	 */
	public void onEventMainThread(DocPositionListResponseBean mResponseBean) {
		// Replies whose poster class is another screen are skipped, so only this screen's request
		// fills the list.
		if (mResponseBean.requestParams.posterClass != DocPositionSelectListActivity.class) {
			return;
		}

		positionList.addAll(mResponseBean.data);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 点选选项，返回职称
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position maps straight into positionList, the list the adapter displays.
		DocPositionListResponseBean.DocPositionListInternResponseBean selectInfo = positionList
				.get(position);
		EventBus.getDefault().post(selectInfo);
		finish();
	}
}
