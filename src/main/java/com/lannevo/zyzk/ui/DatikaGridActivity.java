/*
 * Shows an answer-card grid built from the integer list passed as "content", and on a tap posts a
 * DatikaSelectEvent with the tapped index on the default EventBus, then closes. The choice reaches
 * the caller only through that event, not through an activity result.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.AnswerCardAdapter;
import com.lannevo.zyzk.eventbus.DatikaSelectEvent;
import com.rennevan.visit.ui.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@SuppressLint("CutPasteId")
public class DatikaGridActivity extends BaseActivity {
	private AnswerCardAdapter adapter;
	private GridView gridView;
	private ArrayList<Integer> indexes = new ArrayList<Integer>();

	private void initViews() {
		gridView = (GridView) findViewById(R.id.gridview_content);
		adapter = new AnswerCardAdapter(this, indexes);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
				DatikaSelectEvent event = new DatikaSelectEvent();
				// A GridView has no header row, so index is the zero-based cell position and
				// matches the "content" list index directly.
				event.index = index;
				EventBus.getDefault().post(event);
				DatikaGridActivity.this.finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_datika, "答题卡");
		// The launching intent must supply "content"; a missing extra gives null, and addAll(null)
		// throws a NullPointerException. The list is filled before initViews so the adapter starts
		// with it.
		indexes.addAll(getIntent().getIntegerArrayListExtra("content"));
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
