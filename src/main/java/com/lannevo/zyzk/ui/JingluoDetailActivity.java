/*
 * Shows the detail screen for one record, identified by the "jluuid" intent extra, and lets the
 * user collect, share, pay for or buy it. onCreate wires the views and calls fetchAesKey, which
 * requests the detail through requestEncrypted. DetailLoadCallback.onResult then fills the title,
 * the detail text, the picture and the voice player, and shows payment hints when the content is
 * not free. Network replies come back as EventBus events; each handler drops replies whose
 * posterClass is another screen. Buying chains buy list, then consume list, then PayDialog; paying
 * chains VIP price list, then coupon count. A payment, a login or a recorded share reloads the
 * detail.
 */
package com.lannevo.zyzk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.PaySuccessEvent;
import com.lannevo.zyzk.eventbus.ShoucangRefreshEvent;
import com.lannevo.zyzk.eventbus.VoicePlayEvent;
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
import com.lannevo.zyzk.model.JingluoDetailModel;
import com.lannevo.zyzk.model.ShoucangSubmitModel;
import com.lannevo.zyzk.model.Sresults;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.LoginSuccessEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ShareUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ListAlertDialog;
import com.rennevan.visit.widget.PayDialog;
import com.rennevan.visit.widget.VipPayDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class JingluoDetailActivity extends BaseEncryptActivity<JingluoDetailModel>
{
	/**
	 * Record id taken from the intent; it is used in every request URL, share link and cache
	 * entry.
	 */
	String jluUuid;

	TextView titleView;
	TextView payTipView;
	TextView summaryView;

	LinearLayout picLayout;
	ImageView picImage;

	LinearLayout payTipLayout;

	LinearLayout payLayout;
	TextView payTitleView;
	TextView paySummaryView;
	Button payButton;

	LinearLayout buyLayout;
	TextView buyTitleView;
	TextView buySummaryView;
	Button buyButton;

	LinearLayout shareLayout;
	TextView shareTitleView;
	TextView shareSummaryView;
	Button shareButton;

	/**
	 * Created on the first successful load only and released in onDestroy.
	 */
	VoicePlayer voicePlayer;
	private VipPayDialog priceDialog;
	private PayDialog consumeDialog;
	/**
	 * Title plus detail text from the latest load, stored with a voice-cache entry when this
	 * screen's playback is reported.
	 */
	String contentText;
	/**
	 * Set by the buy-list reply and read later when the consume-list reply builds the PayDialog,
	 * so that order of replies is required.
	 */
	private List<BuyListResponseBean.BuyListInternalResponseBean> buyList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jingluo_detail, "经络明细");

		// May be null if the extra is missing; the null is then concatenated into URLs as the text
		// "null".
		jluUuid = getIntent().getStringExtra("jluuid");

		titleView = (TextView) findViewById(R.id.tv_title);
		summaryView = (TextView) findViewById(R.id.tv_summary);
		payTipView = (TextView) findViewById(R.id.tv_paytip);

		picLayout = (LinearLayout) findViewById(R.id.ll_pic);
		picImage = (ImageView) findViewById(R.id.iv_pic);
		payTipLayout=(LinearLayout) findViewById(R.id.ll_paytip);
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

		// The header search button is reused as a "more" menu; a tap first asks the server for the
		// collect status, and the menu is built in the ShoucangStatusResponseBean handler.
		searchBt.setBackgroundResource(R.drawable.icon_more);
		searchBt.setVisibility(View.VISIBLE);
		searchBt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (VisitApp.currentUser == null)
				{
					Intent intent = new Intent(JingluoDetailActivity.this, LoginActivity.class);
					startActivity(intent);
					return;
				}
				// The reply is delivered through EventBus rather than a direct callback.
				mHttpExecutor.executeGetRequest(ApiUrls.SHOUCANG_STATUS_URL + "?ruuid=" + jluUuid,
						ShoucangStatusResponseBean.class, JingluoDetailActivity.this, null);
			}
		});

		fetchAesKey();
	}

	@Override
	protected void onDestroy()
	{
		if (voicePlayer != null)
		{
			voicePlayer.release();
		}
		super.onDestroy();
	}

	// /////-----------------收藏-------------------//
	public void onEventMainThread(ShoucangStatusResponseBean response)
	{
		// EventBus hands every ShoucangStatusResponseBean to all subscribers, so replies posted
		// for other screens are ignored here.
		if (response == null || response.requestParams.posterClass != JingluoDetailActivity.class)
			return;
		if (response.status != 0)
			return;
		// Item order must match the switch below: index 0 collects or uncollects, depending on
		// data (0 means not yet collected), and index 1 shares.
		String[] items =
		{ response.data == 0 ? "收藏" : "取消收藏", "分享" };

		try
		{
			ListAlertDialog.Builder builder = new ListAlertDialog.Builder(mContext);
			builder.setItems(items, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
					case 0:
						ShoucangSubmitModel model = new ShoucangSubmitModel();
						model.rtype = "JINGLUO";
						model.ruuid = jluUuid;
						// The model passes through Gson and is sent Base64-encoded in the detail
						// field.
						String base64 = Base64.encodeToString(new Gson().toJson(model).getBytes(),
								Base64.DEFAULT);
						ShoucangChangeRequestBean bean = new ShoucangChangeRequestBean();
						bean.detail = base64;
						// The same status value picks the add or cancel endpoint; the outcome
						// arrives in the NewBaseResponseBean handler.
						String url = response.data == 0 ? ApiUrls.SHOUCANG_ADD_URL : ApiUrls.SHOUCANG_CANCEL_URL;
						mHttpExecutor.executePostRequest(url, bean, NewBaseResponseBean.class,
								JingluoDetailActivity.this, null);
						dialog.dismiss();
						break;
					case 1:
						// If no title has loaded yet, the app name is used as the share title.
						ShareUtils.shareContent(JingluoDetailActivity.this,
								TextUtils.isEmpty(titleView.getText().toString()) ? getString(R.string.app_name)
										: titleView.getText().toString(),
								ApiUrls.JINGLUO_SHARE_URL + "?uuid=" + jluUuid);
						dialog.dismiss();
						break;
					default:
						break;
					}

				}
			});
			builder.setTitle("选择操作");
			// Any exception while building or showing the dialog is caught and ignored.
			builder.create().show();
		}
		catch (Exception e)
		{

		}
	}


	private void fetchAesKey()
	{
		// A null callback result is ignored by DetailLoadCallback, so a failed load leaves the
		// views as they were.
		requestEncrypted(ApiUrls.JINGLUO_DETAIL_URL + "?jluuid=" + jluUuid, new DetailLoadCallback(this), JingluoDetailModel.class);
	}

	/**
	 * After a payment, any open price or consume dialog is closed and the detail is reloaded, so
	 * the payment hints are worked out again.
	 */
	public void onEventMainThread(PaySuccessEvent e)
	{
		if (consumeDialog != null && consumeDialog.isShowing())
		{
			consumeDialog.dismiss();
		}
		if (priceDialog != null && priceDialog.isShowing())
		{
			priceDialog.dismiss();
		}
		fetchAesKey();
	}

	/**
	 * A login can change VIP or purchase state, so the detail is reloaded.
	 */
	public void onEventMainThread(final LoginSuccessEvent e)
	{
		fetchAesKey();
	}

	/**
	 * 收藏状态改变之后的通知
	 */
	public void onEventMainThread(NewBaseResponseBean response)
	{
		if (response == null || response.requestParams.posterClass != JingluoDetailActivity.class)
			return;
		if (response.status != 0)
			return;
		// The request URL is matched exactly against each endpoint to tell collect, uncollect and
		// share-record replies apart.
		if (response.requestParams.url.equals(ApiUrls.SHOUCANG_ADD_URL))
		{
			ToastUtils.showToast(getApplicationContext(), "已收藏");
			// 发布刷新通知
			EventBus.getDefault().post(new ShoucangRefreshEvent());
		}
		if (response.requestParams.url.equals(ApiUrls.SHOUCANG_CANCEL_URL))
		{
			ToastUtils.showToast(getApplicationContext(), "已取消收藏");
			// 发布刷新通知
			EventBus.getDefault().post(new ShoucangRefreshEvent());
		}
		// A recorded share can unlock the content, so the detail is reloaded.
		if (ApiUrls.SHARE_ADD_URL.equals(response.requestParams.url))
		{
			fetchAesKey();
		}
	}

	// /////-----------VIP价格列表处理--------------//
	/**
	 * 处理返回的價格列表
	 * 
	 * @param response
	 */
	public void onEventMainThread(VipPriceListResponseBean response)
	{
		if (response == null || response.requestParams.posterClass != JingluoDetailActivity.class)
			return;
		if (response.status != 0)
			return;
		if (response.data == null || response.data.isEmpty())
		{
			return;
		}
		try
		{
			// The dialog is kept in priceDialog so that the coupon handlers and PaySuccessEvent
			// can reach it.
			priceDialog = new VipPayDialog.VipPayDialogBuilder(this).create(response.data);
			priceDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The coupon count is fetched only after the price dialog exists, and errors from this
		// request show no tip.
		ConfigOption config = new ConfigOption();
		config.showErrorTip = false;
		mHttpExecutor.executeGetRequest(ApiUrls.ZHEKOU_COUNT_URL, ZhekouCountResponseBean.class, this, config);
	}

	/**
	 * 处理优惠券数量
	 */
	public void onEventMainThread(ZhekouCountResponseBean response)
	{
		if (response == null || response.requestParams.posterClass != JingluoDetailActivity.class)
			return;
		if (response.status != 0)
			return;
		if (response.data == null)
			return;
		int zhekouCount = response.data.coupouscount;
		// A count of zero or less leaves the dialog unchanged.
		if (zhekouCount <= 0)
		{
			return;
		}
		if (priceDialog != null)
		{
			priceDialog.setCouponCount(zhekouCount);
		}
	}

	/**
	 * 处理用户所选优惠券
	 * 
	 * @param bean
	 */
	public void onEventMainThread(CouponListResponseBean.CouponListInternalResponseBean bean)
	{
		// This handler has no posterClass check; any posted coupon bean is bound to the current
		// price dialog, if there is one.
		if (priceDialog != null)
		{
			priceDialog.bindCoupon(bean);
		}
	}

	// ///-----------紫钻消费列表处理------------------//
	public void onEventMainThread(ZizuanConsumeListResponseBean bean)
	{
		if (bean == null || bean.requestParams.posterClass != JingluoDetailActivity.class)
			return;
		if (bean.status != 0)
			return;
		if (bean.data == null)
			return;
		if (bean.data.kinds == null)
			return;
		if (bean.data.yb == null)
			return;
		try
		{
			// Passes the buyList stored by the earlier buy-list reply together with the consume
			// kinds, the balance shown and the record id.
			consumeDialog = new PayDialog.PayDialogBuilder(this).create(bean.data.kinds, buyList, bean.data.yb.showyuanbao,
					jluUuid);
			consumeDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 取得購買列表
	 * 
	 * @param bean
	 */
	public void onEventMainThread(BuyListResponseBean bean)
	{
		if (bean == null || bean.requestParams.posterClass != JingluoDetailActivity.class)
			return;
		if (bean.status != 0)
			return;
		if (bean.data == null || bean.data.isEmpty())
			return;
		// Stored before the consume-list request; an empty or null list stops the chain here.
		buyList = bean.data;
		mHttpExecutor.executeGetRequest(ApiUrls.ZIZUAN_CONSUME_LIST_URL + "?btype=JINGLUO",
				ZizuanConsumeListResponseBean.class, this, null);
	}

	public void onEventMainThread(VoicePlayEvent event)
	{
		// Only playback started by this activity's own VoicePlayer is recorded in BodanCache.
		if (equals(event.owner))
		{
			BodanCache cache = new BodanCache();
			cache.name = titleView.getText().toString();
			cache.time = System.currentTimeMillis();
			cache.uuid = jluUuid;
			cache.type = 5;
			cache.content = contentText;
			DataCacheManager.getInstance(getApplicationContext()).insert(cache, BodanCache.class, false);
		}
	}


	/**
	 * Static nested class that still extends the outer class's inner ResultCallback type, so it
	 * holds the activity explicitly and reaches its views through that field.
	 */
	static class DetailLoadCallback extends BaseEncryptActivity<JingluoDetailModel>.ResultCallback<JingluoDetailModel>
	{
		final JingluoDetailActivity activity;

		DetailLoadCallback(JingluoDetailActivity activity)
		{
			// Qualified superclass constructor call that binds the inner ResultCallback superclass
			// to this activity instance.
			activity.super();
			this.activity = activity;
		}

		@Override
		public void onResult(JingluoDetailModel result)
		{
			if (result == null)
			{
				return;
			}
			this.activity.titleView.setText(result.title);
			// Example: title "A" and one detail named "X" with values ["a","b"] give a summary of
			// "【X】a b \n" and a spoken text of "A\n【X】a b \n".
			StringBuilder contentBuilder = new StringBuilder();
			contentBuilder.append(this.activity.titleView.getText());
			contentBuilder.append("\n");
			StringBuilder detailBuilder = new StringBuilder();
			if ((result.details != null) && (!result.details.isEmpty()))
			{
				for (Sresults detail : result.details)
				{
					detailBuilder.append("【");
					detailBuilder.append(detail.name);
					detailBuilder.append("】");
					if ((detail.values != null) && (!detail.values.isEmpty()))
					{
						for (String value : detail.values)
						{
							detailBuilder.append(value);
							detailBuilder.append(" ");
						}
					}
					detailBuilder.append("\n");
				}
			}
			contentBuilder.append(detailBuilder.toString());
			this.activity.summaryView.setText(detailBuilder.toString());
			this.activity.contentText = contentBuilder.toString();
			// On reloads the existing player is kept and only its content is replaced.
			if (this.activity.voicePlayer == null)
			{
				this.activity.voicePlayer = new VoicePlayer(this.activity);
				this.activity.voicePlayer.bind(
						this.activity.findViewById(R.id.layout_voice), "收听此经络明细",
						this.activity.jluUuid);
			}
			this.activity.voicePlayer.setContent(contentBuilder.toString());
			// A blank picture path hides the picture block; otherwise the image is loaded sized to
			// the screen width, and a tap opens a full view.
			if (!CommonUtils.isBlankString(result.jlrealpath))
			{
				this.activity.picLayout.setVisibility(View.VISIBLE);
				this.activity.mFinalBitmap.display(this.activity.picImage,
						CommonUtils.buildImageUrl(result.jlrealpath, VisitApp.screenWidth));
				this.activity.picImage.setOnClickListener(new PicClickListener(this, result));
			}
			else
			{
				this.activity.picLayout.setVisibility(View.GONE);
			}
			if (!result.free)
			{
				UserInfo currentUser = VisitApp.currentUser;
				// the payment hints are shown only to users who are neither VIP nor buyers
				if ((currentUser == null || !currentUser.isIsvip()) && !result.buy)
				{
					this.activity.payTipLayout.setVisibility(View.VISIBLE);
					// Each hint block is shown only when its puuid is not blank; payTipView holds
					// the tip of the last block shown.
					if (!CommonUtils.isBlankString(result.paytip.puuid))
					{
						this.activity.payLayout.setVisibility(View.VISIBLE);
						this.activity.payTipView.setText(result.paytip.tip);
						this.activity.payTitleView.setText(result.paytip.title);
						this.activity.paySummaryView.setText(!TextUtils.isEmpty(result.paytip.zztip) ? result.paytip.zztip
								: result.paytip.summary);
						this.activity.payButton.setText(result.paytip.bname);
						this.activity.payButton.setOnClickListener(new VipPriceClickListener(this));
					}
					// The share hint takes precedence; the buy hint is considered only when there
					// is no share puuid.
					if (!CommonUtils.isBlankString(result.sharetip.puuid))
					{
						this.activity.shareLayout.setVisibility(View.VISIBLE);
						this.activity.payTipView.setText(result.sharetip.tip);
						this.activity.shareTitleView.setText(result.sharetip.title);
						this.activity.shareSummaryView.setText(!TextUtils.isEmpty(result.sharetip.zztip)
								? result.sharetip.zztip : result.sharetip.summary);
						this.activity.shareButton.setText(result.sharetip.bname);
						this.activity.shareButton.setOnClickListener(new ShareClickListener(this, result));
					}
					else if (!CommonUtils.isBlankString(result.buytip.puuid))
					{
						this.activity.buyLayout.setVisibility(View.VISIBLE);
						this.activity.payTipView.setText(result.buytip.tip);
						this.activity.buyTitleView.setText(result.buytip.title);
						this.activity.buySummaryView.setText(!TextUtils.isEmpty(result.buytip.zztip) ? result.buytip.zztip
								: result.buytip.summary);
						this.activity.buyButton.setText(result.buytip.bname);
						this.activity.buyButton.setOnClickListener(new BuyClickListener(this, result));
					}
				}
				else
				{
					this.activity.payTipLayout.setVisibility(View.GONE);
				}
			}
			else
			{
				this.activity.payTipLayout.setVisibility(View.GONE);
			}
			// A browse entry is written on every successful load, reloads included.
			BrowseCache browseCache = new BrowseCache();
			browseCache.name = result.title;
			browseCache.time = System.currentTimeMillis();
			browseCache.uuid = this.activity.jluUuid;
			browseCache.type = 6;
			DataCacheManager.getInstance(this.activity.getApplicationContext()).insert(browseCache, BrowseCache.class, false);
		}
	}

	/**
	 * Pay button handler: it requires a login, then asks for VIP prices, which the
	 * VipPriceListResponseBean handler turns into a dialog.
	 */
	static class VipPriceClickListener implements View.OnClickListener
	{
		final DetailLoadCallback callback;

		VipPriceClickListener(DetailLoadCallback callback)
		{
			this.callback = callback;
		}

		public void onClick(View view)
		{
			if (VisitApp.currentUser == null)
			{
				Intent intent = new Intent(this.callback.activity, LoginActivity.class);
				this.callback.activity.startActivity(intent);
				return;
			}
			BaseActivity activity = this.callback.activity;
			String url = ApiUrls.VIP_PRICE_LIST_URL;
			Class responseClass = VipPriceListResponseBean.class;
			JingluoDetailActivity poster = this.callback.activity;
			activity.mHttpExecutor.executeGetRequest(url, responseClass, poster, null);
		}
	}

	/**
	 * Share button handler: after a successful share, ShareCallback records the share on the
	 * server.
	 */
	static class ShareClickListener implements View.OnClickListener
	{
		final DetailLoadCallback callback;
		final JingluoDetailModel model;

		ShareClickListener(DetailLoadCallback callback, JingluoDetailModel model)
		{
			this.callback = callback;
			this.model = model;
		}

		public void onClick(View view)
		{
			if (VisitApp.currentUser == null)
			{
				Intent intent = new Intent(this.callback.activity, LoginActivity.class);
				this.callback.activity.startActivity(intent);
				return;
			}
			JingluoDetailActivity activity = this.callback.activity;
			String title = this.model.title;
			String url = ApiUrls.JINGLUO_SHARE_URL + "?uuid=" + this.callback.activity.jluUuid;
			ShareCallback shareCallback = new ShareCallback(this);
			ShareUtils.shareWithListener(activity, title, url, shareCallback);
		}
	}

	/**
	 * Buy button handler: it requests the buy list for the buy hint's puuid and so starts the
	 * buy-list and consume-list chain.
	 */
	static class BuyClickListener implements View.OnClickListener
	{
		final DetailLoadCallback callback;
		final JingluoDetailModel model;

		BuyClickListener(DetailLoadCallback callback, JingluoDetailModel model)
		{
			this.callback = callback;
			this.model = model;
		}

		public void onClick(View view)
		{
			if (VisitApp.currentUser == null)
			{
				Intent intent = new Intent(this.callback.activity, LoginActivity.class);
				this.callback.activity.startActivity(intent);
				return;
			}
			JingluoDetailActivity activity = this.callback.activity;
			String url = ApiUrls.BUY_LIST_URL + "?puuid=" + this.model.buytip.puuid;
			Class responseClass = BuyListResponseBean.class;
			JingluoDetailActivity poster = this.callback.activity;
			activity.mHttpExecutor.executeGetRequest(url, responseClass, poster, null);
		}
	}
}
