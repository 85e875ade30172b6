/*
 * Collects a new patient's name, phone, birth date, sex and disease list on one screen, and
 * submits them when the title bar's right-hand button is tapped. The birth date comes from a
 * date-picker dialog and the sex from a gender dialog. Diseases are edited in IllEditActivity,
 * which receives the current list and sends its result back as an IllListEvent. The fields
 * borntime, sex and disease hold what those pickers chose until submit reads them. On submit, a
 * model is serialized to JSON with Gson, Base64-encoded and posted as one field; a successful
 * response posts AddPatientEvent, shows a toast and closes the screen.
 */
package com.rennevan.visit.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import com.lannevo.zyzk.R;
import com.rennevan.visit.bean.AddPatientModel;
import com.rennevan.visit.eventbus.AddPatientEvent;
import com.rennevan.visit.eventbus.IllListEvent;
import com.rennevan.visit.http.requestBean.AddPatientSubmitRequestBean;
import com.rennevan.visit.http.responseBean.AddPatientSubmitResponseBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.GenderDialog;
import com.rennevan.visit.widget.QuestionView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 新增病人
 */
public class PatientAddActivity extends BaseActivity{

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView birthText;
    private TextView illText;
    private TextView sexText;
    private LinearLayout birthLayout;
    private LinearLayout illLayout;
    private LinearLayout sexLayout;
    /**
     * The IllListEvent handler refills this list in place and never reassigns it, so the instance
     * handed to IllEditActivity and to the submit model is always this one.
     */
    public ArrayList<String> disease = new ArrayList<String>();
    /**
     * Stays null until a gender is picked; the submit reads it as it stands.
     */
    protected String sex;
    /**
     * Stays null until a date is confirmed in the picker, and holds the unpadded string the picker
     * builds, such as 1990-3-5.
     */
    protected String borntime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_patient_add,"添加病人");
        title_right_tv.setText("确定");
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Every value is read at click time, so the latest picker choices and text edits
                // are what get sent.
                AddPatientModel model=new AddPatientModel();
                model.borntime=borntime;
                model.name=nameEdit.getText().toString().trim();
                model.phone=phoneEdit.getText().toString().trim();
                model.sex=sex;
                model.disease=disease;
                Gson gson= new Gson();
                String jsonStr=gson.toJson(model);
                // Base64.DEFAULT wraps its output with line terminators, so a long JSON body
                // yields a multi-line string in patdetail.
                String detail=Base64.encodeToString(jsonStr.getBytes(), Base64.DEFAULT);
                AddPatientSubmitRequestBean requestBean=new AddPatientSubmitRequestBean();
                requestBean.patdetail=detail;
                // Passing this activity as the poster lets the response handler ignore responses
                // to requests made by other screens.
                mHttpExecutor.executePostRequest(ApiUrls.ADD_PATIENT_SUBMIT_URL, requestBean, AddPatientSubmitResponseBean.class, PatientAddActivity.this, null);
            }
        });
        nameEdit=(EditText) findViewById(R.id.name_et);
        phoneEdit=(EditText) findViewById(R.id.phone_et);
        birthText=(TextView) findViewById(R.id.tv_birth);
        illText=(TextView) findViewById(R.id.tv_ill);
        sexText=(TextView) findViewById(R.id.tv_sex);
        birthLayout=(LinearLayout) findViewById(R.id.ll_birth);
        birthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDatePicker(PatientAddActivity.this, "选择出生日期",
                        new QuestionView.TimeSelectListener() {
                            @Override
                            public void onTimeSelected(String date, long dateTimeMills) {
                                borntime = date;
                                birthText.setText(borntime);
                            }
                        });
            }
        });
        illLayout=(LinearLayout) findViewById(R.id.ll_ill);
        illLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The editor gets the current list under the key "list"; its result arrives later
                // through onEventMainThread(IllListEvent).
                Intent intent =new Intent(PatientAddActivity.this,IllEditActivity.class);
                intent.putStringArrayListExtra("list", disease);
                startActivity(intent);
            }
        });
        sexLayout=(LinearLayout) findViewById(R.id.ll_sex);
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showSexDialog(0);
            }
        });
    }
    /**
     * Acts only on a non-null response to this activity's own request with status 0; anything else
     * is dropped with no message to the user.
     */
    public void onEventMainThread(AddPatientSubmitResponseBean responseBean) {
        if (responseBean == null)
            return;
        if(responseBean.requestParams.posterClass!= PatientAddActivity.class){
            return;
        }
        if(responseBean.status!= 0){
            return ;
        }
        // Announces the new patient to other subscribers before this screen finishes.
        EventBus.getDefault().post(new AddPatientEvent());
        ToastUtils.showToast(this.getApplicationContext(), "添加成功");
        finish();
    }
    private void showSexDialog(int type) {
        final GenderDialog gdDialog=new GenderDialog(this,type);
        gdDialog.show();
        gdDialog.setWomenClickListener("女", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexText.setText("女");
                sex="F";
                gdDialog.dismiss();
            }
        });
        gdDialog.setManClickListener("男",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexText.setText("男");
                sex="M";
                gdDialog.dismiss();
            }
        });
    }
    /**
     * Shows a date-picker dialog with only a positive button; cancelling or dismissing it leaves
     * the listener uncalled. On OK it builds the date string, parses it to get epoch milliseconds,
     * and passes both to the listener.
     */
    private void showDatePicker(Context activityContext, String title,
                                final QuestionView.TimeSelectListener listener) {
        final DatePicker datePicker = new DatePicker(activityContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setIcon(null);
        builder.setView(datePicker);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int year = datePicker.getYear();
                // DatePicker months are zero-based, so March comes back as 2 and becomes 3 here.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
                // No zero padding: 5 March 2001 becomes "2001-3-5". SimpleDateFormat still parses
                // this against yyyy-MM-dd, and the listener receives this unpadded string, not a
                // reformatted one.
                String date=year+"-"+month+"-"+day;
                Date dateInt=null;
                try {
                    // Parsing uses the default time zone, so the milliseconds are local midnight
                    // of the chosen day.
                    dateInt=simpleDateFormat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If parsing failed, dateInt stays null and the selection is silently ignored.
                if (dateInt!=null) {
                    // 回调
                    listener.onTimeSelected(date, dateInt.getTime());
                }
            }
        });
        // The dialog built here is discarded; show() builds and shows a dialog of its own.
        builder.create();
        builder.show();
    }
    /**
     * Replaces the disease list with the edited one from IllEditActivity and rewrites the label.
     * When the new list is empty, the label keeps its previous text.
     */
    public void onEventMainThread(IllListEvent event) {
        disease.clear();
        disease.addAll(event.list);
        if(!disease.isEmpty()){
            StringBuilder sb=new StringBuilder();
            for (String illName : disease) {
                // Each name is followed by a space, so ["A", "B"] is shown as "A B ".
                sb.append(illName).append(" ");
            }
            illText.setText(sb.toString());
        }
    }
}
