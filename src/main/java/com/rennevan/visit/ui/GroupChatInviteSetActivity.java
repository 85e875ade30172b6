/*
 * Lets a group's invite permission be turned on or off with one switch and keeps that switch in
 * step with the server. onCreate reads the group sid and current flag from the intent, sets the
 * switch, then attaches its listener and requests the group detail. Each user toggle posts an
 * update request. The event-bus handlers act only on this activity's requests and the update URL.
 * On success they store the new flag and broadcast it in a GroupChatInviteFlagSetEvent. On failure
 * or lost network they flip the switch back.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.GroupChatInviteFlagSetEvent;
import com.rennevan.visit.http.NoNetworkEvent;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.http.requestBean.GroupChatInviteUpdateRequestBean;
import com.rennevan.visit.http.responseBean.GroupchatDetailResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.ToastUtils;
import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

@SuppressLint("CutPasteId")
public class GroupChatInviteSetActivity extends BaseActivity{
    /** 邀请开关 **/
    private CheckBox inviteSwitch;
    /** 群SID **/
    private String groupSid;
    /** 邀请标识，0：不可邀请，1：可邀请 **/
    private int inviteFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_groupchat_invite_set, "群管理");
        groupSid = getIntent().getStringExtra("sid");
        // A missing extra gives 0, so the switch starts unchecked.
        inviteFlag = getIntent().getIntExtra("inviteflag", 0);
        initViews();
        mHttpExecutor.executeGetRequest(ApiUrls.GROUPCHAT_DETAIL_URL + "?sid=" + groupSid, GroupchatDetailResponseBean.class, this, null);
        // Set before the listener is attached, so showing the initial state sends no request.
        inviteSwitch.setChecked(inviteFlag != 0);
        inviteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A revert after a failed update only restores the saved flag; it sends nothing.
                if ((isChecked ? 1 : 0) == inviteFlag) return;
                com.rennevan.visit.http.requestBean.GroupChatInviteUpdateRequestBean bean = new com.rennevan.visit.http.requestBean.GroupChatInviteUpdateRequestBean();
                bean.sid = groupSid;
                // Example: inviteFlag 0 and the user checks the box, so 1 differs from 0 and iflag
                // 1 is posted.
                bean.iflag = inviteSwitch.isChecked() ? 1 : 0;
                mHttpExecutor.executePostRequest(ApiUrls.GROUPCHAT_INVITE_UPDATE_URL, bean, NewBaseResponseBean.class, GroupChatInviteSetActivity.this, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        inviteSwitch = (CheckBox)findViewById(R.id.cb_switch);
    }

    @Override
    public void onEventMainThread(RequestStatusEvent event) {
        // Status events from other screens travel on the same bus, so only requests posted by this
        // activity are handled.
        if (event.requestParams.posterClass != GroupChatInviteSetActivity.class) {
            return;
        }
        switch (event.requestStatus) {
        case 0:
            showLoadingDialog();
            break;
        // Status 2 counts as failure. For the update request the switch is flipped back, and the
        // listener ignores that because the restored state equals inviteFlag. The toast names the
        // action that failed, which is the opposite of the restored state.
        case 2:
            closeLoadingDialog();
            if (ApiUrls.GROUPCHAT_INVITE_UPDATE_URL.equals(event.requestParams.url)) {
                inviteSwitch.setChecked(!inviteSwitch.isChecked());
                ToastUtils.showToast(getApplicationContext(), (inviteSwitch.isChecked() ? "关闭" : "开启") + "失败");
            }
            break;
        case 1:
            closeLoadingDialog();
            break;
        default:
            break;
        }
    }

    @Override
    public void onEventMainThread(NoNetworkEvent event) {
        // Checks no poster class, so it closes the dialog for any request that found no network;
        // only the update URL triggers the revert and toast.
        closeLoadingDialog();
        if (ApiUrls.GROUPCHAT_INVITE_UPDATE_URL.equals(event.requestParams.url)) {
            inviteSwitch.setChecked(!inviteSwitch.isChecked());
            ToastUtils.showToast(getApplicationContext(), (inviteSwitch.isChecked() ? "关闭" : "开启") + "失败");
        }
    }

    public void onEventMainThread(NewBaseResponseBean bean) {
        if (bean == null || bean.requestParams.posterClass != GroupChatInviteSetActivity.class) {
            return;
        }
        if (bean.status != 0) {
            return;
        }
        if (ApiUrls.GROUPCHAT_INVITE_UPDATE_URL.equals(bean.requestParams.url)) {
            ToastUtils.showToast(getApplicationContext(), "已" + (inviteSwitch.isChecked() ? "开启" : "关闭"));
            GroupChatInviteFlagSetEvent event = new GroupChatInviteFlagSetEvent();
            event.inviteFlag = inviteSwitch.isChecked() ? 1 : 0;
            // Updating inviteFlag first means later reverts compare against the newly confirmed
            // state; the event carries the same 0 or 1 value.
            inviteFlag = event.inviteFlag;
            EventBus.getDefault().post(event);
        }
    }
}
