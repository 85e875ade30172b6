/*
 * Shows one formula's detail, loaded by an encrypted request keyed by the "fuuid" intent extra,
 * and runs the favourite, share, VIP-pay and buy flows around it. Network results come back as
 * response beans handled by the onEventMainThread methods, and most of them drop any bean whose
 * posterClass is another activity or whose status is non-zero. DetailLoadCallback fills the title
 * and summary, feeds the voice player, records a browse entry and decides which pay, share or buy
 * prompt to show. A payment success, a login success and a successful share-add response all
 * reload the detail through fetchAesKey, so the prompts are worked out again. Buying chains two
 * requests: the buy list is stored in buyList, then the consume-list response opens PayDialog with
 * both.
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

import common.http.api.config.ApiUrls;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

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
import com.lannevo.zyzk.model.FangjiDetailModel;
import com.lannevo.zyzk.model.ShoucangSubmitModel;
import com.lannevo.zyzk.model.Sresults;
import com.google.gson.Gson;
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

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class FangjiDetailActivity extends BaseEncryptActivity<FangjiDetailModel> {

    /**
     * Formula id read once in onCreate; it goes into the detail, favourite-status and share URLs,
     * the favourite and share-add payloads and the cache entries.
     */
    String fangjiUuid;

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
     * Kept so a PaySuccessEvent can dismiss it; replaced on each accepted consume-list response.
     */
    private PayDialog ziyuanDialog;

    /**
     * Kept so the coupon-count and coupon-selection handlers can update it after it is shown, and
     * so a payment success can dismiss it.
     */
    private VipPayDialog vipPriceDialog;

    /**
     * Created on the first detail result and reused on reloads; stays null until a result arrives.
     */
    VoicePlayer voicePlayer;

    /**
     * Title line plus summary text from the last detail load; saved into BodanCache when this
     * activity's voice playback event arrives, and null before any load.
     */
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fangji_detail, "方剂明细");
        fangjiUuid = getIntent().getStringExtra("fuuid");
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
        // The title bar's search button is reused as a "more" menu: a logged-out user is sent to
        // LoginActivity, otherwise the favourite status is requested and its response opens the
        // action dialog.
        searchBt.setBackgroundResource(R.drawable.icon_more);
        searchBt.setVisibility(View.VISIBLE);
        searchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VisitApp.currentUser == null) {
                    Intent intent = new Intent(FangjiDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                mHttpExecutor.executeGetRequest(ApiUrls.SHOUCANG_STATUS_URL + "?ruuid=" + fangjiUuid,
                        ShoucangStatusResponseBean.class, FangjiDetailActivity.this, null);
            }
        });
        // First detail load; the views above must already be bound because the callback writes
        // into them.
        fetchAesKey();
    }

    @Override
    protected void onDestroy() {
        if (voicePlayer != null) {
            voicePlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Opens the two-item action dialog once the favourite status for this formula arrives.
     */
    public void onEventMainThread(ShoucangStatusResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        // Response beans reach every listening screen, so only those posted by this activity are
        // handled.
        if (responseBean.requestParams.posterClass != FangjiDetailActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        // data 0 gives the add label, and any other value gives the cancel label; the click
        // handler picks the URL from the same test, so label and request always match.
        final String[] shareChoice = {responseBean.data == 0 ? "收藏" : "取消收藏", "分享"};
        try{
            ListAlertDialog.Builder builder = new ListAlertDialog.Builder(mContext);
            builder.setItems(shareChoice, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // Favourite payload: the JSON of the type "FANGJI" and this id,
                            // Base64-encoded into the request's detail field; the add and cancel
                            // URLs get the same payload.
                            ShoucangSubmitModel submitModel = new ShoucangSubmitModel();
                            submitModel.rtype = "FANGJI";
                            submitModel.ruuid = fangjiUuid;
                            String detail = new Gson().toJson(submitModel);
                            String result = Base64.encodeToString(detail.getBytes(), Base64.DEFAULT);
                            ShoucangChangeRequestBean requestBean = new ShoucangChangeRequestBean();
                            requestBean.detail = result;
                            String url = ApiUrls.SHOUCANG_ADD_URL;
                            if (responseBean.data != 0) {
                                url = ApiUrls.SHOUCANG_CANCEL_URL;
                            }

                            mHttpExecutor.executePostRequest(url, requestBean, NewBaseResponseBean.class,
                                    FangjiDetailActivity.this, null);
                            dialog.dismiss();
                            break;
                        case 1:
                            // Shares with the shown title, or with the app name while the title is
                            // still empty, for example before the detail has loaded.
                            ShareUtils.shareContent(FangjiDetailActivity.this,
                                    TextUtils.isEmpty(titleView.getText().toString()) ? getString(R.string.app_name) :
                                            titleView.getText().toString(), ApiUrls.FANGJI_SHARE_URL + "?uuid=" + fangjiUuid);

                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.setTitle("选择操作");
            builder.create().show();
        }catch (Exception e){
        }
    }

    /**
     * Sends the encrypted detail request for this formula; DetailLoadCallback receives the decoded
     * FangjiDetailModel. Each call rebuilds the page, which is how payment, login and share-add
     * refresh the prompts.
     */
    private void fetchAesKey() {
        requestEncrypted(ApiUrls.FANGJI_DETAIL_URL + "?fuuid=" + fangjiUuid, new DetailLoadCallback(),
                FangjiDetailModel.class);
    }

    /**
     * Closes whichever payment dialog is open, then reloads so the prompts follow the new purchase
     * state.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        if (ziyuanDialog != null && ziyuanDialog.isShowing()) {
            ziyuanDialog.dismiss();
        }
        if (vipPriceDialog != null && vipPriceDialog.isShowing()) {
            vipPriceDialog.dismiss();
        }
        fetchAesKey();
    }

    /**
     * Membership and purchase flags depend on the current user, so the detail is fetched again
     * after login.
     */
    public void onEventMainThread(final LoginSuccessEvent event) {
        fetchAesKey();
    }

    /**
     * One handler serves the three POSTs sent from this screen, told apart by the request URL.
     * Both favourite results post ShoucangRefreshEvent so favourite lists elsewhere reload.
     */
    public void onEventMainThread(NewBaseResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != FangjiDetailActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        if (responseBean.requestParams.url.equals(ApiUrls.SHOUCANG_ADD_URL)) {
            ToastUtils.showToast(getApplicationContext(), "已收藏");
            //收藏成功后发通告，刷新收藏列表
            EventBus.getDefault().post(new ShoucangRefreshEvent());
        }
        if (responseBean.requestParams.url.equals(ApiUrls.SHOUCANG_CANCEL_URL)) {
            ToastUtils.showToast(getApplicationContext(), "已取消收藏");
            EventBus.getDefault().post(new ShoucangRefreshEvent());
        }
        // After a share is recorded, the detail and its prompts are fetched again.
        if (ApiUrls.SHARE_ADD_URL.equals(responseBean.requestParams.url)) {
            fetchAesKey();
        }
    }
    /**
     * Response to the pay button: a non-empty price list opens VipPayDialog, then the coupon count
     * is requested with showErrorTip off, so a failure of that request shows no error tip.
     */
    public void onEventMainThread(VipPriceListResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != FangjiDetailActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        if (responseBean.data != null && !responseBean.data.isEmpty()) {
            // 获取到会员价格列表，显示会员支付窗口
            try {
                vipPriceDialog = new VipPayDialog.VipPayDialogBuilder(this).create(responseBean.data);
                vipPriceDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ConfigOption configOption = new ConfigOption();
            configOption.showErrorTip = false;
            mHttpExecutor.executeGetRequest(ApiUrls.ZHEKOU_COUNT_URL, ZhekouCountResponseBean.class,
                    FangjiDetailActivity.this, configOption);
        }
    }

    /**
     * Only a positive coupon count reaches the VIP dialog; missing data, zero or a negative count
     * leaves it as it is.
     */
    public void onEventMainThread(ZhekouCountResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != FangjiDetailActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        if (responseBean.data == null) {
            return;
        }
        int coupouscount = responseBean.data.coupouscount;
        if (coupouscount <= 0) {
            return;
        }
        // 有优惠券可用，显示出来
        if (vipPriceDialog != null) {
            vipPriceDialog.setCouponCount(coupouscount);
        }
    }

    /**
     * Passes a chosen coupon to the VIP dialog; this event has no poster or status check, unlike
     * the network handlers.
     */
    public void onEventMainThread(CouponListResponseBean.CouponListInternalResponseBean event) {
        if (vipPriceDialog != null) {
            vipPriceDialog.bindCoupon(event);
        }
    }

    /**
     * Set by the buy-list response and read when the consume-list response builds PayDialog; it
     * holds the last non-empty list.
     */
    private List<BuyListResponseBean.BuyListInternalResponseBean> buyList;

    /**
     * Second step of the buy flow: it needs data, kinds and yb to be present, then builds
     * PayDialog from the kinds, the stored buyList, yb.showyuanbao and this formula id.
     */
    public void onEventMainThread(ZizuanConsumeListResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != FangjiDetailActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        if (responseBean.data != null && responseBean.data.kinds != null && responseBean.data.yb != null) {
            // 获取到消费列表，显示支付窗口
            try {
                ziyuanDialog = new PayDialog.PayDialogBuilder(this).create(responseBean.data.kinds, buyList,
                        responseBean.data.yb.showyuanbao, fangjiUuid);
                ziyuanDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First step of the buy flow, started by the buy button: a missing or empty list ends it,
     * otherwise the list is kept and the FANGJI consume list is requested.
     */
    public void onEventMainThread(BuyListResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != FangjiDetailActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        if (responseBean.data == null || responseBean.data.isEmpty()) {
            return;
        }
        this.buyList = responseBean.data;
        mHttpExecutor.executeGetRequest(ApiUrls.ZIZUAN_CONSUME_LIST_URL + "?btype=" + "FANGJI",
                ZizuanConsumeListResponseBean.class, FangjiDetailActivity.this, null);
    }

    /**
     * Voice playback events go to all listeners, so only events whose owner is this activity add a
     * BodanCache entry of type 3, holding the shown title and the saved content.
     */
    public void onEventMainThread(VoicePlayEvent event) {
        if (FangjiDetailActivity.this.equals(event.owner)) {
            BodanCache cache = new BodanCache();
            cache.name = titleView.getText().toString();
            cache.time = System.currentTimeMillis();
            cache.uuid = fangjiUuid;
            cache.type = 3;
            cache.content = content;
            DataCacheManager.getInstance(getApplicationContext()).insert(cache, BodanCache.class, false);
        }
        return;
    }

    /**
     * Receives the decrypted detail from requestEncrypted and runs on every reload, so it updates
     * the existing views and binds the voice player only once.
     */
    class DetailLoadCallback extends ResultCallback<FangjiDetailModel> {

        @Override
        public void onResult(final FangjiDetailModel result) {
            if (result == null) {
                return;
            }
            titleView.setText(result.title);
            // contentBuilder holds the spoken and saved text: the title line, then the summary.
            // Example: title A with details [{name X, values [a, b]}] gives summary "【X】a b \n"
            // and content "A\n【X】a b \n".
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append(titleView.getText()).append("\n");
            StringBuilder summaryBuilder = new StringBuilder();
            if (result.details != null && !result.details.isEmpty()) {
                for (Sresults sresults : result.details) {
                    summaryBuilder.append("【").append(sresults.name).append("】");
                    if (sresults.values != null && !sresults.values.isEmpty()) {
                        for (String value : sresults.values) {
                            summaryBuilder.append(value).append(" ");
                        }
                    }
                    summaryBuilder.append("\n");
                }
            }
            contentBuilder.append(summaryBuilder.toString());
            summaryView.setText(summaryBuilder.toString());
            content = contentBuilder.toString();
            // The player is bound to the voice layout once; later reloads only replace its text.
            if (voicePlayer == null) {
                voicePlayer = new VoicePlayer(FangjiDetailActivity.this);
                voicePlayer.bind(findViewById(R.id.layout_voice), "收听此方剂", fangjiUuid);
            }
            voicePlayer.setContent(contentBuilder.toString());
            // 未付费且非会员的方剂，显示付费提示
            boolean shouldRequestPayMsg = false;
            // A prompt is needed only when the item is not free, not bought and the user is not a
            // logged-in VIP; every other case hides the prompt area.
            if (!result.free) {
                if ((VisitApp.currentUser == null || !VisitApp.currentUser.isIsvip()) && !result.buy) {
                    shouldRequestPayMsg = true;
                } else {
                    // 是会员或者已通过其他方式买过
                    payTipLayout.setVisibility(View.GONE);
                }
            } else {
                // 免费方剂
                payTipLayout.setVisibility(View.GONE);
            }

            // Inside the prompt, the pay, share and buy sections are each shown only when their
            // tip has a non-blank puuid, and share wins over buy. Each section writes payTipView,
            // so the tip of the last section shown is the one left on screen.
            if (shouldRequestPayMsg) {
                payTipLayout.setVisibility(View.VISIBLE);
                if (!CommonUtils.isBlankString(result.paytip.puuid)) {
                    // 需要付费才能阅读全文
                    payLayout.setVisibility(View.VISIBLE);
                    payTipView.setText(result.paytip.tip);
                    payTitleView.setText(result.paytip.title);
                    // A non-empty zztip replaces the summary line; the share and buy sections
                    // below follow the same rule.
                    paySummaryView.setText(TextUtils.isEmpty(result.paytip.zztip) ? result.paytip.summary : result
                            .paytip.zztip);
                    payButton.setText(result.paytip.bname);
                    payButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (VisitApp.currentUser == null) {
                                Intent intent = new Intent(FangjiDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                return;
                            }
                            // Pay first asks for the VIP price list; its handler opens
                            // VipPayDialog.
                            mHttpExecutor.executeGetRequest(ApiUrls.VIP_PRICE_LIST_URL, VipPriceListResponseBean.class,
                                    FangjiDetailActivity.this, null);
                        }
                    });
                }

                if (!CommonUtils.isBlankString(result.sharetip.puuid)) {
                    shareLayout.setVisibility(View.VISIBLE);
                    payTipView.setText(result.sharetip.tip);
                    shareTitleView.setText(result.sharetip.title);
                    shareSummaryView.setText(TextUtils.isEmpty(result.sharetip.zztip) ? result.sharetip.summary :
                            result.sharetip.zztip);
                    shareButton.setText(result.sharetip.bname);
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (VisitApp.currentUser == null) {
                                Intent intent = new Intent(FangjiDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                return;
                            }
                            // Only a completed share posts SHARE_ADD with the share tip's puuid
                            // and this id; errors and cancels do nothing.
                            ShareUtils.shareWithListener(FangjiDetailActivity.this, result.title,
                                    ApiUrls.FANGJI_SHARE_URL + "?uuid=" + fangjiUuid, new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    // 分享成功
                                    ShareAddRequestBean requestBean = new ShareAddRequestBean();
                                    requestBean.puuid = result.sharetip.puuid;
                                    requestBean.ruuid = fangjiUuid;
                                    mHttpExecutor.executePostRequest(ApiUrls.SHARE_ADD_URL, requestBean,
                                            NewBaseResponseBean.class, FangjiDetailActivity.this, null);
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                }
                            });
                        }
                    });
                } else if (!CommonUtils.isBlankString(result.buytip.puuid)) {
                    buyLayout.setVisibility(View.VISIBLE);
                    payTipView.setText(result.buytip.tip);
                    buyTitleView.setText(result.buytip.title);
                    buySummaryView.setText(TextUtils.isEmpty(result.buytip.zztip) ? result.buytip.summary :
                            result.buytip.zztip);
                    buyButton.setText(result.buytip.bname);
                    // Buy asks for the buy list of buytip.puuid; the BuyListResponseBean handler
                    // carries the chain on.
                    buyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (VisitApp.currentUser == null) {
                                Intent intent = new Intent(FangjiDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                return;
                            }
                            //buy
                            mHttpExecutor.executeGetRequest(ApiUrls.BUY_LIST_URL + "?puuid=" + result.buytip.puuid,
                                    BuyListResponseBean.class,
                                    FangjiDetailActivity.this, null);
                        }
                    });
                }
            }

            // Every non-null result, reloads included, inserts a browse entry of type 3 with the
            // current time.
            BrowseCache cache = new BrowseCache();
            cache.name = result.title;
            cache.time = System.currentTimeMillis();
            cache.uuid = fangjiUuid;
            cache.type = 3;
            DataCacheManager.getInstance(getApplicationContext()).insert(cache, BrowseCache.class, false);
        }
    }
}
