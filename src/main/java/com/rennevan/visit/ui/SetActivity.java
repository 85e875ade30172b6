/*
 * Settings screen that routes taps on its rows to the about, general, password and mobile pages,
 * and logs the user out after confirmation. The password and mobile rows pick their target from
 * VisitApp.currentUser. With no user they open the login page, with a bound mobile number they
 * open the matching change page, and otherwise they open the mobile-binding page. Logging out
 * calls the application's logout, opens the main activity and posts ChangeBaseInfoEvent.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.ChangeBaseInfoEvent;
import com.lannevo.zyzk.ui.ChangeMobileActivity;
import com.lannevo.zyzk.ui.ChangePwdActivity;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.MobileBdActivity;
import com.lannevo.zyzk.ui.ZyzkMainActivity;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.widget.CustomMessageDialog;

import de.greenrobot.event.EventBus;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements OnClickListener {
	private Button logoutButton;
	private View aboutUsLayout;
	
	private View generalLayout;
	
	private View pwdChangeLayout;
	
	private View mobileChangeLayout;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set, getString(R.string.my_settings));
		// Set before bindViews and before any click, because every Intent and the dialog are built
		// from mContext.
		mContext = this;
		bindViews();
		addListener();
	}
	
	private void bindViews() {		
		logoutButton = (Button) findViewById(R.id.set_out_bt);
		logoutButton.setOnClickListener(this);
		aboutUsLayout = findViewById(R.id.layout_about_us);
		generalLayout = findViewById(R.id.layout_general);
		pwdChangeLayout = findViewById(R.id.layout_pwd_change);
		mobileChangeLayout = findViewById(R.id.layout_mobile_change);
	}
	
	private void addListener() {
		aboutUsLayout.setOnClickListener(this);
		generalLayout.setOnClickListener(this);
		pwdChangeLayout.setOnClickListener(this);
		mobileChangeLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.set_out_bt:
			showLogoutDialog();
			break;
		case R.id.layout_about_us:
			Intent aboutus = new Intent();
			aboutus.setClass(mContext, AboutUsActivity.class);
			startActivity(aboutus);
			break;
		case R.id.layout_general:
			Intent generalIntent = new Intent();
			generalIntent.setClass(mContext, GeneralActivity.class);
			startActivity(generalIntent);
			break;
		case R.id.layout_pwd_change:
			Intent pwdIntent = new Intent();
			// Read at tap time, so a login or logout that happened after onCreate is reflected.
			UserInfo currentUser = VisitApp.currentUser;
			if (currentUser == null) {
				pwdIntent.setClass(mContext, LoginActivity.class);
			} else {
				// Users without a bound mobile are sent to bind one first; for example,
				// isIsbdmobile() false opens MobileBdActivity from both this row and the mobile
				// row.
				boolean isbdmobile = currentUser.isIsbdmobile();
				if (isbdmobile) {
					pwdIntent.setClass(mContext, ChangePwdActivity.class);
				} else {
					pwdIntent.setClass(mContext, MobileBdActivity.class);
				}
			}
			startActivity(pwdIntent);
			break;
		case R.id.layout_mobile_change:
			Intent mobileIntent = new Intent();
			currentUser = VisitApp.currentUser;
			if (currentUser == null) {
				mobileIntent.setClass(mContext, LoginActivity.class);
			} else {
				boolean isbdmobile = currentUser.isIsbdmobile();
				if (isbdmobile) {
					mobileIntent.setClass(mContext, ChangeMobileActivity.class);
				} else {
					mobileIntent.setClass(mContext, MobileBdActivity.class);
				}
			}
			startActivity(mobileIntent);
			break;
		}
	}
	
	private void showLogoutDialog() {
		// Any exception while building or showing the dialog is printed, and no dialog appears.
		try {
			final CustomMessageDialog mDialog = new CustomMessageDialog(
					mContext);
			mDialog.setTitle(R.string.more_logout_title);
			mDialog.setMessage(R.string.exit_login_dialog_message);
			// The cancel-slot button carries the confirm label and performs the logout; the
			// ok-slot button below carries the cancel label and only dismisses.
			mDialog.setCancelButton(R.string.exit_dialog_ok_btn, new OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					((VisitApp)getApplication()).logout();
					Intent intent = new Intent(SetActivity.this, ZyzkMainActivity.class);
					startActivity(intent);
					// Posted after logout has run, so subscribers refreshing on this event see the
					// logged-out state.
					EventBus.getDefault().post(new ChangeBaseInfoEvent());
				}
			});
			mDialog.setOkButton(R.string.exit_dialog_cancel_btn,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
