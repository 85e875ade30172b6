/*
 * Fetches a user's profile by the uid intent extra and fills the labels, loading the avatar
 * through the application's shared FinalBitmap. Tapping the avatar opens ImageViewGestureUI with
 * its image path. Tapping the case row opens PatientCaseListActivity with uid and bdocuid. bdocuid
 * is not sent in the profile request; it is only passed on to that list.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;

import common.http.api.config.ApiUrls;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 病人信息详情
 */
public class PatientDetailActivity extends BaseActivity {
    private TextView hosnameText;
    private TextView depnameText;
    private TextView disnameText;
    private TextView phoneText;
    private TextView usernameText;
    private ImageView headImage;
    /**
     * Read later by the click listeners, so it must be set before initViews runs, as onCreate
     * does.
     */
    String uid ;
    private String bdocuid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_patient_detail,"个人介绍");
        uid=getIntent().getStringExtra("uid");
        bdocuid=getIntent().getStringExtra("bdocuid");
        initViews();
        // The reply arrives in onEventMainThread, which drops responses posted for other screens
        // and non-zero statuses.
        mHttpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL+"?uid="+uid, UserInfoResponseBean.class, this, null);
    }
    public void onEventMainThread(UserInfoResponseBean responseBean) {
        if (responseBean == null)
            return;
        if(responseBean.requestParams.posterClass!= PatientDetailActivity.class){
            return;
        }
        if(responseBean.status!= 0){
            return ;
        }
        final UserInfoResponseBean.UserInfoInternBean userInfo = responseBean.data;
        FinalBitmap bitmap = ((VisitApp) this.getApplication())
                .getBitmapUtils();
        // The avatar URL uses realpath as the id and a fixed 200x200 size.
        bitmap
                .display(headImage, ApiUrls.IMAGE_URL
                        + "?id=" + userInfo.realpath
                        + "&s=0&w=200&h=200", new BitmapDisplayConfig());
        // This listener is set only after a successful response, so tapping the avatar before then
        // does nothing. It captures this response's realpath.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent =new Intent(PatientDetailActivity.this,com.rennevan.visit.ui.ImageViewGestureUI.class);
                intent.putExtra("picUrl", userInfo.realpath);
                startActivity(intent);
            }
        });
        hosnameText.setText(userInfo.hosname);
        depnameText.setText(userInfo.depname);
        disnameText.setText(userInfo.disname);
        // The phone label shows the uid from the intent, not a field of the response.
        phoneText.setText(uid);
        usernameText.setText(userInfo.name);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        hosnameText=(TextView) findViewById(R.id.info_hosname_tv);
        depnameText=(TextView) findViewById(R.id.depname_tv);
        disnameText=(TextView) findViewById(R.id.disname_tv);
        phoneText=(TextView) findViewById(R.id.phone_tv);
        headImage=(ImageView) findViewById(R.id.me_iv_myhead);
        usernameText=(TextView) findViewById(R.id.tv_username);
        // Works as soon as the screen opens, since it needs only the intent extras and not the
        // profile response.
        findViewById(R.id.case_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent =new Intent(PatientDetailActivity.this,PatientCaseListActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("bdocuid", bdocuid);
                startActivity(intent);
            }
        });
    }
}
