/*
 * Lets a doctor pick a start date and an end date for consultation hours and hands them back over
 * EventBus. Tapping either text view opens a date dialog whose callback writes the chosen string
 * both into that view and into startTime or endTime. The title-bar confirm button reads those two
 * fields, posts a TimeSelectEvent and closes the screen.
 */
package com.rennevan.visit.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.TimeSelectEvent;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.QuestionView.TimeSelectListener;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 医生坐诊时间设置
 */
public class DocVisitTimeSettingActivity extends BaseActivity {

	TextView startTimeView;
	private TextView endTimeView;
	/**
	 * Set only by the dialog callbacks and null until a date is confirmed, which the confirm
	 * button checks before posting.
	 */
	private String startTime;
	private String endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_doc_visit_time_setting, "时间设置");
		title_right_tv.setText("确定");
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both dates are required; with either one missing the screen stays open and
				// nothing is posted.
				if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
					ToastUtils.showToast(getApplicationContext(),
							"请选择开始时间或结束时间");
					return;
				}
				TimeSelectEvent event = new TimeSelectEvent();
				// content carries a display string that combines both dates, while stime and etime
				// carry the raw date strings separately.
				event.content = "开始:" + startTime + " 结束:" + endTime;
				event.etime = endTime;
				event.stime = startTime;
				EventBus.getDefault().post(event);
				finish();
			}
		});
		startTimeView = (TextView) findViewById(R.id.tv_1);
		endTimeView = (TextView) findViewById(R.id.tv_2);
		startTimeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker(DocVisitTimeSettingActivity.this, "请选择开始时间",
						new TimeSelectListener() {

							@Override
							public void onTimeSelected(String content,
									long timestamp) {
								startTimeView.setText(content);
								startTime = content;
							}
						});
			}
		});

		endTimeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker(DocVisitTimeSettingActivity.this, "请选择结束时间",
						new TimeSelectListener() {

							@Override
							public void onTimeSelected(String content,
									long timestamp) {
								endTimeView.setText(content);
								endTime = content;
							}
						});
			}
		});

	}

	/**
	 * Builds a dialog around a new DatePicker and reports the choice to the listener only when OK
	 * is pressed; dismissing the dialog leaves the caller's fields untouched.
	 */
	private void showDatePicker(Context context, String tips,
			final TimeSelectListener listener) {
		final DatePicker dp = new DatePicker(context);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);
		dialog.setTitle(tips);
		dialog.setIcon(null);
		dialog.setView(dp);
		dialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						int y = dp.getYear();
						int mo = dp.getMonth();
						int d = dp.getDayOfMonth();
						// DatePicker months are zero-based, so index 0 becomes 1; the parts are
						// joined without zero padding, so a single-digit month or day stays one
						// digit in the string handed to the listener.
						mo++;
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						final String date = y + "-" + mo + "-" + d;
						Date dd = null;
						try {
							// Parsing supplies the epoch milliseconds passed as the timestamp; if
							// parsing throws, dd stays null and the listener is not called.
							dd = sdf.parse(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (dd != null) {
							listener.onTimeSelected(date, dd.getTime());
						}
					}
				});

		dialog.create();
		dialog.show();
	}

}
