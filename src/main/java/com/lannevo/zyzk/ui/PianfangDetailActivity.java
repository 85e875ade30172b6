/*
 * Shows one remedy's detail screen: it loads the record through the base class's encrypted request
 * and fills the title, body, voice player and, when the content is locked, a pay, share or buy
 * prompt. Every server reply arrives as an EventBus event on the main thread, and each handler
 * first drops replies that this screen did not post. Purchases are chained requests: buy list,
 * then consume list, then a PayDialog; the VIP path is price list, dialog, then coupon count.
 * Paying, logging in or recording a share reloads the detail so the lock state is fetched again.
 */
package com.lannevo.zyzk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.PaySuccessEvent;
import com.lannevo.zyzk.eventbus.ShoucangRefreshEvent;
import com.lannevo.zyzk.eventbus.VoicePlayEvent;
import com.lannevo.zyzk.http.requestbean.ShareAddRequestBean;
import com.lannevo.zyzk.http.requestbean.ShoucangChangeRequestBean;
import com.lannevo.zyzk.http.responsebean.BuyListResponseBean;
import com.lannevo.zyzk.http.responsebean.CouponListResponseBean;
import com.lannevo.zyzk.http.responsebean.ShoucangStatusResponseBean;
import com.lannevo.zyzk.http.responsebean.VipPriceListResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhekouCountResponseBean;
import com.lannevo.zyzk.http.responsebean.ZizuanConsumeListResponseBean;
import com.lannevo.zyzk.iflytek.VoicePlayer;
import com.lannevo.zyzk.model.BodanCache;
import com.lannevo.zyzk.model.BrowseCache;
import com.lannevo.zyzk.model.PianfangDetailModel;
import com.lannevo.zyzk.model.ShoucangSubmitModel;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.LoginSuccessEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ShareUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ListAlertDialog;
import com.rennevan.visit.widget.PayDialog;
import com.rennevan.visit.widget.VipPayDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class PianfangDetailActivity extends BaseEncryptActivity<PianfangDetailModel> {
	TextView titleView;
	TextView summaryView;
	TextView payTipView;
	TextView payTitleView;
	TextView paySummaryView;
	LinearLayout payTipLayout;
	Button payButton;

	LinearLayout payLayout;
	LinearLayout buyLayout;
	TextView buyTitleView;
	TextView buySummaryView;
	Button buyButton;

	LinearLayout shareLayout;
	TextView shareTitleView;
	TextView shareSummaryView;
	Button shareButton;
	/**
	 * Record id taken from the "pmuuid" extra; it is used as ruuid for favorites and shares, as
	 * the voice and cache uuid, and in the detail and share URLs.
	 */
	String detailUuid;
	/**
	 * Set by the BuyListResponseBean handler before it requests the consume list, so it holds a
	 * value by the time the PayDialog is built from that reply.
	 */
	private List<BuyListResponseBean.BuyListInternalResponseBean> buyList;
	
	VoicePlayer voicePlayer;
	/**
	 * Title and body joined by a newline, kept so a voice-play event can store the text that was
	 * read aloud.
	 */
	String contentText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fangji_detail, "秘方明细");
		// A missing extra leaves this null, and every request below then carries that null in its
		// URL.
		detailUuid = getIntent().getStringExtra("pmuuid");
		titleView = (TextView) findViewById(R.id.tv_title);
		summaryView = (TextView) findViewById(R.id.tv_summary);
		payTipView = (TextView) findViewById(R.id.tv_paytip);
		payTipLayout = (LinearLayout) findViewById(R.id.ll_paytip);
		payLayout = (LinearLayout) findViewById(R.id.ll_pay);
		payTitleView = (TextView) findViewById(R.id.tv_paytitle);
		paySummaryView = (TextView) findViewById(R.id.tv_paysummay);
		payButton = (Button) findViewById(R.id.bt_pay);

		buyLayout = (LinearLayout) findViewById(R.id.ll_buy);
		buyTitleView = (TextView) findViewById(R.id.tv_buytitle);
		buySummaryView = (TextView) findViewById(R.id.tv_buysummay);
		buyButton = (Button) findViewById(R.id.bt_buy);

		shareLayout = (LinearLayout) findViewById(R.id.ll_share);
		shareTitleView = (TextView) findViewById(R.id.tv_sharetitle);
		shareSummaryView = (TextView) findViewById(R.id.tv_sharesummay);
		shareButton = (Button) findViewById(R.id.bt_share);
		// The shared toolbar button becomes a "more" menu whose options depend on the current
		// favorite status, so that status is fetched on each tap.
		searchBt.setBackgroundResource(R.drawable.icon_more);
		searchBt.setVisibility(View.VISIBLE);
		searchBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Favorites are per user, so a signed-out user is sent to login instead and no
				// request is made.
				if (VisitApp.currentUser==null){
					Intent intent=new Intent(PianfangDetailActivity.this, LoginActivity.class);
					startActivity(intent);
					return;
				}
				mHttpExecutor.executeGetRequest(ApiUrls.SHOUCANG_STATUS_URL+"?ruuid="
						+ detailUuid, ShoucangStatusResponseBean.class, PianfangDetailActivity.this, null);
			}
		});
		// First load; the same call reloads the screen after payment, login or a recorded share.
		fetchAesKey();
	}

	@Override
	protected void onDestroy() {
		if (voicePlayer!=null) {
			voicePlayer.release();
		}
		super.onDestroy();
	}

	public void onEventMainThread(ShoucangStatusResponseBean response) {
		// Replies are broadcast to every subscriber, so one posted by another screen is ignored
		// here.
		if (response == null || response.requestParams.posterClass!=PianfangDetailActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		final ShoucangStatusResponseBean status=response;
		// data 0 means not yet a favorite, so item 0 reads "收藏" (add); any other value offers
		// cancel. The same test picks the URL when the item is tapped.
		String items[] = new String [] {status.data==0?"收藏":"取消收藏","分享"};
		try {
			ListAlertDialog.Builder builder = new ListAlertDialog.Builder(mContext);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					switch (which) {
						case 0:
							final ShoucangSubmitModel shoucang=new ShoucangSubmitModel();
							shoucang.rtype="PFMF";
							shoucang.ruuid=detailUuid;
							String json = new Gson().toJson(shoucang);
							// The favorite model goes to the server as Base64 of its Gson JSON in
							// the detail field; Base64.DEFAULT also inserts line breaks into long
							// output.
							String detail = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
							ShoucangChangeRequestBean requestBean=new ShoucangChangeRequestBean();
							requestBean.detail=detail;
							String url=status.data==0?ApiUrls.SHOUCANG_ADD_URL:ApiUrls.SHOUCANG_CANCEL_URL;
							mHttpExecutor.executePostRequest(url,
									requestBean, NewBaseResponseBean.class, PianfangDetailActivity.this, null);
							dialog.dismiss();
							break;
						case 1:
							// Before the detail has loaded the title view is empty, so the app
							// name is shared as the title.
							ShareUtils.shareContent(PianfangDetailActivity.this,TextUtils.isEmpty(titleView.getText().toString()) ?
									getString(R.string.app_name):titleView.getText().toString(), ApiUrls.PIANFANG_SHARE+
									"?uuid=" + detailUuid);
							dialog.dismiss();
							break;
					}
				}
			});
			builder.setTitle("选择操作");
			builder.create().show();
		} catch (Exception e) {
		}
	}

	/**
	 * Receives the decrypted record from requestEncrypted and may run several times, once per
	 * reload.
	 */
	class DetailCallback extends ResultCallback<PianfangDetailModel> {

		@Override
		public void onResult(final PianfangDetailModel result) {
			if (result == null) {
				return;
			}
			titleView.setText(result.pmname);
			// For pmname "A" and detail "B", the summary view shows "B" while contentText and the
			// voice player get "A\nB".
			StringBuilder sb1=new StringBuilder();
			sb1.append(titleView.getText());
			sb1.append("\n");
			StringBuilder sb2=new StringBuilder();
			sb2.append(result.detail);
			sb1.append(sb2.toString());
			summaryView.setText(sb2.toString());
			contentText=sb1.toString();
			// The player is bound once; later reloads only replace its text, so the voice view is
			// not bound twice.
			if (voicePlayer==null) {
				voicePlayer=new VoicePlayer(PianfangDetailActivity.this);
				voicePlayer.bind(findViewById(R.id.layout_voice),"收听此秘方",detailUuid);
			}
			voicePlayer.setContent(sb1.toString());
			// The prompt block stays hidden when the record is free, the user is VIP or it was
			// bought; a signed-out user counts as not VIP.
			if (result.free
					|| (VisitApp.currentUser != null && VisitApp.currentUser
							.isIsvip()) || result.buy) {
				payTipLayout.setVisibility(View.GONE);
			} else {
				payTipLayout.setVisibility(View.VISIBLE);
				// Each prompt shows only when the server gives it a non-blank puuid.
				if(!CommonUtils.isBlankString(result.paytip.puuid)) {
					payLayout.setVisibility(View.VISIBLE);
					payTipView.setText(result.paytip.tip);
					payTitleView.setText(result.paytip.title);
					// When zztip is non-empty it is shown in place of summary; the share and buy
					// prompts follow the same rule.
					paySummaryView.setText(!TextUtils.isEmpty(result.paytip.zztip) ? result.paytip.zztip
							: result.paytip.summary);
					payButton.setText(result.paytip.bname);
					payButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (VisitApp.currentUser==null){
								Intent intent=new Intent(PianfangDetailActivity.this, LoginActivity.class);
								startActivity(intent);
								return;
							}
							// The VIP price reply opens the VipPayDialog in its handler below.
							mHttpExecutor.executeGetRequest(ApiUrls.VIP_PRICE_LIST_URL,
									VipPriceListResponseBean.class, PianfangDetailActivity.this, null);
						}

					});
				}
				// Share and buy are exclusive: the buy prompt is set up only when the share prompt
				// has no puuid.
				if(!CommonUtils.isBlankString(result.sharetip.puuid)){
					shareLayout.setVisibility(View.VISIBLE);
					// The tip text set here replaces the pay tip text written above, so the last
					// prompt shown decides payTipView.
					payTipView.setText(result.sharetip.tip);
					shareTitleView.setText(result.sharetip.title);
					shareSummaryView.setText(!TextUtils.isEmpty(result.sharetip.zztip)?result.sharetip.zztip
							:result.sharetip.summary);
					shareButton.setText(result.sharetip.bname);
					shareButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (VisitApp.currentUser==null){
								Intent intent=new Intent(PianfangDetailActivity.this, LoginActivity.class);
								startActivity(intent);
								return;
							}
							ShareUtils.shareWithListener(PianfangDetailActivity.this, result.pmname,
									ApiUrls.PIANFANG_SHARE+ "?uuid=" + detailUuid,
									new PlatformActionListener() {
										@Override
										public void onCancel(Platform platform, int action) { 
										}

										@Override
										public void onComplete(Platform platform,
												int action, HashMap<String, Object> data) {
											// A share completed on the platform is recorded on the
											// server; that reply's handler then reloads the
											// detail.
											ShareAddRequestBean requestBean=new ShareAddRequestBean();
											requestBean.puuid=result.sharetip.puuid;
											requestBean.ruuid=detailUuid;
											mHttpExecutor.executePostRequest(ApiUrls.SHARE_ADD_URL,
													requestBean, NewBaseResponseBean.class, PianfangDetailActivity.this, null);
										}

										@Override
										public void onError(Platform platform,
												int action, Throwable throwable) { 
										}
									});
						}
					});
				}else if (!CommonUtils.isBlankString(result.buytip.puuid)) {
					buyLayout.setVisibility(View.VISIBLE);
					payTipView.setText(result.buytip.tip);
					buyTitleView.setText(result.buytip.title);
					buySummaryView.setText(!TextUtils.isEmpty(result.buytip.zztip) ? result.buytip.zztip
							: result.buytip.summary);
					buyButton.setText(result.buytip.bname);
					buyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (VisitApp.currentUser==null){
								Intent intent=new Intent(PianfangDetailActivity.this, LoginActivity.class);
								startActivity(intent);
								return;
							}
							// Starts the purchase chain; the reply is handled by the
							// BuyListResponseBean handler.
							mHttpExecutor.executeGetRequest(ApiUrls.BUY_LIST_URL
											+ "?puuid=" + result.buytip.puuid,
									BuyListResponseBean.class, PianfangDetailActivity.this,
									null);
						}
					});
				}
			}

			// Each successful load also writes a browse history entry of type 5 for this record,
			// stamped with the current time.
			BrowseCache cache=new BrowseCache();
			cache.name=result.pmname;
			cache.time=System.currentTimeMillis();
			cache.uuid=detailUuid;
			cache.type= 5;
			DataCacheManager.getInstance(getApplicationContext()).insert(cache,BrowseCache.class,false);
		}
	}

	/**
	 * Requests the detail for detailUuid through the base class's encrypted request, with
	 * DetailCallback handling the decrypted result.
	 */
	private void fetchAesKey() {
		String url=ApiUrls.PIANFANG_DETAIL+"?pmuuid="+detailUuid;
		requestEncrypted(url, new DetailCallback(), PianfangDetailModel.class);
	}

	/**
	 * Any open payment dialog is closed before the reload, which fetches the new buy or VIP state.
	 */
	public void onEventMainThread(PaySuccessEvent event) {
		if (zizuanDialog !=null && zizuanDialog.isShowing()) {
			zizuanDialog.dismiss();
		}
		if (vipPriceDialog !=null && vipPriceDialog.isShowing()) {
			vipPriceDialog.dismiss();
		}
		fetchAesKey();
	}

	/**
	 * The lock state depends on the user, so it is fetched again after login.
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		fetchAesKey();
	}

	/**
	 * One handler serves favorite add, favorite cancel and share record replies, and tells them
	 * apart by the request URL.
	 */
	public void onEventMainThread(NewBaseResponseBean response) {
		if (response == null || response.requestParams.posterClass!=PianfangDetailActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		if (response.requestParams.url.equals(ApiUrls.SHOUCANG_ADD_URL))//收藏
		{
			ToastUtils.showToast(getApplicationContext(), "已收藏");
			// The refresh event is posted so other screens can reload their favorite lists.
			EventBus.getDefault().post(new ShoucangRefreshEvent());
		}
		if (response.requestParams.url.equals(ApiUrls.SHOUCANG_CANCEL_URL))//取消收藏
		{
			ToastUtils.showToast(getApplicationContext(), "已取消收藏");
			EventBus.getDefault().post(new ShoucangRefreshEvent());
		}
		if (ApiUrls.SHARE_ADD_URL.equals(response.requestParams.url)) {
			fetchAesKey();
		}
	}
	/**
	 * Held so the coupon count, the coupon choice and a payment success can reach the open dialog.
	 */
	private VipPayDialog vipPriceDialog;
	public void onEventMainThread(VipPriceListResponseBean response) {
		if (response == null || response.requestParams.posterClass!=PianfangDetailActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		final List<VipPriceListResponseBean.VipPriceListInternalResponseBean> vipPriceList=response.data;
		if (vipPriceList ==null || vipPriceList.isEmpty()) {
			return;
		}
		try {
			// The dialog is built from the whole price list; an empty or null list returns above
			// and opens nothing.
			vipPriceDialog = new VipPayDialog.VipPayDialogBuilder(this).create(response.data);
			vipPriceDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The coupon count is a side request made only after the dialog is shown, and its error
		// tip is turned off.
		ConfigOption configOption=new ConfigOption();
		configOption.showErrorTip =false;
		mHttpExecutor.executeGetRequest(ApiUrls.ZHEKOU_COUNT_URL,
				ZhekouCountResponseBean.class, PianfangDetailActivity.this, configOption);
	}

	public void onEventMainThread(ZhekouCountResponseBean response) {
		if (response == null || response.requestParams.posterClass!=PianfangDetailActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		ZhekouCountResponseBean.ZhekouCountInternalResponseBean result=response.data;
		if (result==null) {
			return;
		}
		// A count of zero or less leaves the dialog unchanged.
		final int couponCount=result.coupouscount;
		if (couponCount<=0) {
			return;
		}
		if (vipPriceDialog!=null) {
			vipPriceDialog.setCouponCount(couponCount);
		}
	}

	/**
	 * This handler has no poster check: any coupon item posted while a VIP dialog exists is bound
	 * to it.
	 */
	public void onEventMainThread(CouponListResponseBean.CouponListInternalResponseBean response) {
		if (vipPriceDialog!=null) {
			vipPriceDialog.bindCoupon(response);
		}
	}
	/**
	 * Payment dialog for the buy path, dismissed on PaySuccessEvent.
	 */
	private PayDialog zizuanDialog;
	public void onEventMainThread(ZizuanConsumeListResponseBean response) {
		if (response == null || response.requestParams.posterClass!=PianfangDetailActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		ZizuanConsumeListResponseBean.ZizuanConsumeListInternalResponseBean result=response.data;
		// Without kinds or balance data no dialog can be built, so the chain stops here.
		if (result ==null 
				|| result.kinds == null 
				|| result.yb==null) {
			return;
		}
		try {
			// Combines the consume options from this reply with the buyList stored by the previous
			// step.
			zizuanDialog = new PayDialog.PayDialogBuilder(this).create(response.data.kinds,buyList,
					result.yb.showyuanbao,detailUuid);
			zizuanDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(BuyListResponseBean response) {
		if (response == null || response.requestParams.posterClass!=PianfangDetailActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		if(response.data==null ||response.data.isEmpty()){
			return;
		}
		// Stored first because the consume list reply that builds the dialog needs it.
		buyList=response.data;
		mHttpExecutor.executeGetRequest(ApiUrls.ZIZUAN_CONSUME_LIST_URL+"?btype=PFMF",
				ZizuanConsumeListResponseBean.class, PianfangDetailActivity.this, null);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(VoicePlayEvent event) {
		// Only a play event owned by this activity is saved, as a play-list entry of type 4 with
		// the title and contentText.
		if (equals(event.owner)) {
			BodanCache cache=new BodanCache();
			cache.name=titleView.getText().toString();
			cache.time=System.currentTimeMillis();
			cache.uuid=detailUuid;
			cache.type=4;
			cache.content=contentText;
			DataCacheManager.getInstance(getApplicationContext()).insert(cache,BodanCache.class,false);
		}
	}
}
