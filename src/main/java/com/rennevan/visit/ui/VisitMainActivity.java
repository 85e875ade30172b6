/*
 * Runs the app's main tabbed screen for two user roles, "pat" and every other type (the "doc"
 * requests are the other branch). A radio group acts as the tab bar over a FragmentTabHostEx whose
 * own tab widget is hidden. onCreate builds the views, places the badges, adds the tabs, attaches
 * the listener and then fires background requests. Responses come back through the
 * onEventMainThread handlers, which ignore events posted for other screens. The unread-message
 * badge keeps a running count in messageCount, and a scanned code returned by onActivityResult is
 * either shown as text or fetched and routed to a matching screen.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.MeFragment;
import com.igexin.sdk.PushManager;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.ScanResultGroupchatDetail;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.fragments.DocVisitFragment;
import com.rennevan.visit.fragments.FamousDocFragment;
import com.rennevan.visit.fragments.MainFragment;
import com.rennevan.visit.fragments.MessageFragment;
import com.rennevan.visit.fragments.PatientFragment;
import com.rennevan.visit.fragments.YfRecommendFragment;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.HttpExecutor;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.http.responseBean.GroupchatDetailInternalResponseBean;
import com.rennevan.visit.http.responseBean.GroupchatMemberDetailBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.ScanResultInfoDocAddBean;
import com.rennevan.visit.http.responseBean.ScanResultInfoResponseBean;
import com.rennevan.visit.http.responseBean.ScanResultInfoTeamAddBean;
import com.rennevan.visit.http.responseBean.TeamInviteListResponseBean;
import com.rennevan.visit.http.responseBean.UpdateCheckResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.http.responseBean.VisitNewCheckListResponseBean;
import com.rennevan.visit.im.MqttMessageRecModel;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.ConfirmDialog;
import com.rennevan.visit.widget.FragmentTabHostEx;
import app.json.core.JsonSerializer;
import common.http.api.config.ApiUrls;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VisitMainActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	public FragmentTabHostEx tabHost;
	private RadioButton radioMain;
	private RadioButton radioVisit;
	private RadioButton radioBusinessCard;
	private RadioButton radioMe;
	private RadioButton radioPatient;
	private RadioGroup mainRadioGroup;
	private RadioButton radioYf;
	private RadioButton radioKnowledge;
	private RadioButton radioZx;
	private RadioButton radioMessage;
	public TextView messageCountWarn;
	/**
	 * Running unread total: it starts at 0 and changes only through updateMessageBadge deltas, so
	 * the badge shows the sum of every delta applied since creation.
	 */
	private int messageCount;
	/**
	 * Index shared by the tab host and tabButtons to pick the starting tab; it is not assigned
	 * here, so it stays 0, the main tab.
	 */
	private int currentTabIndex;
	/**
	 * Order must match the order in which setupTabs adds tabs (main, two role tabs, message, me),
	 * because one index selects both the tab and its button.
	 */
	public RadioButton[] tabButtons;
	/**
	 * Passed to DocVisitFragment as "message_index"; no shown code assigns it, so it is 0.
	 */
	public int messageIndex;
	public TextView meCountWarn;
	public HttpExecutor httpExecutor;

	private void initViews() {
		tabHost = (FragmentTabHostEx) findViewById(R.id.tabhost);
		mainRadioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		radioMain = (RadioButton) findViewById(R.id.radio_main);
		radioVisit = (RadioButton) findViewById(R.id.radio_visit);
		radioKnowledge = (RadioButton) findViewById(R.id.radio_knowledge);
		radioZx = (RadioButton) findViewById(R.id.radio_zx);
		radioMessage = (RadioButton) findViewById(R.id.radio_message);
		radioBusinessCard = (RadioButton) findViewById(R.id.radio_business_card);
		if ("doc".equals(VisitApp.getCurrentUser().getType())) {
			radioBusinessCard.setText(getString(R.string.tab_team));
		}
		radioPatient = (RadioButton) findViewById(R.id.radio_patient);
		radioMe = (RadioButton) findViewById(R.id.radio_me);
		radioYf = (RadioButton) findViewById(R.id.radio_yf);
		// Each branch leaves exactly five buttons visible, which adjustBadgeMargins relies on when
		// it splits the screen width into fifths.
		if ("pat".equals(VisitApp.getCurrentUser().getType())) {
			radioPatient.setVisibility(View.GONE);
			radioVisit.setVisibility(View.GONE);
			radioKnowledge.setVisibility(View.GONE);
			radioZx.setVisibility(View.GONE);
			radioMessage.setVisibility(View.VISIBLE);
			tabButtons = new RadioButton[] { radioMain, radioYf,
					radioBusinessCard, radioMessage, radioMe };
		} else {
			radioKnowledge.setVisibility(View.GONE);
			radioPatient.setVisibility(View.VISIBLE);
			radioVisit.setVisibility(View.VISIBLE);
			radioYf.setVisibility(View.GONE);
			radioBusinessCard.setVisibility(View.GONE);
			radioZx.setVisibility(View.GONE);
			radioMessage.setVisibility(View.VISIBLE);
			tabButtons = new RadioButton[] { radioMain, radioVisit,
					radioPatient, radioMessage, radioMe };
		}
		meCountWarn=(TextView) findViewById(R.id.main_me_count_warn);
		messageCountWarn = (TextView) findViewById(R.id.main_message_count_warn);
	}

	/**
	 * Adds delta to the count rather than replacing it, so callers pass changes; a total of zero
	 * or below hides the badge, e.g. count 2 with delta -2 hides it.
	 */
	public void updateMessageBadge(int delta) {
		messageCount += delta;
		if (messageCount > 0) {
			messageCountWarn.setVisibility(View.VISIBLE);
			messageCountWarn.setText(messageCount + "");
		} else {
			messageCountWarn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				final String result = bundle.getString("result");
				try {
					// 结果是URL时请求扫描信息，否则直接显示
					new URL(result);
					ConfigOption option = new ConfigOption();
					// Storing the scanned text in msg marks this request as a scan, so the failure
					// branch in the RequestStatusEvent handler can recognise it by comparing url
					// with msg.
					option.msg = result;
					httpExecutor.executeGetRequest(result,
							ScanResultInfoResponseBean.class, this, option);
				} catch (Exception e) {
					Intent intent = new Intent(VisitMainActivity.this,
							ScanResultActivity.class);
					intent.putExtra("result", result);
					startActivity(intent);
				}
			}
		}
	}

	private void setupTabs() {
		tabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		// The built-in tab strip is hidden; tabs change only through onCheckedChanged.
		tabHost.getTabWidget().setVisibility(View.GONE);
		// Tab tags must match the strings used in onCheckedChanged, or selecting a button switches
		// nothing.
		TabHost.TabSpec mainTab = tabHost.newTabSpec("main").setIndicator("main");
		tabHost.addTab(mainTab, MainFragment.class, null);
		if ("pat".equals(VisitApp.getCurrentUser().getType())) {
			TabHost.TabSpec zxTab = tabHost.newTabSpec("yf").setIndicator("yf");
			tabHost.addTab(zxTab, YfRecommendFragment.class, null);
			TabHost.TabSpec businessCardTab = tabHost.newTabSpec("business_card")
					.setIndicator("business_card");
			tabHost.addTab(businessCardTab, FamousDocFragment.class, null);
			TabHost.TabSpec messageTab = tabHost.newTabSpec("message").setIndicator(
					"message");
			tabHost.addTab(messageTab, MessageFragment.class, null);
		} else {
			TabHost.TabSpec visitTab = tabHost.newTabSpec("visit").setIndicator("visit");
			Bundle bundle = new Bundle();
			bundle.putInt("message_index", messageIndex);
			tabHost.addTab(visitTab, DocVisitFragment.class, bundle);
			TabHost.TabSpec patientTab = tabHost.newTabSpec("patient").setIndicator(
					"patient");
			tabHost.addTab(patientTab, PatientFragment.class, null);
			TabHost.TabSpec messageTab = tabHost.newTabSpec("message").setIndicator(
					"message");
			tabHost.addTab(messageTab, MessageFragment.class, null);
		}
		TabHost.TabSpec meTab = tabHost.newTabSpec("me").setIndicator("me");
		tabHost.addTab(meTab, MeFragment.class, null);
		tabHost.setCurrentTab(currentTabIndex);
		// The listener is attached only after this call in onCreate, so checking the button here
		// does not re-enter onCheckedChanged.
		tabButtons[currentTabIndex].setChecked(true);
	}

	private void addListener() {
		mainRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each button id to a tab tag. No tab is added for "knowledge" or "zx", and those
		// buttons are hidden in both roles.
		if (checkedId == R.id.radio_main) {
			tabHost.setCurrentTabByTag("main");
		} else if (checkedId == R.id.radio_visit) {
			tabHost.setCurrentTabByTag("visit");
		} else if (checkedId == R.id.radio_business_card) {
			tabHost.setCurrentTabByTag("business_card");
		} else if (checkedId == R.id.radio_me) {
			tabHost.setCurrentTabByTag("me");
		} else if (checkedId == R.id.radio_patient) {
			tabHost.setCurrentTabByTag("patient");
		} else if (checkedId == R.id.radio_yf) {
			tabHost.setCurrentTabByTag("yf");
		} else if (checkedId == R.id.radio_knowledge) {
			tabHost.setCurrentTabByTag("knowledge");
		} else if (checkedId == R.id.radio_zx) {
			tabHost.setCurrentTabByTag("zx");
		} else if (checkedId == R.id.radio_message) {
			tabHost.setCurrentTabByTag("message");
		}
	}

	private void loadUserInfo() {
		VisitApp.getInstance();
		String uid = VisitApp.getCurrentUser().getUid();
		ConfigOption option = new ConfigOption();
		// Failures stay silent; the result arrives in the UserInfoResponseBean handler, which may
		// show the "me" badge.
		option.showErrorTip = false;
		httpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL + "?uid="
				+ uid, UserInfoResponseBean.class,
				this, option);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_main);
		// initViews must run before adjustBadgeMargins and setupTabs, which use the badge views
		// and tabButtons it sets.
		initViews();
		adjustBadgeMargins();
		httpExecutor = ((VisitApp) getApplicationContext()).httpExecutor;
		setupTabs();
		addListener();

		PushManager.getInstance().initialize(getApplicationContext());

		ConfigOption option = new ConfigOption();
		option.showErrorTip = false;
		// Update check with showErrorTip off; the same option object is reused for the
		// role-specific requests below.
		httpExecutor.executeGetRequest(ApiUrls.UPDATE_CHECK_URL
				+ "?mtp=1&version=" + VisitApp.ccbVersion + "&apptype=PAT",
				UpdateCheckResponseBean.class, this,
				option);

		
		// Both role branches feed the "me" badge: team invites and verification state for "doc",
		// new-check entries for anyone else.
		if ("doc".equals(VisitApp.getCurrentUser().getType())) {
			// 申请加入团队提醒数目
			httpExecutor.executeGetRequest(ApiUrls.TEAM_INVITE_LIST_URL,
					TeamInviteListResponseBean.class, this, option);
			//认证提醒数目
			loadUserInfo();
		} else {
			//新加患者提醒数目
			httpExecutor.executeGetRequest(ApiUrls.VISIT_NEW_CHECK_LIST_URL,
					VisitNewCheckListResponseBean.class, this, option);
		}
		//未读消息数统计
		countUnreadMessages();
	}

	/**
	 * Every response handler uses the same gate: skip null, skip responses whose posterClass is
	 * another screen, skip nonzero status.
	 */
	public void onEventMainThread(NewBaseResponseBean baseResponseBean) {
		if (baseResponseBean == null) {
			return;
		}
		RequestParams requestParams = baseResponseBean.requestParams;
		if (requestParams.posterClass != VisitMainActivity.class) {
			return;
		}
		if (baseResponseBean.status != 0) {
			return;
		}
		if (requestParams.url.equals(ApiUrls.REQUEST_INFO_URL)) {
		}
	}
	
	public void onEventMainThread(VisitNewCheckListResponseBean bean) {
		if (bean == null) {
			return;
		}
		if (bean.requestParams.posterClass != VisitMainActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}
		if(bean.data==null) {
			return;
		}
		// A non-empty list only ever shows the "me" badge; no handler here hides it again.
		if(!bean.data.isEmpty()) {
			meCountWarn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Counts stored messages for the current uid whose isRead is 0 and applies the count as a
	 * delta. At creation messageCount is 0, so e.g. 5 stored with 2 unread shows "2".
	 */
	private void countUnreadMessages() {
		List<MqttMessageRecModel> messages = DataCacheManager
				.getInstance(getApplicationContext())
				.selectAllForEq(MqttMessageRecModel.class, "currentUid",
						VisitApp.getCurrentUser().getUid());
		int count = 0;
		if (!messages.isEmpty()) {
			for (MqttMessageRecModel mqttMessageRecModel : messages) {
				if (mqttMessageRecModel.isRead == 0) {
					++count;
				}
			}
		}
		updateMessageBadge(count);
	}
	
	/**
	 * 如果后面添加了RadioButton，需要调整margins值
	 */
	private void adjustBadgeMargins() {
		// Splits the width into five equal slots, one per visible button, using integer division.
		int unit = getResources().getDisplayMetrics().widthPixels
				/ 5;
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) messageCountWarn
				.getLayoutParams();
		// Puts the message badge at the middle of the fourth slot plus half the pixel size of
		// 15dp; with a width of 1080 the slot is 216, so the offset is 648 + 108 = 756 plus that
		// half.
		layoutParams.setMargins(unit * 3 + unit / 2 + DensityUtil.dip2px(this, 15.0F)
				/ 2, 0, 0, 0);
		messageCountWarn.setLayoutParams(layoutParams);
		
		FrameLayout.LayoutParams meLayoutParams = (FrameLayout.LayoutParams) meCountWarn
				.getLayoutParams();
		// The "me" badge goes to the middle of the fifth slot (972 at width 1080) plus half of
		// 20dp, and 5dp down from the top.
		meLayoutParams.setMargins(unit * 4 + unit / 2 + DensityUtil.dip2px(this, 20.0F)
				/ 2, DensityUtil.dip2px(this, 5.0F), 0, 0);
		meCountWarn.setLayoutParams(meLayoutParams);
	}
	
	public void onEventMainThread(TeamInviteListResponseBean bean) {
		if (bean == null) {
			return;
		}
		if (bean.requestParams.posterClass != VisitMainActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}
		if (bean.data == null) {
			return;
		}
		if (!bean.data.isEmpty()) {
			meCountWarn.setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(MqttMessageRecModel model) {
		// Each incoming unread message adds one to the badge. This handler has no posterClass or
		// null check, unlike the response handlers.
		if (model.isRead == 0) {
			updateMessageBadge(1);
		}
	}
	
	public void onEventMainThread(ScanResultInfoResponseBean resultInfoResponseBean) {
		if(resultInfoResponseBean==null) {
			return;
		}
		if(resultInfoResponseBean.requestParams.posterClass!=VisitMainActivity.class) {
			return;
		}
		if(resultInfoResponseBean.status!=0) {
			return;
		}
		// Routing is tried in order: team invite for "doc", doctor add and add error for "pat",
		// then group chat for any role. A branch returns only when its deserialized object is
		// non-null. Otherwise, or when qsobj is null, the scanned URL opens in WebViewActivity. A
		// null data opens nothing.
		ScanResultInfoResponseBean.ScanResultInfoInternalResponseBean data=resultInfoResponseBean.data;
		if(data!=null) {
			if(data.qsobj!=null) {
				JsonSerializer serializer=new JsonSerializer();
				if("doc".equals(VisitApp.getCurrentUser().getType())&&"teaminfo".equals(resultInfoResponseBean.data.qsact)) {
					final ScanResultInfoTeamAddBean bean=serializer.fromJson(resultInfoResponseBean.data.qsobj, ScanResultInfoTeamAddBean.class);
					if(bean!=null) {
						// isexist routes to a plain text screen saying the user already has a
						// team; otherwise the full invite bean goes to the invite screen.
						if(bean.isexist) {
							Intent intent = new Intent(VisitMainActivity.this,
									ScanResultActivity.class);
							intent.putExtra("result", "你目前已有加入的团队，如果想加入新团队，请先退出当前所在团队。");
							startActivity(intent);
						} else {
							Intent intent=new Intent(VisitMainActivity.this, ScanResultTeamInviteActivity.class);
							intent.putExtra("result", bean);
							startActivity(intent);
						}
						return;
					}
				}
				if("pat".equals(VisitApp.getCurrentUser().getType())&&"disadd".equals(resultInfoResponseBean.data.qsact)) {
					final ScanResultInfoDocAddBean bean=serializer.fromJson(resultInfoResponseBean.data.qsobj, ScanResultInfoDocAddBean.class);
					if(bean!=null) {
						Intent intent=new Intent(VisitMainActivity.this, ScanResultDoctorAddActivity.class);
						intent.putExtra("result", bean);
						startActivity(intent);
						return;
					}
				}
				if("pat".equals(VisitApp.getCurrentUser().getType())&&"disadderror".equals(resultInfoResponseBean.data.qsact)) {
					final String bean=serializer.fromJson(resultInfoResponseBean.data.qsobj, String.class);
					if(bean!=null) {
						Intent intent=new Intent(VisitMainActivity.this, ScanResultActivity.class);
						intent.putExtra("result", bean);
						startActivity(intent);
						return;
					}
				}
				if("groupinfo".equals(resultInfoResponseBean.data.qsact)) {
					// Only five fields are copied into the detail extra; member uids travel
					// separately as the "list" string array.
					final GroupchatDetailInternalResponseBean groupchatDetail=serializer.fromJson(resultInfoResponseBean.data.qsobj,GroupchatDetailInternalResponseBean.class);
					if(groupchatDetail!=null) {
						Intent intent=new Intent(VisitMainActivity.this, ScanResultGroupChatAddActivity.class);
						ScanResultGroupchatDetail detail=new ScanResultGroupchatDetail();
						detail.inviteflag=groupchatDetail.inviteflag;
						detail.lcount=groupchatDetail.lcount;
						detail.mname=groupchatDetail.mname;
						detail.name=groupchatDetail.name;
						detail.sid=groupchatDetail.sid;
						intent.putExtra("result", detail);
						ArrayList<String> list=new ArrayList<String>();
						for(GroupchatMemberDetailBean memberDetailBean:groupchatDetail.members) {
							list.add(memberDetailBean.uid);
						}
						intent.putStringArrayListExtra("list", list);
						startActivity(intent);
						return;
					}
				}
			}
			Intent intent = new Intent(VisitMainActivity.this,
					WebViewActivity.class);
			// requestParams.url is the scanned URL itself, because onActivityResult requested that
			// exact string.
			intent.putExtra("url", resultInfoResponseBean.requestParams.url);
			startActivity(intent);
		}
	}

	public void onEventMainThread(final UpdateCheckResponseBean bean) {
		if (bean == null) {
			return;
		}
		RequestParams requestParams = bean.requestParams;
		if (requestParams.posterClass != VisitMainActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}
		if (bean.data == null) {
			return;
		}
		// utype 0 means no update and 1 an optional update whose cancel just closes the dialog.
		// With 2 the dialog cannot be dismissed and cancel finishes this activity. Any other value
		// is ignored.
		switch (bean.data.utype) {
		case 0:
			break;
		case 1:
			final ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setTitleText("发现新版本:" + bean.data.name);
			dialog.setMessage(bean.data.descs);
			dialog.setOkButton("升级", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Opens the update link through ACTION_VIEW, whatever handler the system
					// chooses.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(bean.data.url));
					startActivity(intent);
				}
			});
			dialog.setCancelButton(R.string.exit_dialog_cancel_btn,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
			break;
		case 2:
			// 强制升级：不可取消，取消即退出
			final ConfirmDialog dialog1 = new ConfirmDialog(this);
			dialog1.setTitleText("发现新版本:" + bean.data.name);
			dialog1.setMessage(bean.data.descs);
			dialog1.setCancelable(false);
			dialog1.setOkButton("升级", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(bean.data.url));
					startActivity(intent);
				}
			});
			dialog1.setCancelButton(R.string.exit_dialog_cancel_btn,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();
							finish();
						}
					});
			dialog1.show();
			break;
		default:
			break;
		}
		
	}

	public void onEventMainThread(RequestStatusEvent requestStatusEvent) {
		if (requestStatusEvent.requestParams.posterClass != VisitMainActivity.class) {
			return;
		}
		// Status 0 shows the loading dialog, and both 1 and 2 close it. On status 2 (failure) only
		// a request whose url equals its option's msg, that is, a scanned URL, falls back to the
		// web view.
		switch (requestStatusEvent.requestStatus) {
		case 0:
			showLoadingDialog();
			break;
		case 1:
			closeLoadingDialog();
			break;
		case 2:
			closeLoadingDialog();
			// 扫描得到的URL请求失败时用网页打开
			ConfigOption configOption = requestStatusEvent.requestParams.configOption;
			if(configOption!=null&&requestStatusEvent.requestParams.url.equals(configOption.msg)) {
				Intent intent = new Intent(VisitMainActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", requestStatusEvent.requestParams.url);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	public void onEventMainThread(UserInfoResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != VisitMainActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		// Verify values 0 and 3 show the "me" badge; any other value leaves it as it was.
		switch (responseBean.data.verify) {
		case 0:
		case 3:
			meCountWarn.setVisibility(View.VISIBLE);
			break;
		}
	}

}
