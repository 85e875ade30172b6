/*
 * Shows a scanned group chat's avatar, name and member count, and lets the current user join it.
 * The "result" extra supplies the chat details, and the "list" extra supplies the strings checked
 * against the current uid. The join button is disabled if the uid is already in that list, or if
 * inviteflag is not 0. Joining posts the chat sid with the user's uid and name, each wrapped as a
 * one-element list and encoded by JsonUtils. A status-0 response with at least one member closes
 * the screen.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.MqttUidsAddModel;
import com.rennevan.visit.bean.MqttUnamesAddModel;
import com.rennevan.visit.bean.ScanResultGroupchatDetail;
import com.rennevan.visit.http.requestBean.MqttGroupChatLaunchRequestBean;
import com.rennevan.visit.http.responseBean.GroupChatAddMemberResponseBean;
import com.rennevan.visit.http.responseBean.GroupchatMemberDetailBean;
import com.rennevan.visit.util.JsonUtils;
import com.rennevan.visit.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 扫描结果页面
 */

public class ScanResultGroupChatAddActivity extends BaseActivity {
    private Button joinButton;
    TextView titleView;
    private CircleImageView headView;
    ScanResultGroupchatDetail groupChatDetail;
    /**
     * Filled from the "list" extra; its entries are compared with the current user's uid.
     */
    private ArrayList<String> memberNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_result_groupchat_add, "扫描结果");
        groupChatDetail = (ScanResultGroupchatDetail) getIntent().getSerializableExtra("result");
        memberNames.clear();
        memberNames.addAll(getIntent().getStringArrayListExtra("list"));
        titleView = (TextView) findViewById(R.id.tv_1);
        joinButton = (Button) findViewById(R.id.groupchat_add_bt);
        // Three cases: uid already present gives a disabled button with the joined text. Otherwise
        // inviteflag 0 gives an enabled join button, and any other value gives a disabled button
        // with the invite-confirmation text.
        if (memberNames.contains(VisitApp.getCurrentUser().getUid())) {
            joinButton.setEnabled(false);
            joinButton.setText("您已加入此群聊");
        } else {
            joinButton.setEnabled(groupChatDetail.inviteflag == 0);
            joinButton.setText(groupChatDetail.inviteflag == 0 ? "加入此群聊" : "群聊邀请确认已开启");
        }
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request carries only the current user, as one-element uid and name lists.
                List<String> uidList = new ArrayList<String>();
                List<String> unameList = new ArrayList<String>();
                uidList.add(VisitApp.getCurrentUser().getUid());
                unameList.add(VisitApp.getCurrentUser().getName());
                MqttUidsAddModel mqttUidsAddModel = new MqttUidsAddModel();
                mqttUidsAddModel.uids = uidList;
                MqttUnamesAddModel mqttUnamesAddModel = new MqttUnamesAddModel();
                mqttUnamesAddModel.unames = unameList;
                MqttGroupChatLaunchRequestBean mqttGroupChatLaunchRequestBean = new MqttGroupChatLaunchRequestBean();
                mqttGroupChatLaunchRequestBean.sid = groupChatDetail.sid;
                mqttGroupChatLaunchRequestBean.uids = JsonUtils.toEncodedJson(mqttUidsAddModel);
                mqttGroupChatLaunchRequestBean.unames = JsonUtils.toEncodedJson(mqttUnamesAddModel);
                mHttpExecutor.executePostRequest(ApiUrls.GROUPCHAT_INVITE_URL, mqttGroupChatLaunchRequestBean, GroupChatAddMemberResponseBean.class, ScanResultGroupChatAddActivity.this, null);
            }
        });
        headView = (CircleImageView) findViewById(R.id.iv_headview);
        int headSize = 100;
        int headState = 3;
        // Avatar size 100 and state 3 here, unlike the 200 and 0 used on the other scan screens.
        // With sid "s1" the query is "?id=s1&s=3&w=100&h=100".
        VisitApp.getInstance().getBitmapUtils().display(headView, ApiUrls.IMAGE_URL + "?id=" + groupChatDetail.sid + "&s=" + headState + "&w=" + headSize + "&h=" + headSize, new BitmapDisplayConfig());

        // With five entries the title reads name + "（共5人）"; an empty list gives "0人）". The list is
        // never null because the field is initialized.
        titleView.setText(groupChatDetail.name + "（共" + ((memberNames != null && !memberNames.isEmpty()) ? memberNames.size() + "人）" : "0人）"));
    }

    /**
     * Finishes only when the status is 0 and the returned member list is non-empty. In every other
     * case the screen stays open without feedback.
     */
    public void onEventMainThread(GroupChatAddMemberResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != ScanResultGroupChatAddActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }

        List<GroupchatMemberDetailBean> memberList = responseBean.data;
        if (memberList == null || memberList.isEmpty()) {
            return;
        }
        List<String> uidList = new ArrayList<String>();
        List<String> usernameList = new ArrayList<String>();
        for (GroupchatMemberDetailBean member : memberList) {
            uidList.add(member.uid);
            usernameList.add(member.uname);
        }
        finish();
    }
}
