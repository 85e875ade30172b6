/*
 * Shows one team's details, identified by the "teamname" and "tkey" extras. The name becomes the
 * screen title, and a detail request keyed by tkey fills the description, name, team number,
 * avatar and invite status when the response arrives. The response's realpath is kept so the
 * QR-code row and the invite dialog can pass name, key and image path to QRCodeShowActivity. The
 * member button only finishes the screen.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.TeamInfoDetailResponseBean;
import com.rennevan.visit.http.responseBean.TeamInfoDetailResponseBean.TeamInfoDetailInternalResponseBean;
import com.rennevan.visit.widget.ConfirmDialog;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class TeamInfoDetailActivity extends BaseActivity {


	private TextView  usernameView;
	private TextView  statusView;
	private TextView  descView;
	private ImageView headImage;
	private String	  teamName;
	private String	  teamKey;
	private RelativeLayout qrCodeLayout;
	private RelativeLayout inviteLayout;
	/**
	 * Stays null until the detail response arrives, so opening the QR screen before then passes a
	 * null "realpath".
	 */
	private String realPath;
	private TextView inviteView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before setContentView because the team name is passed as the title.
		teamName = getIntent().getStringExtra("teamname");
		teamKey = getIntent().getStringExtra("tkey");
		setContentView(R.layout.layout_team_info_detaill, teamName);
		bindViews();
		mHttpExecutor.executeGetRequest(ApiUrls.TEAM_INFO_DETAIL_URL + "?tkey=" + teamKey,
				TeamInfoDetailResponseBean.class, this, null);
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		descView = (TextView) findViewById(R.id.info_desc_tv);
		TextView tagView = (TextView) findViewById(R.id.id_tag_tv);
		headImage = (ImageView) findViewById(R.id.me_iv_myhead);
		usernameView = (TextView) findViewById(R.id.tv_username);
		statusView = (TextView) findViewById(R.id.tv_status);
		inviteView = (TextView) findViewById(R.id.id_invite_tv);
		qrCodeLayout = (RelativeLayout) findViewById(R.id.id_qrcode_layout);
		qrCodeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamInfoDetailActivity.this, QRCodeShowActivity.class);
				// Navigation only happens when a team name was supplied; otherwise the tap does
				// nothing.
				if(!TextUtils.isEmpty(teamName)){
					intent.putExtra("teamname",teamName);
					intent.putExtra("tkey",teamKey);
					intent.putExtra("realpath",realPath);
					startActivity(intent);
				}
			}
		});
		inviteLayout = (RelativeLayout) findViewById(R.id.id_invite_layout);
		inviteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInviteDialog();
			}
		});
		findViewById(R.id.member_bt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	/**
	 * Responses sent for other screens are dropped by the posterClass check; a non-zero status or
	 * null data leaves the views as laid out.
	 */
	public void onEventMainThread(TeamInfoDetailResponseBean responseBean) {
		if (responseBean != null
				&& responseBean.requestParams.posterClass == TeamInfoDetailActivity.class) {
			if (responseBean.status != 0) {
				return;
			}
			TeamInfoDetailInternalResponseBean bean = responseBean.data;
			if (bean != null) {
				descView.setText(bean.tdes);
				usernameView.setText(bean.tname);
				// For example, a tkey of "A100" shows as "团队号：A100".
				statusView.setText("团队号：" + bean.tkey);
				realPath = responseBean.data.realpath;
				FinalBitmap fb = VisitApp.getInstance().getBitmapUtils();
				BitmapDisplayConfig config = new BitmapDisplayConfig();
				// For example, a realpath of "x" yields IMAGE_URL followed by
				// "?id=x&s=0&w=200&h=200", which FinalBitmap loads into the avatar view.
				String url = ApiUrls.IMAGE_URL + "?id=" + responseBean.data.realpath + "&s=0&w=200&h=200";
				fb.display(headImage, url, config);

				// The flag chooses between the two fixed captions; it does not enable or disable
				// the invite row, which stays clickable.
				inviteView.setText(bean.iflag ? "可以邀请成员加入":"不能邀请成员加入");
			}
		}
	}
	
	/**
	 * 弹出邀请成员加入团队的对话框
	 */
	private void showInviteDialog() {
		// Any exception while building or showing the dialog is printed and swallowed, so the
		// screen stays usable.
		try {
			final ConfirmDialog dialog = new ConfirmDialog(mContext);
			String msg = "你可以邀请其他成员一起加入你们团队。";
			dialog.setMessage(msg);
			// Dismisses first, then applies the same empty-name guard and extras as the QR-code
			// row.
			dialog.setOkButton("面对面邀请", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(TeamInfoDetailActivity.this, QRCodeShowActivity.class);
					if(!TextUtils.isEmpty(teamName)){
						intent.putExtra("teamname",teamName);
						intent.putExtra("tkey",teamKey);
						intent.putExtra("realpath",realPath);
						startActivity(intent);
					}
				}
			});
			dialog.setCancelButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
