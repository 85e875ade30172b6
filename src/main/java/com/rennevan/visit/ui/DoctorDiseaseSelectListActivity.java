/*
 * Lets a doctor pick several diseases from a list fetched for one hospital and department, and
 * returns the picks over EventBus when leaving. onCreate sends the request only when both the
 * "dKey" and "hKey" extras are non-empty. The response callback appends the items to the list the
 * adapter shows. Each tap flips an item's isChecked and adds the item to or removes it from
 * selectedDiseases, and onBackPressed posts that list.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import app.adapter.DiseaseListAdapter;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.DocSelectDiseaseEvent;
import com.rennevan.visit.http.responseBean.DiseaseListResponseBean;
import com.rennevan.visit.http.responseBean.DiseaseListResponseBean.DiseaseItemResponseBean;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DoctorDiseaseSelectListActivity extends BaseActivity implements
		OnItemClickListener {

	private ListView listView;
	private ArrayList<DiseaseItemResponseBean> diseases = new ArrayList<DiseaseItemResponseBean>();
	private DiseaseListAdapter adapter;
	/**
	 * Kept in tap order; each removal passes the same object taken from diseases that was added
	 * earlier.
	 */
	private List<DiseaseItemResponseBean> selectedDiseases = new ArrayList<DiseaseItemResponseBean>();

	private void initViews() {
		listView = (ListView) findViewById(R.id.select_list);
		listView.setOnItemClickListener(this);
		adapter = new DiseaseListAdapter(this, diseases);
		listView.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// The event is posted before super.onBackPressed closes the screen; if nothing is checked,
		// an empty list is posted.
		DocSelectDiseaseEvent docSelectDiseaseEvent = new DocSelectDiseaseEvent();
		docSelectDiseaseEvent.data = selectedDiseases;
		EventBus.getDefault().post(docSelectDiseaseEvent);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_selectlist_activity, "擅长领域－可多选");
		initViews();
		String depKey = getIntent().getStringExtra("dKey");
		String hosKey = getIntent().getStringExtra("hKey");
		if (!TextUtils.isEmpty(depKey) && !TextUtils.isEmpty(hosKey)) {
			String url = ApiUrls.DISEASE_LIST_URL + "?hoskey=" + hosKey
					+ "&depkey=" + depKey;
			mHttpExecutor.executeGetRequest(url, DiseaseListResponseBean.class,
					this, null);
		}
	}

	public void onEventMainThread(DiseaseListResponseBean result) {
		// Ignores responses whose request was posted by another class.
		if (result.requestParams.posterClass != DoctorDiseaseSelectListActivity.class) {
			return;
		}
		// New items are appended to the existing list rather than replacing it, then the adapter
		// is told to redraw.
		diseases.addAll(result.data);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DiseaseItemResponseBean itemResponseBean = diseases.get(position);
		if (itemResponseBean.isChecked) {
			diseases.get(position).isChecked = false;
			selectedDiseases.remove(itemResponseBean);
		} else {
			diseases.get(position).isChecked = true;
			selectedDiseases.add(itemResponseBean);
		}
		adapter.notifyDataSetChanged();
	}
}
