/*
 * Shows a scanned doctor's invitation: the doctor's avatar, name, hospital and department, and
 * disease clinic, beside the current user's uid and name. The scanned data comes from the
 * serializable "result" extra. The button builds a ScanDocAddModel from that data and the current
 * user, serializes it to JSON, Base64-encodes it and posts it. The response handler accepts only
 * this screen's call to PATIENT_ADD_DOC_URL and closes the screen on status 0.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import common.http.api.config.ApiUrls;
import app.json.core.JsonSerializer;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.ScanDocAddModel;
import com.rennevan.visit.http.requestBean.ScanDocAddSubmitRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.ScanResultInfoDocAddBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CircleImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 扫描结果页面
 */

public class ScanResultDoctorAddActivity extends BaseActivity {
    private TextView userNameView, uidView, hospitalDepartmentView, diseaseView;
    private Button inviteButton;
    TextView inviteTextView;
    ScanResultInfoDocAddBean scanInfo;
    private CircleImageView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_result_doc_add, "扫描结果");
        hospitalDepartmentView = (TextView) findViewById(R.id.tv_0);
        inviteTextView = (TextView) findViewById(R.id.tv_1);
        diseaseView = (TextView) findViewById(R.id.tv_2);
        uidView = (TextView) findViewById(R.id.tv_3);
        userNameView = (TextView) findViewById(R.id.tv_4);
        inviteButton = (Button) findViewById(R.id.invite_bt);
        // The listener reads scanInfo only when clicked, by which point the assignment further
        // down in onCreate has run.
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanDocAddModel scanDocAddModel = new ScanDocAddModel();
                scanDocAddModel.diskey = scanInfo.diskey;
                scanDocAddModel.patuid = VisitApp.getCurrentUser().getUid();
                scanDocAddModel.docuid = scanInfo.docuid;
                String oriStr = new JsonSerializer().toJson(scanDocAddModel);
                // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline.
                String details = Base64.encodeToString(oriStr.getBytes(), Base64.DEFAULT);
                ScanDocAddSubmitRequestBean scanDocAddSubmitRequestBean = new ScanDocAddSubmitRequestBean();
                scanDocAddSubmitRequestBean.details = details;
                mHttpExecutor.executePostRequest(ApiUrls.PATIENT_ADD_DOC_URL, scanDocAddSubmitRequestBean, NewBaseResponseBean.class, ScanResultDoctorAddActivity.this, null);
            }
        });
        headView = (CircleImageView) findViewById(R.id.iv_headview);
        scanInfo = (ScanResultInfoDocAddBean)getIntent().getSerializableExtra("result");
        int headSize = 200;
        int headState = 0;
        // For drealpath "abc" the URL becomes IMAGE_URL + "?id=abc&s=0&w=200&h=200".
        VisitApp.getInstance().getBitmapUtils().display(headView, ApiUrls.IMAGE_URL + "?id=" + scanInfo.drealpath + "&s=" + headState + "&w=" + headSize + "&h=" + headSize, new BitmapDisplayConfig());

        inviteTextView.setText(scanInfo.docname+" 邀请你加入");
        // Joined with a hyphen, as "hosname-depname".
        hospitalDepartmentView.setText(scanInfo.hosname + "-" + scanInfo.depname);
        diseaseView.setText(scanInfo.disname + "专病门诊");
        uidView.setText(VisitApp.getCurrentUser().getUid());
        userNameView.setText(VisitApp.getCurrentUser().getName());

    }

    /**
     * Needs both the posterClass and the URL to match, since this bean type is shared with other
     * requests. A non-zero status returns without any message and leaves the screen open.
     */
    public void onEventMainThread(NewBaseResponseBean newBaseResponseBean) {
        if (newBaseResponseBean == null) {
            return;
        }
        if (newBaseResponseBean.requestParams.posterClass == ScanResultDoctorAddActivity.class && newBaseResponseBean.requestParams.url.equals(ApiUrls.PATIENT_ADD_DOC_URL)) {
            if (newBaseResponseBean.status != 0) {
                return;
            }
            // Uses the application context for the toast because the activity finishes right
            // after.
            ToastUtils.showToast(ScanResultDoctorAddActivity.this.getApplicationContext(), "加入成功");
            finish();
        }
    }
}
