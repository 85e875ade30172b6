/*
 * Shows one symptom entry, identified by the "zzuuid" intent extra. It loads the entry encrypted
 * through the base class, and DetailCallback fills the text, the voice player and the paid-access
 * panels. Each network reply comes back through an onEventMainThread handler, which ignores any
 * response not posted for this activity class. Buying runs as a chain: buy list, then the exchange
 * list, then the pay dialog. The VIP path runs price list, then pay dialog, then coupon count. A
 * completed payment, a login or a recorded share reloads the detail, so the panels reflect the new
 * access state.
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
import com.lannevo.zyzk.model.ShoucangSubmitModel;
import com.lannevo.zyzk.model.Sresults;
import com.lannevo.zyzk.model.ZzDetailModel;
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
 * 症状明细
 */
public class ZzDetailActivity extends BaseEncryptActivity<ZzDetailModel> {
    TextView titleView, summaryView;
    TextView payTipView, payTitleView, paySummaryView;
    LinearLayout payTipLayout, payLayout, buyLayout, shareLayout;
    Button payButton, buyButton, shareButton;
    TextView buyTitleView, buySummaryView;
    TextView shareTitleView, shareSummaryView;

    /**
     * zzUuid goes into every request URL. content holds the last voice text built by
     * DetailCallback and is cached when playback starts.
     */
    String zzUuid, content;
    /**
     * Set by the BuyListResponseBean handler and read later by the exchange-list handler when it
     * builds the pay dialog, so the buy list must arrive first.
     */
    private List<BuyListResponseBean.BuyListInternalResponseBean> buyList;
    /**
     * Both dialogs are kept in fields so a PaySuccessEvent can dismiss them. vipPriceDialog also
     * receives the coupon count and the chosen coupon.
     */
    private PayDialog yuanbaoDialog;
    private VipPayDialog vipPriceDialog;
    /**
     * Created on the first detail result and released in onDestroy.
     */
    VoicePlayer voiceReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fangji_detail, "症状明细");
        // If the extra is absent this is null, and string concatenation puts the text "null" into
        // every request URL.
        zzUuid = getIntent().getStringExtra("zzuuid");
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
        /*提供收藏*/
        searchBt.setBackgroundResource(R.drawable.icon_more);
        searchBt.setVisibility(View.VISIBLE);
        searchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VisitApp.currentUser == null) {
                    Intent loginIntent = new Intent(ZzDetailActivity.this, LoginActivity.class);
                    ZzDetailActivity.this.startActivity(loginIntent);
                    return;
                }
                // Only asks for the current favorite state. The menu is built when
                // ShoucangStatusResponseBean arrives.
                mHttpExecutor.executeGetRequest(ApiUrls.SHOUCANG_STATUS_URL + "?ruuid=" + zzUuid, ShoucangStatusResponseBean.class, ZzDetailActivity.this, null);
            }
        });
        // Starts the first detail load. The same call reloads the detail after payment, login or a
        // recorded share.
        fetchAesKey();
    }

    @Override
    protected void onDestroy() {
        // The player exists only if at least one detail result arrived.
        if (voiceReader != null) {
            voiceReader.release();
        }
        super.onDestroy();
    }

    public void onEventMainThread(ShoucangStatusResponseBean response) {
        // The executor posts responses to a shared bus, so comparing posterClass keeps this screen
        // from reacting to replies requested by other activities.
        if (response != null && response.requestParams.posterClass == ZzDetailActivity.class) {
            if (response.status != 0) {
                return;
            }
            // A data value of 0 means the entry is not yet a favorite, so the first item offers to
            // add it; any other value offers to cancel.
            String[] items = new String[]{response.data == 0 ? "收藏" : "取消收藏", "分享"};
            try {
                ListAlertDialog.Builder listbuilder = new ListAlertDialog.Builder(mContext);
                listbuilder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The favorite request body is the model serialized to JSON and
                                // Base64-encoded with Base64.DEFAULT, which inserts line breaks
                                // into longer output.
                                ShoucangSubmitModel model = new ShoucangSubmitModel();
                                model.rtype = "ZHENGZHUANG";
                                model.ruuid = zzUuid;
                                Gson serializer = new Gson();
                                String rs = serializer.toJson(model);
                                byte[] bb = rs.getBytes();
                                String requestEnparams = Base64.encodeToString(bb, Base64.DEFAULT);
                                ShoucangChangeRequestBean shouCangRequestBean = new ShoucangChangeRequestBean();
                                shouCangRequestBean.detail = requestEnparams;
                                String requestUrl = ApiUrls.SHOUCANG_ADD_URL;
                                // The same payload goes to either the add or the cancel URL,
                                // chosen from the state read when the menu was opened.
                                if (response.data != 0) {
                                    requestUrl = ApiUrls.SHOUCANG_CANCEL_URL;
                                }
                                mHttpExecutor.executePostRequest(requestUrl, shouCangRequestBean, NewBaseResponseBean.class, ZzDetailActivity.this, null);
                                dialog.dismiss();
                                break;
                            case 1:
                                // If the title has not loaded yet and is empty, the app name is
                                // used as the share title.
                                ShareUtils.shareContent(ZzDetailActivity.this, TextUtils.isEmpty(titleView.getText().toString())
                                        ? getString(R.string.app_name) : titleView.getText().toString(), ApiUrls.ZZ_SHARE_URL + "?uuid=" + zzUuid);
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                listbuilder.setTitle("选择操作");
                ListAlertDialog listdialog = listbuilder.create();
                listdialog.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Requests the detail URL through the base class's encrypted request. The decoded
     * ZzDetailModel is delivered to a new DetailCallback each time.
     */
    private void fetchAesKey() {
        String url = ApiUrls.ZZ_DETAIL_URL + "?zzuuid=" + zzUuid;
        requestEncrypted(url, new DetailCallback(this), ZzDetailModel.class);
    }

    /**
     * Dismisses whichever pay dialog is still showing, then reloads so the paid content and panels
     * are redrawn.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        if (yuanbaoDialog != null && yuanbaoDialog.isShowing()) {
            yuanbaoDialog.dismiss();
        }
        if (vipPriceDialog != null && vipPriceDialog.isShowing()) {
            vipPriceDialog.dismiss();
        }
        fetchAesKey();
    }

    /**
     * A login can change the VIP status, so the detail is reloaded.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        fetchAesKey();
    }

    /**
     * 处理收藏事件
     *
     * @param response 收藏申请返回
     */
    public void onEventMainThread(NewBaseResponseBean response) {
        if (response != null && response.requestParams.posterClass == ZzDetailActivity.class) {
            if (response.status != 0) {
                return;
            }
            // The request URL tells the three POST replies apart. Add and cancel each show a toast
            // and post ShoucangRefreshEvent; a recorded share reloads the detail.
            if (response.requestParams.url.equals(ApiUrls.SHOUCANG_ADD_URL)) {
                ToastUtils.showToast(getApplicationContext(), "已收藏");
                EventBus.getDefault().post(new ShoucangRefreshEvent());
            }
            if (response.requestParams.url.equals(ApiUrls.SHOUCANG_CANCEL_URL)) {
                ToastUtils.showToast(getApplicationContext(), "已取消收藏");
                EventBus.getDefault().post(new ShoucangRefreshEvent());
            }
            if (ApiUrls.SHARE_ADD_URL.equals(response.requestParams.url)) {
                fetchAesKey();
            }
        }
    }

    /**
     * 会员购买
     */
    public void onEventMainThread(VipPriceListResponseBean response) {
        // Shows the VIP dialog only when the price list is non-empty, and only then asks for the
        // coupon count.
        if (response != null && response.requestParams.posterClass == ZzDetailActivity.class) {
            if (response.status != 0) {
                return;
            }
            if (response.data != null && !response.data.isEmpty()) {
                try {
                    vipPriceDialog = new VipPayDialog.VipPayDialogBuilder(this).create(response.data);
                    vipPriceDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The coupon count is optional, so its request is sent with showErrorTip turned
                // off.
                ConfigOption option = new ConfigOption();
                option.showErrorTip = false;
                mHttpExecutor.executeGetRequest(ApiUrls.ZHEKOU_COUNT_URL, ZhekouCountResponseBean.class, this, option);
            }
        }
    }

    /**
     * 查询优惠券数量
     */
    public void onEventMainThread(ZhekouCountResponseBean response) {
        // Updates the open VIP dialog with the number of coupons available.
        if (response != null && response.requestParams.posterClass == ZzDetailActivity.class) {
            if (response.status != 0) {
                return;
            }
            if (response.data != null) {
                int count = response.data.coupouscount;
                // A count of zero or less leaves the dialog unchanged.
                if (count <= 0) return;
                if (vipPriceDialog != null) {
                    vipPriceDialog.setCouponCount(count);
                }
            }
        }
    }

    /**
     * 优惠券选中
     */
    public void onEventMainThread(CouponListResponseBean.CouponListInternalResponseBean response) {
        // The event carries a coupon bean, not a response, so there is no posterClass check. Any
        // such event while a VIP dialog exists binds that coupon.
        if (vipPriceDialog != null) {
            vipPriceDialog.bindCoupon(response);
        }
    }

    /**
     * 自钻兑换项目
     */
    public void onEventMainThread(ZizuanConsumeListResponseBean response) {
        // The second step of buying. It needs the kinds and yb data plus the buyList stored by the
        // previous step.
        if (response != null && response.requestParams.posterClass == ZzDetailActivity.class) {
            if (response.status != 0) {
                return;
            }
            if (response.data != null && response.data.kinds != null && response.data.yb != null) {
                try {
                    // Builds the dialog from the exchange kinds, the stored buy list, the display
                    // value from yb and this entry's id.
                    yuanbaoDialog = new PayDialog.PayDialogBuilder(this).create(response.data.kinds,
                            buyList, response.data.yb.showyuanbao, zzUuid);
                    yuanbaoDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 购买项目
     */
    public void onEventMainThread(BuyListResponseBean response) {
        // The first step of buying. A non-empty list is stored, then the exchange list for the
        // ZHENGZHUANG type is requested.
        if (response != null && response.requestParams.posterClass == ZzDetailActivity.class) {
            if (response.status != 0) {
                return;
            }
            if (response.data != null && !response.data.isEmpty()) {
                buyList = response.data;
                mHttpExecutor.executeGetRequest(ApiUrls.ZIZUAN_CONSUME_LIST_URL + "?btype=ZHENGZHUANG", ZizuanConsumeListResponseBean.class, this, null);
            }
        }
    }

    /**
     * Reacts only to playback started by this activity, comparing against event.owner. It stores a
     * BodanCache entry with type 6, holding the title and the full voice text.
     */
    public void onEventMainThread(VoicePlayEvent event) {
        if (this.equals(event.owner)) {
            BodanCache browseCache = new BodanCache();
            browseCache.name = titleView.getText().toString();
            browseCache.time = System.currentTimeMillis();
            browseCache.uuid = zzUuid;
            browseCache.type = 6;
            browseCache.content = content;
            DataCacheManager.getInstance(getApplicationContext()).insert(browseCache, BodanCache.class, false);
        }
    }

	/**
	 * Receives the decoded detail. It holds the activity so that the listeners it creates can
	 * reach the activity's views and HTTP executor.
	 */
	static class DetailCallback extends BaseEncryptActivity<ZzDetailModel>.ResultCallback<ZzDetailModel> {
		final ZzDetailActivity activity;

		DetailCallback(ZzDetailActivity activity) {
			// ResultCallback is an inner class of BaseEncryptActivity, so the enclosing instance
			// must be supplied through a qualified superclass constructor call.
			activity.super();
			this.activity = activity;
		}

		@Override
		public void onResult(ZzDetailModel model) {
			// With a null model nothing on screen changes and nothing is cached.
			if (model == null) {
				return;
			}
			activity.titleView.setText(model.title);
			// Example: title T and one detail named A with values x and y give the summary "【A】x y
			// \n" and the voice text "T\n【A】x y \n". A detail with no values still adds its
			// bracketed name and a newline.
			StringBuilder voiceText = new StringBuilder();
			voiceText.append(activity.titleView.getText());
			voiceText.append("\n");
			StringBuilder textbuilder = new StringBuilder();
			List<Sresults> details = model.details;
			if (details != null && !details.isEmpty()) {
				for (Sresults sresult : model.details) {
					textbuilder.append("【");
					textbuilder.append(sresult.name);
					textbuilder.append("】");
					List<String> values = sresult.values;
					if (values != null && !values.isEmpty()) {
						for (String value : sresult.values) {
							textbuilder.append(value);
							textbuilder.append(" ");
						}
					}
					textbuilder.append("\n");
				}
			}
			voiceText.append(textbuilder.toString());
			activity.summaryView.setText(textbuilder.toString());
			activity.content = voiceText.toString();
			// The player is bound to the layout only once. Later reloads just replace its text.
			if (activity.voiceReader == null) {
				activity.voiceReader = new VoicePlayer(activity);
				activity.voiceReader.bind(activity.findViewById(R.id.layout_voice), "收听此症状", activity.zzUuid);
			}
			activity.voiceReader.setContent(voiceText.toString());

			// The access panel appears only when the entry is not free, the user is logged out or
			// not VIP, and the entry is not bought. Otherwise the whole container is hidden.
			if (!model.free) {
				UserInfo userinfo = VisitApp.currentUser;
				// 非会员且未购买时显示付费、分享或购买入口
				if ((userinfo == null || !userinfo.isIsvip()) && !model.buy) {
					activity.payTipLayout.setVisibility(View.VISIBLE);

					// Each option shows only when its puuid is non-blank. The inner layouts are
					// only ever set to visible here, and hiding them relies on the container being
					// set to GONE.
					if (!CommonUtils.isBlankString(model.paytip.puuid)) {
						activity.payLayout.setVisibility(View.VISIBLE);
						activity.payTipView.setText(model.paytip.tip);
						activity.payTitleView.setText(model.paytip.title);
						activity.paySummaryView.setText(!TextUtils.isEmpty(model.paytip.zztip) ? model.paytip.zztip : model.paytip.summary);
						activity.payButton.setText(model.paytip.bname);
						activity.payButton.setOnClickListener(new VipClickListener(this));
					}
					// The share and buy options exclude each other, and share wins when both
					// puuids are set. Either one also overwrites the shared tip text.
					if (!CommonUtils.isBlankString(model.sharetip.puuid)) {
						activity.shareLayout.setVisibility(View.VISIBLE);
						activity.payTipView.setText(model.sharetip.tip);
						activity.shareTitleView.setText(model.sharetip.title);
						activity.shareSummaryView.setText(!TextUtils.isEmpty(model.sharetip.zztip) ? model.sharetip.zztip : model.sharetip.summary);
						activity.shareButton.setText(model.sharetip.bname);
						activity.shareButton.setOnClickListener(new ShareClickListener(this, model));
					} else if (!CommonUtils.isBlankString(model.buytip.puuid)) {
						activity.buyLayout.setVisibility(View.VISIBLE);
						activity.payTipView.setText(model.buytip.tip);
						activity.buyTitleView.setText(model.buytip.title);
						activity.buySummaryView.setText(!TextUtils.isEmpty(model.buytip.zztip) ? model.buytip.zztip : model.buytip.summary);
						activity.buyButton.setText(model.buytip.bname);
						activity.buyButton.setOnClickListener(new BuyClickListener(this, model));
					}
				} else {
					activity.payTipLayout.setVisibility(View.GONE);
				}
			} else {
				activity.payTipLayout.setVisibility(View.GONE);
			}

			// Each successful load adds a BrowseCache entry with type 7 and the current time,
			// keyed by zzUuid.
			BrowseCache browseCache = new BrowseCache();
			browseCache.name = model.title;
			browseCache.time = System.currentTimeMillis();
			browseCache.uuid = activity.zzUuid;
			browseCache.type = 7;
			DataCacheManager.getInstance(activity.getApplicationContext()).insert(browseCache, BrowseCache.class, false);
		}
	}

	/**
	 * Requires login, then shares the entry's title and share link with a listener that records a
	 * completed share.
	 */
	static class ShareClickListener implements View.OnClickListener {
		final DetailCallback callback;
		final ZzDetailModel model;

		ShareClickListener(DetailCallback callback, ZzDetailModel model) {
			this.callback = callback;
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			if (VisitApp.currentUser == null) {
				Intent loginIntent = new Intent(callback.activity, LoginActivity.class);
				callback.activity.startActivity(loginIntent);
				return;
			}
			ShareUtils.shareWithListener(callback.activity, model.title, ApiUrls.ZZ_SHARE_URL + "?uuid="
					+ callback.activity.zzUuid, new ShareResultListener(this));
		}
	}

	/**
	 * Only onComplete sends a request, posting the sharetip puuid and the entry id to
	 * SHARE_ADD_URL. A failed or cancelled share does nothing, so the detail is not reloaded.
	 */
	static class ShareResultListener implements PlatformActionListener {
		final ShareClickListener shareClickListener;

		ShareResultListener(ShareClickListener shareClickListener) {
			this.shareClickListener = shareClickListener;
		}

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
			ShareAddRequestBean requestBean = new ShareAddRequestBean();
			requestBean.puuid = shareClickListener.model.sharetip.puuid;
			requestBean.ruuid = shareClickListener.callback.activity.zzUuid;
			shareClickListener.callback.activity.mHttpExecutor.executePostRequest(ApiUrls.SHARE_ADD_URL, requestBean, NewBaseResponseBean.class, shareClickListener.callback.activity, null);
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {

		}

		@Override
		public void onCancel(Platform platform, int i) {

		}
	}

	/**
	 * Requires login, then starts the purchase chain by requesting the buy list for the buytip
	 * puuid.
	 */
	static class BuyClickListener implements View.OnClickListener {
		final DetailCallback callback;
		final ZzDetailModel model;

		BuyClickListener(DetailCallback callback, ZzDetailModel model) {
			this.callback = callback;
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			if (VisitApp.currentUser == null) {
				Intent loginIntent = new Intent(callback.activity, LoginActivity.class);
				callback.activity.startActivity(loginIntent);
				return;
			}
			callback.activity.mHttpExecutor.executeGetRequest(ApiUrls.BUY_LIST_URL + "?puuid=" + model.buytip.puuid,
					BuyListResponseBean.class, callback.activity, null);
		}
	}
}
