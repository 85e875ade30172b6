/*
 * Main screen that hosts five fragment tabs and switches between them with a radio group, because
 * the host's own tab widget is hidden. onCreate finds the views and positions a coupon badge. It
 * then sets up the tabs and fires several background requests: an update check always, and user
 * info, a startup post and a coupon count only when a user is logged in. Results come back through
 * the onEventMainThread handlers. Each handler ignores responses whose posterClass is not this
 * activity, and then shows an update dialog, refreshes the cached user, or toggles the badge. Scan
 * results returned to this screen open either a web view or a plain result screen.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.ChangeBaseInfoEvent;
import com.lannevo.zyzk.eventbus.LogoutRefreshEvent;
import com.lannevo.zyzk.eventbus.PaySuccessEvent;
import com.lannevo.zyzk.fragments.MeFragment;
import com.lannevo.zyzk.fragments.MyBaokuFragment;
import com.lannevo.zyzk.fragments.TikuFragment;
import com.lannevo.zyzk.fragments.ZhkfMainFragment;
import com.lannevo.zyzk.fragments.ZyzkFragment;
import com.igexin.sdk.PushManager;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.LoginSuccessEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.HttpExecutor;
import com.rennevan.visit.http.NewBaseRequestBean;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.http.responseBean.CoupousCountResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.UpdateCheckResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.ui.ScanResultActivity;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.ConfirmDialog;
import com.rennevan.visit.widget.FragmentTabHostEx;
import common.http.api.config.ApiUrls;

import java.net.URL;

public class ZyzkMainActivity extends BasePayActivity implements RadioGroup.OnCheckedChangeListener{

	/**
	 * Order is main, mybaoku, zhkf, tiku, me, the same order in which setupTabs adds the tabs, so
	 * index 0 is the first tab.
	 */
	public RadioButton[] radioButtons; 
	private RadioGroup radioGroup;
	
	private RadioButton mainRadioButton;
	private RadioButton meRadioButton;
	private RadioButton myBaokuRadioButton;
	private RadioButton tikuRadioButton;
	private RadioButton zhkfRadioButton;

	
	public FragmentTabHostEx tabHost;

	/**
	 * Taken from the application in onCreate before any request is made; refreshCouponCount and
	 * the event handlers that call it depend on it being set.
	 */
	public HttpExecutor httpExecutor;
	
	/**
	 * Badge on the last tab, shown only while the coupon count is above zero.
	 */
	private TextView meCountWarn;
	
	/**
	 * Without a logged-in user no request is sent and so no response will arrive, so the badge is
	 * hidden here directly.
	 */
	private void refreshCouponCount(){
		if(VisitApp.currentUser != null){
			ConfigOption configOption = new ConfigOption();
			// Turning off the error tip keeps a failed background count from showing an error to
			// the user.
			configOption.showErrorTip = false;
			httpExecutor.executeGetRequest(ApiUrls.COUPONS_COUNT_URL, CoupousCountResponseBean.class, ZyzkMainActivity.this, configOption);
		}else{
			meCountWarn.setVisibility(View.GONE);
		}
	}
	
	private void addListener() {
		radioGroup.setOnCheckedChangeListener(this);
	}
	
	private void fetchUserInfo(){
		if(VisitApp.currentUser != null){
			ConfigOption configOption = new ConfigOption();
			configOption.showErrorTip = false;
			VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL, UserInfoResponseBean.class, ZyzkMainActivity.this, configOption);
		}
	}
	
	// places the badge over the right half of the last of the five tabs
	private void adjustMeCountWarnMargin(){
		// Example: on a 1080 px wide screen each tab is 216 px, so the left margin is 864 + 108 +
		// half of 20dp in pixels, which starts the badge just right of the last tab's centre.
		int width = getResources().getDisplayMetrics().widthPixels / 5;
		// The cast needs the badge's parent to be a FrameLayout.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)meCountWarn.getLayoutParams();
		lp.setMargins(width * 4 + width / 2 + DensityUtil.dip2px(this, 20.0F) / 2, DensityUtil.dip2px(this, 5.0F), 0, 0);
		meCountWarn.setLayoutParams(lp);
	}
	
	private void setupTabs() {
		tabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		
		// The radio group replaces the tab widget, so tabs change only through onCheckedChanged.
		tabHost.getTabWidget().setVisibility(View.GONE);

		TabHost.TabSpec specMain = tabHost.newTabSpec("main").setIndicator("main");
		tabHost.addTab(specMain, ZyzkFragment.class, null);
		
		TabHost.TabSpec specMybaoku = tabHost.newTabSpec("mybaoku").setIndicator("mybaoku");
		tabHost.addTab(specMybaoku, MyBaokuFragment.class, null);
		
		TabHost.TabSpec specZhzf = tabHost.newTabSpec("zhkf").setIndicator("zhkf");
		tabHost.addTab(specZhzf, ZhkfMainFragment.class, null);

		TabHost.TabSpec specTiku = tabHost.newTabSpec("tiku").setIndicator("tiku");  
		tabHost.addTab(specTiku,TikuFragment.class, null); 

		TabHost.TabSpec specMe = tabHost.newTabSpec("me").setIndicator("me");
		tabHost.addTab(specMe, MeFragment.class, null);

		tabHost.setCurrentTab(0);
		// This runs before addListener in onCreate, so checking the first button does not trigger
		// onCheckedChanged a second time.
		radioButtons[0].setChecked(true);
	}

	private void initViews() {
		tabHost = (FragmentTabHostEx) findViewById(R.id.tabhost);
		radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);

		mainRadioButton = (RadioButton) findViewById(R.id.radio_main);
		myBaokuRadioButton = (RadioButton) findViewById(R.id.radio_my_baoku);
		zhkfRadioButton = (RadioButton) findViewById(R.id.radio_zhkf);
		meRadioButton = (RadioButton) findViewById(R.id.radio_me);
		tikuRadioButton = (RadioButton)findViewById(R.id.radio_tiku);

		radioButtons = new RadioButton[] { mainRadioButton, 
				myBaokuRadioButton, zhkfRadioButton,tikuRadioButton,meRadioButton };
		meCountWarn = (TextView)findViewById(R.id.main_me_count_warn);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled, and the code expects data to carry a
		// "result" extra.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();

				String scanResult = bundle.getString("result");
				try {
					new URL(scanResult);  
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", scanResult);
					startActivity(intent);
				} catch (Exception e) {
					Intent intent = new Intent(this, ScanResultActivity.class);
					intent.putExtra("result", scanResult);
					startActivity(intent);
				}

			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio id to the tag set in setupTabs; an id not listed here leaves the current
		// tab unchanged.
		if (checkedId == R.id.radio_main) {
			tabHost.setCurrentTabByTag("main");
		} 
		else if (checkedId == R.id.radio_me) {
			tabHost.setCurrentTabByTag("me");
		}else if(checkedId == R.id.radio_my_baoku){
			tabHost.setCurrentTabByTag("mybaoku");
			
		}else if(checkedId==R.id.radio_tiku){
			tabHost.setCurrentTabByTag("tiku");
		}else if(checkedId == R.id.radio_zhkf){
			tabHost.setCurrentTabByTag("zhkf");
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyzk_main);
		setSwipeBackEnable(false);
		initViews();
		// Must follow initViews, which assigns meCountWarn.
		adjustMeCountWarnMargin();
		httpExecutor = ((VisitApp) getApplicationContext()).httpExecutor;
		setupTabs();
		// Registered after setupTabs, so the initial check made there does not reach the listener.
		addListener();
		
		if(VisitApp.currentUser != null){
			PushManager.getInstance().initialize(getApplicationContext());
		}
		
		ConfigOption configOption = new ConfigOption();
		configOption.showErrorTip = false;
		// Query parameters are appended to the URL by plain concatenation, using the version held
		// in VisitApp.ccbVersion.
		httpExecutor.executeGetRequest(ApiUrls.UPDATE_CHECK_URL + "?mtp=1&version=" + VisitApp.ccbVersion + "&apptype=ZYCCB", UpdateCheckResponseBean.class, this, configOption);
		
		fetchUserInfo();
		
		if(VisitApp.currentUser != null){
			// Reuses the configOption of the update check, so this request also shows no error
			// tip.
			httpExecutor.executePostRequest(ApiUrls.USER_STARTUP, new NewBaseRequestBean(), NewBaseResponseBean.class, ZyzkMainActivity.this, configOption);
		}
		
		refreshCouponCount();
	}

	public void onEventMainThread(final UpdateCheckResponseBean response) {
		// A response that failed, carries no data, or was posted for another screen produces no
		// dialog.
		if (response == null || response.requestParams.posterClass != ZyzkMainActivity.class ||response.status != 0 || response.data == null) {
			return;
		}
		// Type 1 gives a dialog whose cancel button only closes it. Type 2 cannot be dismissed by
		// back or outside touch, and its cancel button also finishes this activity. Any other
		// value does nothing.
		switch (response.data.utype) {
		case 1: {
			final ConfirmDialog   dialog = new ConfirmDialog(this);
			dialog.setTitleText("发现新版本:" + response.data.name);
			dialog.setMessage(response.data.descs);
			dialog.setOkButton("升级", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Hands the download url from the response to whatever app handles
					// ACTION_VIEW.
					startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(response.data.url)));
				}
			});
			dialog.setCancelButton(R.string.exit_dialog_cancel_btn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		}
		case 2: {
			final ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setTitleText("发现新版本:" + response.data.name);
			dialog.setMessage(response.data.descs);
			dialog.setCancelable(false);
			dialog.setOkButton("升级", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(response.data.url)));
				}
			});
			dialog.setCancelButton(R.string.exit_dialog_cancel_btn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ZyzkMainActivity.this.finish();
				}
			});
			dialog.show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onEventMainThread(RequestStatusEvent event) {
		if (event.requestParams.posterClass != ZyzkMainActivity.class) {
			return;
		}
		// Status 0 opens the loading dialog, and statuses 1 and 2 close it.
		switch (event.requestStatus) {
		case 0:
			showLoadingDialog();
			break;
		case 1:
			closeLoadingDialog();
			break;
		case 2:
			closeLoadingDialog();
			
			// For status 2, a request whose configOption msg equals its own url is opened in
			// WebViewActivity. The requests made in onCreate set no msg, so they fall through.
			if(event.requestParams.configOption != null && event.requestParams.url.equals(event.requestParams.configOption.msg)){
				Intent intent = new Intent(ZyzkMainActivity.this, WebViewActivity.class);
				intent.putExtra("url", event.requestParams.url);
				startActivity(intent);
				return;
			}
			break;
		}
	}
	
	public void onEventMainThread(UserInfoResponseBean response){
		if(response == null || response.requestParams.posterClass != ZyzkMainActivity.class){
			return;
		}
		
		if(response.status != 0){
			return;
		}
		
		if(response.data == null){
			return;
		}
		
		// The cached UserInfo table is cleared first, so after saveUserInfo only the updated
		// currentUser remains cached.
		DataCacheManager.getInstance(getApplicationContext()).clearTableDataCache(UserInfo.class);
		
		// Only these five fields are copied from the response onto the existing currentUser; its
		// other fields keep their values.
		VisitApp.currentUser.setMobile(response.data.mobile);
		VisitApp.currentUser.setIsvip(response.data.isvip);
		VisitApp.currentUser.setRealpath(response.data.realpath);
		VisitApp.currentUser.setName(response.data.name);
		VisitApp.currentUser.setSign(response.data.sign);
		DataCacheManager.getInstance(getApplicationContext()).saveUserInfo(VisitApp.currentUser);
	}
	
	/**
	 * Logout, login, payment and profile-change events all re-query the count; if no user is
	 * logged in at that moment, refreshCouponCount hides the badge without sending a request.
	 */
	public void onEventMainThread(LogoutRefreshEvent event){
		refreshCouponCount();
	}
	
	public void onEventMainThread(LoginSuccessEvent event){
		refreshCouponCount();
	}
	
	public void onEventMainThread(PaySuccessEvent event){
		refreshCouponCount();
	}
	
	public void onEventMainThread(ChangeBaseInfoEvent event){
		refreshCouponCount();
	}
	
	public void onEventMainThread(CoupousCountResponseBean response){
		if(response == null || response.requestParams.posterClass != ZyzkMainActivity.class){
			return;
		}
		
		if(response.status != 0){
			return;
		}
		
		// A count of zero or missing data hides the badge; a non-zero status leaves it as it was.
		if(response.data != null && response.data.coupouscount > 0){
			meCountWarn.setVisibility(View.VISIBLE);
			return;
		}
		meCountWarn.setVisibility(View.GONE);
	}
}
