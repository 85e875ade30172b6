/*
 * Shows the diseases for one hospital and department, and hands the tapped one back over EventBus
 * before closing. onCreate fetches the list only when both keys are present. The main-thread
 * handler appends the reply into the list that backs the adapter, and a tap posts that list's item
 * on the default bus.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.DiseaseListAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.DiseaseListResponseBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 选择疾病列表
 */
public class DiseaseSelectListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private DiseaseListAdapter adapter;

	/**
	 * The adapter is built over this same list object, so appending to it and then calling
	 * notifyDataSetChanged is how rows appear.
	 */
	private ArrayList<DiseaseListResponseBean.DiseaseItemResponseBean> diseaseList = new ArrayList<DiseaseListResponseBean.DiseaseItemResponseBean>();

	private void initViews() {
		listView = (ListView) findViewById(R.id.select_list);
		listView.setOnItemClickListener(this);

		adapter = new DiseaseListAdapter(this, diseaseList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_selectlist_activity, "选择疾病名称");
		initViews();

		String dKey = getIntent().getStringExtra("dKey");
		String hKey = getIntent().getStringExtra("hKey");
		// Both extras must be non-empty; otherwise no request is sent and the list stays empty.
		if (!TextUtils.isEmpty(dKey) && !TextUtils.isEmpty(hKey)) {
			// The resulting URL has the form DISEASE_LIST_URL?hoskey=<hKey>&depkey=<dKey>.
			String getUrl = ApiUrls.DISEASE_LIST_URL;
			StringBuilder builder = new StringBuilder();
			builder.append(getUrl);
			builder.append("?");
			builder.append("hoskey=");// 医院
			builder.append(hKey);
			builder.append("&");
			builder.append("depkey=");// 科室
			builder.append(dKey);
			mHttpExecutor.executeGetRequest(builder.toString(),
					DiseaseListResponseBean.class, this, null);
		}
	}

	public void onEventMainThread(DiseaseListResponseBean event) {
		// Replies to requests made from other screens carry a different poster class and are
		// skipped.
		if (event.requestParams.posterClass != DiseaseSelectListActivity.class) {
			return;
		}
		diseaseList.addAll(event.data);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 点选选项，返回疾病
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes diseaseList directly because the adapter displays that same list.
		DiseaseListResponseBean.DiseaseItemResponseBean responseBean = diseaseList
				.get(position);
		EventBus.getDefault().post(responseBean);
		finish();
	}
}
