/*
 * Shows a multi-select list of names from the "jk" extra. Each name is wrapped in an unchecked
 * JkSelectBean. A tap toggles isChecked and adds the bean to, or removes it from, checkedItems in
 * tap order. On back press the checked names are posted as a JkSelectEvent, but only when at least
 * one is checked.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.PositionSelectAdapter;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.JkSelectEvent;
import com.rennevan.visit.http.responseBean.JkSelectBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class JkSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	ArrayList<String> jkNames = new ArrayList<String>();
	private List<JkSelectBean> items = new ArrayList<JkSelectBean>();
	/**
	 * Holds the same bean objects as items, so remove(bean) in onItemClick finds the exact entry
	 * that was added.
	 */
	private List<JkSelectBean> checkedItems = new ArrayList<JkSelectBean>();
	private PositionSelectAdapter adapter;

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview2);
	}

	private void addListener() {
		adapter = new PositionSelectAdapter(mContext, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// When nothing is checked, no event is posted, so listeners see no change rather than an
		// empty list.
		if (!checkedItems.isEmpty()) {
			JkSelectEvent event = new JkSelectEvent();
			List<String> list = new ArrayList<String>();
			for (JkSelectBean bean : checkedItems) {
				list.add(bean.jkName);
			}
			event.list = list;
			EventBus.getDefault().post(event);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_patient_filter, "筛选");
		jkNames = getIntent().getStringArrayListExtra("jk");
		for (String str : jkNames) {
			JkSelectBean bean = new JkSelectBean();
			bean.jkName = str;
			bean.isChecked = false;
			items.add(bean);
		}
		initViews();
		addListener();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		int id = parent.getId();
		// The activity is the click listener, so the parent id is checked to act only on this
		// list.
		if (id == R.id.listview2) {
			JkSelectBean bean = items.get(position);
			if (bean.isChecked) {
				items.get(position).isChecked = false;
				checkedItems.remove(bean);
			} else {
				items.get(position).isChecked = true;
				checkedItems.add(bean);
			}
			// Tells the adapter the check flags changed so it redraws each row's state.
			adapter.notifyDataSetChanged();
		}
	}
}
