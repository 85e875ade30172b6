/*
 * Shows answer statistics for a follow-up form. onCreate reads the id from the "fdid" extra and
 * requests the statistics. onEventMainThread then builds one row per question. Each row holds the
 * question title, a text summary of the answers and a column chart with one bar per answer option.
 * Replies that another screen asked for or that have a non-zero status are ignored.
 */
package com.rennevan.visit.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.VisitAnswerStatResponseBean;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * 随访问题统计
 * 
 */
public class VisitAnswerStatActivity extends BaseActivity {
	/**
	 * Id read from the "fdid" extra, defaulting to 0, and sent as the fdid query parameter.
	 */
	private int formId;
	private LinearLayout questContainer;

	private void loadStats() {
		String url = ApiUrls.VISIT_ANSWER_STAT_URL + "?fdid=" + formId;
		mHttpExecutor.executeGetRequest(url, VisitAnswerStatResponseBean.class, this, null);
	}

	private void initViews() {
		questContainer = (LinearLayout) findViewById(R.id.ll_que4);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.layout_visit_answer, "随访明细");
		formId = getIntent().getIntExtra("fdid", 0);
		initViews();
		loadStats();
	}

	/**
	 * 随访问题统计
	 */
	public void onEventMainThread(VisitAnswerStatResponseBean result) {
		if (result == null) {
			return;
		}
		// Replies posted for another screen class are skipped.
		if (result.requestParams.posterClass != VisitAnswerStatActivity.class) {
			return;
		}
		if (result.status != 0) {
			return;
		}
		// 成功
		List<VisitAnswerStatResponseBean.VisitAnswerStatInternalResponseBean> list = result.data;
		if (list != null && !list.isEmpty()) {
			int size = result.data.size();
			for (int i = 0; i < size; i++) {
				VisitAnswerStatResponseBean.VisitAnswerStatInternalResponseBean qus = result.data.get(i);

				View view = LayoutInflater.from(this).inflate(R.layout.layout_item_visit_stat, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_ques4);
				TextView tvContent = (TextView) view.findViewById(R.id.tv_content_ques4);
				ColumnChartView chart = (ColumnChartView) view.findViewById(R.id.columnchart);
				tvTitle.setText(qus.qus);
				
				List<AxisValue> newaxisXValues = new ArrayList<AxisValue>();
				List<AxisValue> newaxisYValues = new ArrayList<AxisValue>();
				List<Column> newcolumnValues = new ArrayList<Column>();
				
				StringBuilder answer = new StringBuilder();

				int maxCount = 0;
				for (VisitAnswerStatResponseBean.VisitAnswerStatInternalResponseBean1 answerQues : qus.data) {
					if (answerQues.tcount > maxCount) {
						maxCount = answerQues.tcount;
					}
					// Each line reads tip:content. The count suffix is added only when at least
					// one person chose the option; for example, A:Yes - 3人选择.
					answer.append(answerQues.tip).append(":").append(answerQues.content);
					if (answerQues.tcount > 0) {
						answer.append(" - ").append(answerQues.tcount).append("人选择");
					}
					answer.append("\n");
					
					List<SubcolumnValue> pointValues = new ArrayList<SubcolumnValue>();
					// Each bar has a single value, the option's count, in a colour picked by the
					// chart library.
					pointValues.add(new SubcolumnValue(answerQues.tcount, lecho.lib.hellocharts.util.ChartUtils.pickColor()));
					
					Column column = new Column(pointValues);
					column.setHasLabels(true);
					column.setHasLabelsOnlyForSelected(false);
					newcolumnValues.add(column);
				}
				for (int j = 0; j < qus.data.size(); j++) {
					// X positions are the option indices 0, 1, 2 and so on, labelled with each
					// option's tip, so bar j lines up with option j.
					AxisValue axisValue = new AxisValue(j);
					axisValue.setLabel(qus.data.get(j).tip);

					newaxisXValues.add(axisValue);
				}

				// YAxis
				ColumnChartData data = new ColumnChartData(newcolumnValues);
				// The Y axis gets a single fixed label, "0". The chart scales its height from the
				// bar values themselves.
				AxisValue axisValue = new AxisValue(0.0F);
				axisValue.setLabel("0");
				newaxisYValues.add(axisValue);
				
				Axis axisX = new Axis(newaxisXValues);
				axisX.setHasLines(false);
				axisX.setTextColor(Color.BLACK);;
				data.setAxisXBottom(axisX);
				
				Axis axisY = new Axis(newaxisYValues);
				axisY.setHasLines(true);
				axisY.setTextColor(Color.BLACK);
				// Y-axis labels are given room for two characters.
				axisY.setMaxLabelChars(2);
				data.setAxisYLeft(axisY);
				chart.setColumnChartData(data);
				chart.setValueSelectionEnabled(true);
				// Zoom is allowed only along X, so many options can be widened without stretching
				// the counts.
				chart.setZoomType(lecho.lib.hellocharts.gesture.ZoomType.HORIZONTAL);
				
				tvContent.setText(answer.toString().trim());
				questContainer.addView(view);
			}
		}
	}
}
