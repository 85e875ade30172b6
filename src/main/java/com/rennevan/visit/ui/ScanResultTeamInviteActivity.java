/*
 * Shows a scanned team invitation: the inviter's avatar and name, the team name, and the adoc uid
 * and name. The scanned data comes from the serializable "result" extra. The button builds a
 * TeamInviteModel from the idocuid, ldocuid and teamkey fields, serializes it to JSON,
 * Base64-encodes it into "joins" and posts it. On a successful response for this screen and URL it
 * shows a toast but does not close the screen.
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
import com.rennevan.visit.bean.TeamInviteModel;
import com.rennevan.visit.http.requestBean.ScanTeamInviteSubmitRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.ScanResultInfoTeamAddBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CircleImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 扫描结果页面
 */

public class ScanResultTeamInviteActivity extends BaseActivity {
    private Button inviteButton;
    TextView inviterView;
    ScanResultInfoTeamAddBean inviteInfo;
    private CircleImageView headView;
    private TextView teamNameView, adocUidView, adocNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_result_team_invite, "扫描结果");
        inviterView = (TextView) findViewById(R.id.tv_1);
        teamNameView = (TextView) findViewById(R.id.tv_2);
        adocUidView = (TextView) findViewById(R.id.tv_3);
        adocNameView = (TextView) findViewById(R.id.tv_4);
        inviteButton = (Button) findViewById(R.id.invite_bt);
        // The listener reads inviteInfo at click time; the assignment below in onCreate has
        // already run by then.
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeamInviteModel teamInviteModel = new TeamInviteModel();
                teamInviteModel.idocuid = inviteInfo.idocuid;
                teamInviteModel.ldocuid = inviteInfo.ldocuid;
                // teamkey is sent under the model's tkey field.
                teamInviteModel.tkey = inviteInfo.teamkey;
                String oriJsonStr = new JsonSerializer().toJson(teamInviteModel);
                // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline.
                String joins = Base64.encodeToString(oriJsonStr.getBytes(), Base64.DEFAULT);
                ScanTeamInviteSubmitRequestBean scanTeamInviteSubmitRequestBean = new ScanTeamInviteSubmitRequestBean();
                scanTeamInviteSubmitRequestBean.joins = joins;
                mHttpExecutor.executePostRequest(ApiUrls.TEAM_ADD_ADOC_URL, scanTeamInviteSubmitRequestBean, NewBaseResponseBean.class, ScanResultTeamInviteActivity.this, null);
            }
        });
        headView = (CircleImageView) findViewById(R.id.iv_headview);
        inviteInfo = (ScanResultInfoTeamAddBean) getIntent().getSerializableExtra("result");
        int headSize = 200;
        int headState = 0;
        // For irealpath "abc" the URL becomes IMAGE_URL + "?id=abc&s=0&w=200&h=200".
        VisitApp.getInstance().getBitmapUtils().display(headView, ApiUrls.IMAGE_URL + "?id=" + inviteInfo.irealpath + "&s=" + headState + "&w=" + headSize + "&h=" + headSize, new BitmapDisplayConfig());

        inviterView.setText(inviteInfo.idocname+" 邀请你加入");
        teamNameView.setText(inviteInfo.teamname);
        adocUidView.setText(inviteInfo.adocuid);
        adocNameView.setText(inviteInfo.adocname);

    }

    /**
     * Matches both the posterClass and the URL, since this bean type is shared. A non-zero status
     * returns silently. On success only a toast is shown; the activity stays open, so the button
     * can be pressed again.
     */
    public void onEventMainThread(NewBaseResponseBean newBaseResponseBean) {
        if (newBaseResponseBean == null) {
            return;
        }
        if (newBaseResponseBean.requestParams.posterClass == ScanResultTeamInviteActivity.class && newBaseResponseBean.requestParams.url.equals(ApiUrls.TEAM_ADD_ADOC_URL)) {
            if (newBaseResponseBean.status != 0) {
                return;
            }
            ToastUtils.showToast(ScanResultTeamInviteActivity.this.getApplicationContext(),"提交成功，请等待审核");
        }
    }
}
