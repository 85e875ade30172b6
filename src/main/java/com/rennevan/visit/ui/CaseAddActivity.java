/*
 * Creates a case linking a patient and a doctor, taken from the uid and bdocuid extras, with an
 * add time. The add time defaults to the current time formatted by DateUtils.formatDateIso and can
 * be replaced through a date dialog. The title bar's right text posts the patient, doctor and time
 * to CASE_ADD_URL. A success response for that URL from this class shows a toast, posts
 * AddCaseEvent and closes the screen. A second handler copies a chief complaint from
 * ZhusuGetResponseBean into the text field.
 */
package com.rennevan.visit.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.AddCaseEvent;
import com.rennevan.visit.http.requestBean.CaseAddRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.ZhusuGetResponseBean;
import com.rennevan.visit.util.DateUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.QuestionView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加病例
 */
public class CaseAddActivity extends BaseActivity {
    private EditText chiefComplaintEdit;
    private TextView dateTextView;
    private LinearLayout dateContainer;

    private String patientUid;
    private String doctorUid;
    /**
     * Sent as addtime. It holds either the formatted current time or the picker's year-month-day
     * string, which has no zero padding.
     */
    private String addTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_case_add, "添加病例");

        Intent intent = getIntent();
        patientUid = intent.getStringExtra("uid");
        doctorUid = intent.getStringExtra("bdocuid");

        setupViews();
    }

    /** 上传病例 **/
    public void onEventMainThread(NewBaseResponseBean response) {
        // Filters the shared bus so only this screen's responses count.
        if(response == null || response.requestParams.posterClass != CaseAddActivity.class) {
            return;
        }
        if(response.status != 0) {
            return;
        }
        // Other URLs posted from this class are ignored, so only the case add reply triggers the
        // toast and close.
        if(!ApiUrls.CASE_ADD_URL.equals(response.requestParams.url)) {
            return;
        }
        ToastUtils.showToast(getApplicationContext(), "添加成功");
        EventBus.getDefault().post(new AddCaseEvent());
        finish();
    }
    private void setupViews() {
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("添加");
        title_right_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // addTime is read when the button is clicked, so the latest picked date is the one
                // sent.
                CaseAddRequestBean bean = new CaseAddRequestBean();
                bean.bdocuid = doctorUid;
                bean.patuid = patientUid;
                bean.addtime = addTime;
                mHttpExecutor.executePostRequest(ApiUrls.CASE_ADD_URL,bean,NewBaseResponseBean.class,CaseAddActivity.this,null);
            }
        });

        dateTextView = (TextView)findViewById(R.id.tv_2);
        // The current time is both shown and kept as the value sent, until a date is picked.
        addTime = DateUtils.formatDateIso(System.currentTimeMillis());
        dateTextView.setText(addTime);
        dateContainer = (LinearLayout)findViewById(R.id.ll_1);
        dateContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(CaseAddActivity.this, "请选择时间", new QuestionView.TimeSelectListener() {

                    @Override
                    public void onTimeSelected(String time, long timeStamp) {
                        addTime = time;

                        dateTextView.setText(addTime);

                    }
                });
            }
        });
    }

    public void onEventMainThread(ZhusuGetResponseBean response) {
        // Handled only for this class and a zero status; a null data body is ignored.
        if(response == null || response.requestParams.posterClass != CaseAddActivity.class) {
            return;
        }
        if(response.status != 0) {
            return;
        }
        ZhusuGetResponseBean.ZhusuGetInternalResponseBean bean = response.data;
        if(bean == null) {
            return;
        }
        chiefComplaintEdit.setText(bean.zhusu);
    }

    private void showDatePicker(Context context, String title, QuestionView.TimeSelectListener timeSelectListener) {
        final DatePicker datePicker = new DatePicker(context);

        // The dialog uses the holo light theme. The picker starts at its own default date, not at
        // addTime.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
        dialog.setTitle(title);
        dialog.setIcon(null);
        dialog.setView(datePicker);
        final QuestionView.TimeSelectListener listener = timeSelectListener;
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePicker.getYear();
                // DatePicker months are zero-based, so 1 is added and the first month becomes 1.
                int month = datePicker.getMonth()+1;
                int day = datePicker.getDayOfMonth();

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // The parts are joined without zero padding, for example month 3 and day 5 end in
                // "-3-5". The yyyy-MM-dd format still parses this, because SimpleDateFormat
                // ignores field width when parsing fields split by separators, and the listener
                // receives the unpadded string.
                String spliceString = year+"-"+month+"-"+day;
                Date date = null;
                try {
                    date = format.parse(spliceString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If parsing fails the date stays null, the listener is not called and addTime is
                // unchanged.
                if(date!=null){
                    listener.onTimeSelected(spliceString, date.getTime());
                }

            }
        });

        dialog.create();
        dialog.show();
    }
}
