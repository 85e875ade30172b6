/*
 * Shows one detail record identified by the auuid intent extra, renders each inner details list as
 * a view, and offers pay, share or buy sections when the content is not unlocked. The detail is
 * requested through requestEncrypted and arrives in DetailCallback.onResult, which fills the
 * views, feeds the voice player and wires the offer buttons to the listener classes. Most other
 * server replies arrive through onEventMainThread handlers, which drop beans posted by other
 * classes or carrying a non-zero status. Buying chains buy list, consumption list and pay dialog.
 * Payment success, login and a recorded share each refetch the detail.
 */
package com.lannevo.zyzk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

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
import com.lannevo.zyzk.model.ShoucangSubmitModel;
import com.lannevo.zyzk.model.Sresults;
import com.lannevo.zyzk.model.YianDetailModel;
import common.http.api.config.ApiUrls;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.LoginSuccessEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ShareUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ListAlertDialog;
import com.rennevan.visit.widget.PayDialog;
import com.rennevan.visit.widget.VipPayDialog;

import de.greenrobot.event.EventBus;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;
import java.util.List;

/**
 * mHttpExecutor, mContext, searchBt and requestEncrypted are not declared here and come through
 * BaseEncryptActivity, typed to YianDetailModel for the detail result.
 */
public class YianDetailActivity extends
		BaseEncryptActivity<YianDetailModel> {
	/**
	 * Read from the auuid extra and used in the detail, favourite-status and share URLs and in the
	 * favourite and share-add bodies; if the extra is missing it is null and the concatenated URLs
	 * carry the text null.
	 */
	String yianUuid;
	/**
	 * Filled by DetailCallback from the detail title; until then the share menu item falls back to
	 * the app name.
	 */
	String yianTitle;
	/**
	 * Text built by DetailCallback for the voice player, copied into the BodanCache entry when
	 * this page's voice playback event arrives.
	 */
	String contentText;
	/**
	 * Created once on the first detail result and released in onDestroy.
	 */
	VoicePlayer voicePlayer;
	/**
	 * Holds one inflated item view per inner details list.
	 */
	LinearLayout contentContainer;

	/**
	 * Shared tip line: the pay, share and buy branches all write to it, so the last branch that
	 * runs decides the text.
	 */
	TextView payTipView;

	LinearLayout payLayout;
	TextView payTitleView;
	TextView paySummaryView;
	Button payButton;

	LinearLayout buyLayout;//购买
	TextView buyTitleView;
	TextView buySummaryView;
	Button buyButton;

	LinearLayout shareLayout;//分享
	TextView shareTitleView;
	TextView shareSummaryView;
	Button shareButton;

	/**
	 * Parent of the pay, share and buy sections; hidden when the record is free, the user is VIP
	 * or the record was bought.
	 */
	LinearLayout payTipLayout;

	/**
	 * 购买列表
	 */
	private List<BuyListResponseBean.BuyListInternalResponseBean> buyList;
	/**
	 * Built from the consumption list reply together with buyList, the last non-empty buy list
	 * stored above; dismissed on PaySuccessEvent.
	 */
	private PayDialog zizuanDialog;
	/**
	 * Built from the VIP price list; the later coupon count and coupon list events update it only
	 * while this field is non-null.
	 */
	private VipPayDialog couponDialog;

	/**
	 * Binds the views and the more-menu button before starting the detail fetch, since
	 * DetailCallback writes into these view fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yian_detail, "医案明细");
		yianUuid = getIntent().getStringExtra("auuid");

		payLayout=findViewById(R.id.ll_pay);
		payTitleView=findViewById(R.id.tv_paytitle);
		paySummaryView=findViewById(R.id.tv_paysummay);
		payButton=findViewById(R.id.bt_pay);

		buyLayout=findViewById(R.id.ll_buy);
		buyTitleView=findViewById(R.id.tv_buytitle);
		buySummaryView=findViewById(R.id.tv_buysummay);
		buyButton=findViewById(R.id.bt_buy);

		shareLayout=findViewById(R.id.ll_share);
		shareTitleView=findViewById(R.id.tv_sharetitle);
		shareSummaryView=findViewById(R.id.tv_sharesummay);
		shareButton=findViewById(R.id.bt_share);

		payTipLayout=findViewById(R.id.ll_paytip);

		contentContainer = (LinearLayout) findViewById(R.id.ll_container);
		payTipView=findViewById(R.id.tv_paytip);

		// The inherited searchBt is turned into a more-menu button that first asks the server for
		// the favourite status.
		searchBt.setBackgroundResource(R.drawable.icon_more);
		searchBt.setVisibility(View.VISIBLE);
		searchBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (VisitApp.currentUser==null){
					Intent intent = new Intent(YianDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					// The reply is handled by onEventMainThread(ShoucangStatusResponseBean), which
					// builds the action list.
					mHttpExecutor.executeGetRequest(ApiUrls.SHOUCANG_STATUS_URL + "?ruuid="+yianUuid,
							ShoucangStatusResponseBean.class, YianDetailActivity.this, null);
				}
			}
		});

		fetchAesKey();
	}

	/**
	 * The voice player is null when no detail result ever arrived, so it is released only if it
	 * exists.
	 */
	@Override
	protected void onDestroy() {
		if (null != voicePlayer) {
			voicePlayer.release();
		}
		super.onDestroy();

	}

	/**
	 * Builds a two-item action list from the favourite status: data 0 means not favourited, so
	 * item 0 reads 收藏; any other value turns it into 取消收藏. Item 1 is always share.
	 */
	public void onEventMainThread(ShoucangStatusResponseBean responseBean) {
		if (responseBean == null || responseBean.requestParams.posterClass != YianDetailActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		final String[] items = new String[]{responseBean.data == 0 ? "收藏" : "取消收藏", "分享"};
		// Final copy so the anonymous click listener can read the status later, when an item is
		// tapped.
		final ShoucangStatusResponseBean moreStatusResponse = responseBean;
		// Any exception while building or showing the dialog is swallowed, and the menu simply
		// does not appear.
		try {
			ListAlertDialog.Builder dialogBuilder = new ListAlertDialog.Builder(mContext);
			dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 0:
							if (VisitApp.currentUser==null){
								Intent intent = new Intent(YianDetailActivity.this, LoginActivity.class);
								startActivity(intent);
							} else {
								// The body is the JSON of rtype YIAN plus ruuid, Base64-encoded
								// from the platform-default-charset bytes into detail; add and
								// cancel send the same body and differ only in URL.
								ShoucangSubmitModel l=new ShoucangSubmitModel();
								l.rtype= "YIAN";
								l.ruuid=yianUuid;
								String info=new Gson().toJson(l);

								String chanpinShoucangEncodeDetail = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
								ShoucangChangeRequestBean shoucangChangeRequestBean = new ShoucangChangeRequestBean();
								shoucangChangeRequestBean.detail = chanpinShoucangEncodeDetail;
								String url = ApiUrls.SHOUCANG_ADD_URL;
								if (moreStatusResponse.data != 0) {
									// 已经收藏,取消收藏
									url = ApiUrls.SHOUCANG_CANCEL_URL;
								}
								// The URL chosen here is what
								// onEventMainThread(NewBaseResponseBean) compares to pick the
								// toast.
								mHttpExecutor.executePostRequest(url, shoucangChangeRequestBean,
										NewBaseResponseBean.class, YianDetailActivity.this, null);
								dialog.dismiss();
							}
							break;
						case 1:
							ShareUtils.shareContent(YianDetailActivity.this, TextUtils.isEmpty(yianTitle) ? getString(R.string.app_name) : yianTitle,
									ApiUrls.YIAN_SHARE_URL + "?uuid=" + yianUuid);
							dialog.dismiss();
							break;
						default:
							break;
					}
				}

			});
			dialogBuilder.setTitle("选择操作");
			ListAlertDialog moreDialog = dialogBuilder.create();
			moreDialog.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Requests the detail for yianUuid through requestEncrypted, with DetailCallback.onResult
	 * rendering the reply. Called on create, after payment, after login and after a recorded
	 * share, so each call refreshes the content and the offer sections.
	 */
	private void fetchAesKey() {
		requestEncrypted(ApiUrls.YIAN_DETAIL_URL + "?auuid=" + yianUuid,
				new DetailCallback(this), YianDetailModel.class);
	}

	/**
	 * Closes whichever pay dialog is open, then refetches the detail so the page reflects the
	 * purchase.
	 */
	public void onEventMainThread(PaySuccessEvent event) {
		if (zizuanDialog!=null &&zizuanDialog.isShowing()){
			zizuanDialog.dismiss();
		}
		if (couponDialog !=null &&couponDialog.isShowing()){
			couponDialog.dismiss();
		}
		fetchAesKey();
	}

	/**
	 * 登录
	 * @param event
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		// Refetch so that the newly signed-in user's VIP state and purchases decide which offers
		// are shown.
		fetchAesKey();
	}

	/**
	 * One reply type serves favourite add, favourite cancel and share add, told apart by the
	 * request URL. Favourite changes show a toast and post ShoucangRefreshEvent, and a share add
	 * refetches the detail.
	 */
	public void onEventMainThread(NewBaseResponseBean responseBean) {
		if (responseBean == null || responseBean.requestParams.posterClass != YianDetailActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		// Exact equality works because these three requests are posted to the bare constants
		// without a query string.
		if (responseBean.requestParams.url.equals(ApiUrls.SHOUCANG_ADD_URL)) {
			ToastUtils.showToast(getApplicationContext(), "已收藏");
			EventBus.getDefault().post(new ShoucangRefreshEvent());
		}
		if (responseBean.requestParams.url.equals(ApiUrls.SHOUCANG_CANCEL_URL)) {
			ToastUtils.showToast(getApplicationContext(), "已取消收藏");
			EventBus.getDefault().post(new ShoucangRefreshEvent());
		}
		if (ApiUrls.SHARE_ADD_URL.equals(responseBean.requestParams.url)){
			fetchAesKey();
		}
	}

	/**
	 * Reply to the pay button request; an empty or missing price list ends here without a dialog.
	 */
	public void onEventMainThread(VipPriceListResponseBean responseBean) {
		if (responseBean == null || responseBean.requestParams.posterClass != YianDetailActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		List<VipPriceListResponseBean.VipPriceListInternalResponseBean> data = responseBean.data;
		if (data == null || data.isEmpty()) {
			return;
		}

		// If create throws, couponDialog keeps its previous value, and the count request below
		// still runs.
		try {
			couponDialog=new VipPayDialog.VipPayDialogBuilder(this).create(responseBean.data);
			couponDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The discount count is requested only after the dialog exists, so its reply has a dialog
		// to update; showErrorTip is turned off for this call.
		ConfigOption option = new ConfigOption();
		option.showErrorTip = false;
		mHttpExecutor.executeGetRequest(ApiUrls.ZHEKOU_COUNT_URL, ZhekouCountResponseBean.class, this, option );
	}

	/**
	 * 优惠券数量返回
	 * @param responseBean
	 */
	public void onEventMainThread(ZhekouCountResponseBean responseBean) {
		// Only a positive count reaches the VIP dialog; zero, a negative count or missing data
		// leave it untouched, as does a null couponDialog.
		if (responseBean == null || responseBean.requestParams.posterClass != YianDetailActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		ZhekouCountResponseBean.ZhekouCountInternalResponseBean data = responseBean.data;
		if (data==null){
			return;
		}

		int couponCount = data.coupouscount;
		if (couponCount <=0){
			return;
		}
		if (couponDialog != null) {
			couponDialog.setCouponCount(couponCount);
		}
	}

	/**
	 * 优惠券列表
	 * @param couponList
	 */
	public void onEventMainThread(CouponListResponseBean.CouponListInternalResponseBean couponList) {
		// This handler has no poster or status check, so every posted coupon list bean is bound to
		// the current VIP dialog.
		if (couponDialog != null) {
			couponDialog.bindCoupon(couponList);
		}
	}

	/**
	 * Last step of the buy chain: the consumption kinds, the stored buyList and the yb.showyuanbao
	 * value build the pay dialog. Replies missing data, kinds or yb are dropped.
	 */
	public void onEventMainThread(ZizuanConsumeListResponseBean responseBean) {
		if (responseBean == null || responseBean.requestParams.posterClass != YianDetailActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		ZizuanConsumeListResponseBean.ZizuanConsumeListInternalResponseBean data = responseBean.data;
		if (data == null || data.kinds == null || data.yb == null) {
			return;
		}
		try {
			zizuanDialog = new PayDialog.PayDialogBuilder(this).create(responseBean.data.kinds, buyList, responseBean.data.yb.showyuanbao, yianUuid);
			zizuanDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 购买列表
	 * @param responseBean
	 */
	public void onEventMainThread(BuyListResponseBean responseBean) {
		// Reply to the buy button: a non-empty list is stored in buyList before the consumption
		// list for btype YIAN is requested, and an empty list ends the chain without a dialog.
		if (responseBean == null || responseBean.requestParams.posterClass != YianDetailActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		List<BuyListResponseBean.BuyListInternalResponseBean> data = responseBean.data;
		if (data == null || data.isEmpty()) {
			return;
		}
		buyList=responseBean.data;
		//发起资钻消耗列表请求
		mHttpExecutor.executeGetRequest(ApiUrls.ZIZUAN_CONSUME_LIST_URL + "?btype=YIAN", ZizuanConsumeListResponseBean.class, this, null);
	}

	/**
	 * Only this page's own voice event counts; it saves the title, uuid and built text as a
	 * BodanCache entry stamped with the current time and type 2.
	 */
	public void onEventMainThread(VoicePlayEvent event) {
		if (this.equals(event.owner)) {
			BodanCache sourceCache = new BodanCache();
			sourceCache.name = yianTitle;
			sourceCache.time = System.currentTimeMillis();
			sourceCache.uuid = yianUuid;
			sourceCache.type = 2;
			sourceCache.content = contentText;
			DataCacheManager.getInstance(getApplicationContext()).insert(
					sourceCache, BodanCache.class, false);
		}
	}

    /**
     * Callback for the detail request. Being static, it reaches the activity only through owner;
     * PayClickListener and the nested listeners keep this callback and read owner from it.
     */
    static class DetailCallback extends BaseEncryptActivity<YianDetailModel>.ResultCallback<YianDetailModel> {

        final YianDetailActivity owner;

        DetailCallback(YianDetailActivity owner) {
            // ResultCallback is an inner class of BaseEncryptActivity, so the qualified
            // owner.super() supplies the enclosing instance its constructor needs.
            owner.super();
            this.owner = owner;
        }

        @Override
        public void onResult(YianDetailModel resultData) {
            // A null result leaves the page exactly as it was.
            if (resultData == null) {
                return;
            }
            // Collects the spoken text: for each inner list its title line, then its content
            // lines, then a blank line.
            StringBuilder contentParser = new StringBuilder();
            owner.yianTitle = resultData.title;
            List<List<Sresults>> details = resultData.details;
            if (details != null && !details.isEmpty()) {
                // Views are cleared only when new details exist; a null or empty details list
                // keeps the previous views.
                owner.contentContainer.removeAllViews();
                int index = 1;
                for (List<Sresults> detail : resultData.details) {
                    StringBuilder content = new StringBuilder();
                    View view = LayoutInflater.from(owner).inflate(
                            R.layout.item_yian_detail, null);
                    TextView titleView = (TextView) view.findViewById(R.id.tv_title);
                    TextView summaryView = (TextView) view
                            .findViewById(R.id.tv_summary);
                    // With three inner lists the titles read the record title, 第2次问诊 and 第3次问诊.
                    if (index > 1) {
                        titleView.setText("第" + index + "次问诊");
                    } else {
                        titleView.setText(resultData.title);
                        // Written only on the first pass, so one result adds one browse entry
                        // however many inner lists it has.
                        BrowseCache sourceCache = new BrowseCache();
                        sourceCache.name = resultData.title;
                        sourceCache.time = System.currentTimeMillis();
                        sourceCache.uuid = owner.yianUuid;
                        sourceCache.type = 2;
                        DataCacheManager.getInstance(owner.getApplicationContext())
                                .insert(sourceCache, BrowseCache.class, false);
                    }
                    contentParser.append(titleView.getText());
                    contentParser.append("\n");
                    // Each Sresults becomes one line: name X with values [a, b] yields 【X】a b
                    // followed by a newline, every value trailed by one space; null or empty
                    // values leave only the bracketed name.
                    for (Sresults sources : detail) {
                        content.append("【");
                        content.append(sources.name);
                        content.append("】");
                        if (sources.values != null
                                && !sources.values.isEmpty()) {
                            for (String source : sources.values) {
                                content.append(source);
                                content.append(" ");
                            }
                        }
                        content.append("\n");
                    }
                    index++;
                    summaryView.setText(content.toString());
                    contentParser.append(content);
                    contentParser.append("\n");
                    owner.contentContainer.addView(view);
                }
            }
            // The player is created and bound once; later results only replace its content.
            if (owner.voicePlayer == null) {
                owner.voicePlayer = new VoicePlayer(
                        owner);
                owner.voicePlayer.bind(owner
                        .findViewById(R.id.layout_voice), "收听此医案", owner.yianUuid);
            }
            owner.voicePlayer.setContent(contentParser.toString());
            owner.contentText = contentParser.toString();

            UserInfo userInfo = VisitApp.currentUser;
            // Free, VIP or already bought hides the whole offer area; otherwise each section is
            // shown only when its puuid is not blank.
            if (resultData.free || (userInfo !=null &&userInfo.isIsvip()) ||resultData.buy) {
                owner.payTipLayout.setVisibility(View.GONE);
            } else {
                owner.payTipLayout.setVisibility(View.VISIBLE);
                // For each section, zztip replaces summary as the description whenever zztip is
                // not empty.
                if (!CommonUtils.isBlankString(resultData.paytip.puuid)) {
                    owner.payLayout.setVisibility(View.VISIBLE);
                    owner.payTipView.setText(resultData.paytip.tip);
                    owner.payTitleView.setText(resultData.paytip.title);
                    owner.paySummaryView.setText(!TextUtils.isEmpty(resultData.paytip.zztip)?resultData.paytip.zztip:resultData.paytip.summary);
                    owner.payButton.setText(resultData.paytip.bname);
                    owner.payButton.setOnClickListener(new PayClickListener(this));
                }
                // Share and buy are exclusive: the buy section is considered only when sharetip
                // has a blank puuid. Either one overwrites the pay tip in payTipView.
                if (!CommonUtils.isBlankString(resultData.sharetip.puuid)) {
                    owner.shareLayout.setVisibility(View.VISIBLE);
                    owner.payTipView.setText(resultData.sharetip.tip);
                    owner.shareTitleView.setText(resultData.sharetip.title);
                    owner.shareSummaryView.setText(!TextUtils.isEmpty(resultData.sharetip.zztip)?resultData.sharetip.zztip:resultData.sharetip.summary);
                    owner.shareButton.setText(resultData.sharetip.bname);
                    // The model is kept so that the share result listener can read sharetip.puuid
                    // after the share completes.
                    owner.shareButton.setOnClickListener(new ShareClickListener(this, resultData));
                }else if (!CommonUtils.isBlankString(resultData.buytip.puuid)){
                    owner.buyLayout.setVisibility(View.VISIBLE);
                    owner.payTipView.setText(resultData.buytip.tip);
                    owner.buyTitleView.setText(resultData.buytip.title);
                    owner.buySummaryView.setText(!TextUtils.isEmpty(resultData.buytip.zztip)?resultData.buytip.zztip:resultData.buytip.summary);
                    owner.buyButton.setText(resultData.buytip.bname);
                    owner.buyButton.setOnClickListener(new BuyClickListener(this, resultData));
                }
            }
        }
    }

    /**
     * Sends signed-out users to LoginActivity; for signed-in users it opens the share sheet, and
     * its result listener records the share.
     */
    static class ShareClickListener implements View.OnClickListener {
        final DetailCallback callback;
        final YianDetailModel model;

        ShareClickListener(DetailCallback callback, YianDetailModel model) {
            this.callback = callback;
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            if (VisitApp.currentUser == null) {
                Intent intent = new Intent(callback.owner,
                        LoginActivity.class);
                callback.owner.startActivity(intent);
            } else {
                // The link is YIAN_SHARE_URL with the record uuid, and the title comes from the
                // model this listener was built with.
                ShareUtils.shareWithListener(callback.owner, model.title,
                        ApiUrls.YIAN_SHARE_URL + "?uuid="
                                + callback.owner.yianUuid, new ShareResultListener(this));
            }
        }
    }

    /**
     * Only a completed share is reported: onComplete posts SHARE_ADD with the share offer's puuid
     * and the record uuid, and that success reply makes the activity refetch the detail. Errors
     * and cancels do nothing.
     */
    static class ShareResultListener implements PlatformActionListener {
        final ShareClickListener listener;

        ShareResultListener(ShareClickListener listener) {
            this.listener=listener;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ShareAddRequestBean shareAddRequestBean = new ShareAddRequestBean();
            shareAddRequestBean.puuid = listener.model.sharetip.puuid;
            shareAddRequestBean.ruuid = listener.callback.owner.yianUuid;
            listener.callback.owner.mHttpExecutor.executePostRequest(
                    ApiUrls.SHARE_ADD_URL, shareAddRequestBean,
                    NewBaseResponseBean.class,  listener.callback.owner, null);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }

    /**
     * Starts the buy chain: the buy list for buytip.puuid goes to
     * onEventMainThread(BuyListResponseBean), which then requests the consumption list that opens
     * the pay dialog.
     */
    static class BuyClickListener implements View.OnClickListener {
        final DetailCallback callback;
        final YianDetailModel model;

        BuyClickListener(DetailCallback callback, YianDetailModel model) {
            this.callback = callback;
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            if (VisitApp.currentUser == null) {
                Intent intent = new Intent(callback.owner,
                        LoginActivity.class);
                callback.owner.startActivity(intent);
            } else {
                callback.owner.mHttpExecutor.executeGetRequest(ApiUrls.BUY_LIST_URL + "?puuid=" + model.buytip.puuid, BuyListResponseBean.class, callback.owner, null);
            }
        }
    }
}
