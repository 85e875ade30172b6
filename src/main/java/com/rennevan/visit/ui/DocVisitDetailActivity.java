/*
 * Shows the statistics of one follow-up visit, identified by the intent's fdid. The detail GET is
 * sent in onCreate. The response handler fills three count labels, each opening
 * VisitMemberListActivity with type 1, 2 or 3. It then draws a two-slice pie of completed against
 * not-done counts.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.DocVisitDetailResponseBean;
import com.rennevan.visit.http.responseBean.DocVisitDetailResponseBean.DocVisitDetailInternalResponseBean;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class DocVisitDetailActivity extends BaseActivity {

	private int visitId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is missing; the same id goes to the detail request and to
		// every member-list launch.
		visitId = getIntent().getIntExtra("fdid", 0);
		
		setContentView(R.layout.layout_doc_visit_detail, "明细");
		participantsCountView = (TextView)findViewById(R.id.tv_1);
		doneCountView = (TextView)findViewById(R.id.tv_2);
		undoneCountView = (TextView)findViewById(R.id.tv_3);
		mHttpExecutor.executeGetRequest(ApiUrls.DOC_VISIT_DETAIL_URL + "?fdid=" + visitId, DocVisitDetailResponseBean.class, this, null);
	}
	
	public void onEventMainThread(final DocVisitDetailResponseBean response) {
		if (response == null || response.requestParams.posterClass != DocVisitDetailActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		// Listeners are attached only after data arrives, so the labels do nothing before the
		// response.
		participantsCountView.setText("共有" + response.data.tocount +"位用户参与随访");
		participantsCountView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DocVisitDetailActivity.this, VisitMemberListActivity.class);
				intent.putExtra("fdid", visitId);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		doneCountView.setText("已有" + response.data.ficount + "位用户完成随访");
		doneCountView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DocVisitDetailActivity.this, VisitMemberListActivity.class);
				intent.putExtra("fdid", visitId);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		undoneCountView.setText("还有" + response.data.gqcount + "位用户未做随访");
		undoneCountView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DocVisitDetailActivity.this, VisitMemberListActivity.class);
				intent.putExtra("fdid", visitId);
				intent.putExtra("type", 3);
				// Only the not-done list also receives the timeup value.
				intent.putExtra("timeup", response.data.timeup);
				startActivity(intent);
			}
		});
		
		pieChartView = (PieChartView) findViewById(R.id.chart);
		pieChartView.setCircleFillRatio(0.7f);
		pieChartView.setValueTouchEnabled(false);
		pieChartView.setChartRotation(-90, false);

		List<SliceValue> values = new ArrayList<SliceValue>();
		DocVisitDetailInternalResponseBean data = response.data;
		// Integer percent of completed visits, e.g. ficount 3 and tocount 8 gives 300/8 = 37, so
		// the labels read 37% and 63%. A tocount of 0 gives 0% and 100%.
		int soldRatio = data.tocount == 0 ? 0 : data.ficount * 100 / data.tocount;
		SliceValue slice = new SliceValue(data.ficount,
				0xFF339900);
		slice.setLabel("已完成 "+soldRatio+"%");
		values.add(slice);

		// Slice sizes come from ficount and gqcount, while both labels come from the tocount
		// ratio.
		slice = new SliceValue(response.data.gqcount,
				Color.RED);
		slice.setLabel("未完成  " +(100- soldRatio) + "%");
		values.add(slice);
		
		PieChartData data1 = new PieChartData(values);
		data1.setHasCenterCircle(true);
		// Labels are shown for every slice, outside the pie and with no background.
		data1.setHasLabelsOnlyForSelected(false);
		data1.setValueLabelTextSize(12);
		data1.setHasLabelsOutside(true);
		data1.setValueLabelBackgroundEnabled(false);
		data1.setValueLabelBackgroundAuto(false);
		data1.setHasLabels(true);
		data1.setSlicesSpacing(0);
		pieChartView.setPieChartData(data1);
	}

	TextView participantsCountView ;
	private TextView doneCountView;
	private TextView undoneCountView;
	private PieChartView pieChartView;
}
