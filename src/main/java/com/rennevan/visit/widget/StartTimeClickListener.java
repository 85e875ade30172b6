/*
 * Handles taps on the start row of a date-range question. It opens the QuestionView's date picker,
 * shows the chosen date and stores its milliseconds as the start view's tag. It then reports the
 * range once the end view already has text.
 */
package com.rennevan.visit.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

class StartTimeClickListener implements View.OnClickListener {
	final QuestionView questionView;
	final TextView startTimeView;
	final TextView endTimeView;
	
	StartTimeClickListener(QuestionView questionView, TextView startTimeView, TextView endTimeView) {
		this.questionView = questionView;
		this.startTimeView = startTimeView;
		this.endTimeView = endTimeView;
	}

	public void onClick(View view) {
		this.questionView.showDatePicker(this.questionView.context, "请选择开始时间", new QuestionView.TimeSelectListener() {
			public void onTimeSelected(String strTime, long time) {
				startTimeView.setText(strTime);
				startTimeView.setTag(time);
				
				String endStrTime = endTimeView.getText().toString();
				if (!TextUtils.isEmpty(endStrTime)) {
					// The end value comes from the end view's tag, which QuestionView sets
					// together with its text; type 4 matches buildPage's range case.
					if ((questionView.answerCallback != null) && (questionView.qus != null) && (endTimeView != null)) {
						questionView.answerCallback.onTimeRangeUpdate(4, questionView.qus.id, time, ((Long) endTimeView.getTag()).longValue());
					}
				}
			}
		});
	}
}
