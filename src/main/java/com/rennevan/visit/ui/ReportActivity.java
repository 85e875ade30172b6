/*
 * Loads report reasons from the server and shows each as a checkbox row, tracking checked reason
 * ids in a ReportBean. A tap on the title-bar button adds the trimmed free-text reason and the
 * "detailid" extra to the bean and submits it. The bean is serialized to JSON, Base64-encoded and
 * posted with the current user's uid. Responses come back through two onEventMainThread overloads,
 * both filtered by posterClass. A successful submit shows a toast and closes the screen.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.http.api.config.ApiUrls;
import app.json.core.JsonSerializer;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.ReportBean;
import com.rennevan.visit.http.requestBean.ReportRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.ReportResponseBean;
import com.rennevan.visit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Collects the user's input. Checkbox listeners change selectreason; manualreason and
     * relationid are only filled in at submit time.
     */
    private ReportBean report = new ReportBean();
    private LinearLayout reasonContainer;
    private EditText otherReasonEdit;
    List<ReportResponseBean.ReportItemBean> reportItems = new ArrayList<ReportResponseBean.ReportItemBean>();

    /**
     * From the "detailid" extra, 0 when the extra is absent; sent as relationid.
     */
    private int detailId = 0;

    private void addListener(){
        title_right_tv.setOnClickListener(this);
    }

    private void submitReport(){
        String oriStr = new JsonSerializer().toJson(report);
        ReportRequestBean reportRequestBean = new ReportRequestBean();
        // Base64.DEFAULT wraps the output at 76 characters and ends it with a newline, so the
        // server receives that exact form.
        reportRequestBean.report = Base64.encodeToString(oriStr.getBytes(),Base64.DEFAULT);
        reportRequestBean.uid = VisitApp.getCurrentUser().getUid();
        mHttpExecutor.executePostRequest(ApiUrls.REPORT_URL,reportRequestBean,NewBaseResponseBean.class,this,null);
    }

    private void initViews(){
        title_right_tv.setText("提交");
        reasonContainer = (LinearLayout) findViewById(R.id.layout_report);
        otherReasonEdit = (EditText) findViewById(R.id.et_other_reason);

    }

    /**
     * Clears the container first so a second successful load replaces rows instead of adding to
     * them. Each checkbox carries its item as a tag, so the listener reads the reason id from the
     * view it fires on.
     */
    private void renderReasons(){
        reasonContainer.removeAllViews();
        int len = reportItems.size();
        for(int i=0;i<len;i++){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_report_item,null,false);
            TextView reasonView = (TextView) itemView.findViewById(R.id.tv_report);
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.cb_report);
            reasonView.setText(reportItems.get(i).descs);
            checkBox.setTag(reportItems.get(i));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ReportResponseBean.ReportItemBean reportItemBean = (ReportResponseBean.ReportItemBean) buttonView.getTag();
                    int reasonId = reportItemBean.id;
                    if(isChecked){
                        report.selectreason.add(reasonId);
                    }else{
                        // The Integer cast calls List.remove(Object), which removes the value;
                        // remove(int) would remove by index. With reason id 5 and list [5], an
                        // index removal would throw instead of removing the 5.
                        report.selectreason.remove((Integer)reasonId);
                    }
                }
            });
            reasonContainer.addView(itemView);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_tv_base:
                // Trimmed, so a blank field is sent as an empty string.
                report.manualreason = otherReasonEdit.getText().toString().trim();
                report.relationid = detailId;
                submitReport();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report,getString(R.string.report));
        // renderReasons inflates rows through mContext, so it is set before any response can
        // arrive.
        mContext = this;
        detailId = getIntent().getIntExtra("detailid",0);
        initViews();
        addListener();
        loadReasons();
    }

    /**
     * Handles the reason list. A non-zero status shows the server's statusText and keeps the old
     * rows; success replaces reportItems and redraws.
     */
    public void onEventMainThread(ReportResponseBean responseBean){
        if(responseBean==null){
            return;
        }
        if(responseBean.requestParams.posterClass != ReportActivity.class){
            return;
        }
        if(responseBean.status!=0){
            ToastUtils.showToast(this,responseBean.statusText);
            return;
        }
        reportItems.clear();
        reportItems.addAll(responseBean.data);
        renderReasons();
    }

    private void loadReasons(){
        mHttpExecutor.executeGetRequest(ApiUrls.REPORT_ITEM_URL,ReportResponseBean.class,this,null);
    }


    public void onEventMainThread(NewBaseResponseBean responseBean){
        if(responseBean==null){
            return;
        }
        if(responseBean.requestParams.posterClass != ReportActivity.class){
            return;
        }
        // NewBaseResponseBean is a shared type, so the URL is checked as well to react only to the
        // report submit.
        if(!responseBean.requestParams.url.equals(ApiUrls.REPORT_URL)){
            return;
        }
        if(responseBean.status!=0){
            ToastUtils.showToast(this,responseBean.statusText);
            return;
        }
        ToastUtils.showToast(this,"举报成功");
        finish();
    }
}
