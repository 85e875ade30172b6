/*
 * Shows one disease's details: it loads an encrypted detail record for the uuid passed in the
 * intent, then fills the title, summary, voice player and the pay, share or buy prompts. Network
 * answers come back as EventBus events handled by the onEventMainThread overloads, and the
 * response handlers ignore answers whose posterClass is another screen. The single-purchase flow
 * runs as a chain: the buy button requests a buy list, then a consume list, then a PayDialog
 * opens. The VIP button chains a price list, a VipPayDialog and a coupon count. Payment success,
 * login and a recorded share all call fetchAesKey again to reload the screen.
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
import com.lannevo.zyzk.model.JbDetailModel;
import com.lannevo.zyzk.model.Paytip;
import com.lannevo.zyzk.model.ShoucangSubmitModel;
import com.lannevo.zyzk.model.Sresults;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;
import java.util.List;

/*
疾病明细Activity
 */
public class JbDetailActivity extends BaseEncryptActivity<JbDetailModel> {
    /**
     * Read from the "jbuuid" intent extra; every detail, favourite, share and purchase request,
     * and both cache entries, are keyed by it.
     */
    String diseaseUuid;
    TextView titleView, summaryView, payTipView, payTitleView, paySummaryView;
    Button payButton;
    LinearLayout payTipLayout, payLayout, buyLayout;

    TextView buyTitleView, buySummaryView;
    Button buyButton;

    LinearLayout shareLayout;
    TextView shareTitleView, shareSummaryView;
    Button shareButton;

    VoicePlayer mVoicePlayer;

    /**
     * Set by the BuyListResponseBean handler before it requests the consume list, so it is already
     * filled when the ZizuanConsumeListResponseBean handler builds the PayDialog.
     */
    private List<BuyListResponseBean.BuyListInternalResponseBean> buyList;
    /**
     * Kept so PaySuccessEvent can dismiss it.
     */
    private PayDialog zizuanDialog;
    /**
     * Kept so PaySuccessEvent can dismiss it and the coupon count and coupon selection events can
     * update it.
     */
    private VipPayDialog vipPriceDialog;
    /**
     * Title line plus detail text built in onResult; it stays null until the first load succeeds
     * and is saved into the playlist cache when voice playback starts.
     */
    String contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fangji_detail, "疾病明细");
        diseaseUuid = getIntent().getStringExtra("jbuuid");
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
        // The toolbar button serves as a "more" menu: a logged-out user is sent to login,
        // otherwise the favourite status is fetched and the menu opens in the
        // ShoucangStatusResponseBean handler.
        searchBt.setBackgroundResource(R.drawable.icon_more);
        searchBt.setVisibility(View.VISIBLE);
        searchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VisitApp.currentUser == null) {
                    Intent loginIntent = new Intent(JbDetailActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    mHttpExecutor.executeGetRequest(ApiUrls.SHOUCANG_STATUS_URL + "?ruuid=" + diseaseUuid, ShoucangStatusResponseBean.class, JbDetailActivity.this, null);
                }
            }
        });
        // First load; the same call performs every later reload.
        fetchAesKey();
    }

    @Override
    protected void onDestroy() {
        // The player exists only after the first successful onResult, hence the null check.
        if (this.mVoicePlayer != null) {
            mVoicePlayer.release();
        }
        super.onDestroy();
    }

    public void onEventMainThread(ShoucangStatusResponseBean result) {
        // EventBus delivers to every registered subscriber, so answers to requests posted by other
        // screens are dropped here.
        if (result == null || result.requestParams.posterClass != JbDetailActivity.class)
            return;
        if (result.status != 0) {
            return;
        }
        // A data value of 0 means not yet favourited and offers adding; any other value offers
        // cancelling, and the same test chooses the URL below.
        String status = result.data == 0 ? "收藏" : "取消收藏";
        String[] items = new String[]{status, "分享"};
        try {
            ListAlertDialog.Builder builder = new ListAlertDialog.Builder(mContext);
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            ShoucangSubmitModel model = new ShoucangSubmitModel();
                            model.rtype = "DISEASE";
                            model.ruuid = diseaseUuid;
                            // The model is serialized to JSON, then Base64-encoded with DEFAULT
                            // flags, which insert line breaks, before going into the request's
                            // detail field.
                            String detail = new Gson().toJson(model);
                            detail = Base64.encodeToString(detail.getBytes(), Base64.DEFAULT);
                            ShoucangChangeRequestBean requestBean = new ShoucangChangeRequestBean();
                            requestBean.detail = detail;
                            String url;
                            // Uses the status captured when the menu was built, not a fresh query.
                            if (result.data == 0) {
                                url = ApiUrls.SHOUCANG_ADD_URL;
                            } else {
                                url = ApiUrls.SHOUCANG_CANCEL_URL;
                            }
                            // The answer arrives in the NewBaseResponseBean handler, which tells
                            // add from cancel by URL.
                            mHttpExecutor.executePostRequest(url, requestBean, NewBaseResponseBean.class, JbDetailActivity.this, null);
                            dialog.dismiss();
                            break;
                        case 1:
                            // Falls back to the app name while the title is still empty, for
                            // example before the detail has loaded.
                            String title = TextUtils.isEmpty(titleView.getText().toString()) ? getString(R.string.app_name) : titleView.getText().toString();
                            ShareUtils.shareContent(JbDetailActivity.this, title, ApiUrls.DISEASE_SHARE_URL + "?uuid=" + JbDetailActivity.this.diseaseUuid);
                            dialog.dismiss();
                            break;
                    }
                }
            });
            builder.setTitle("选择操作");
            // Any exception while building or showing the menu is swallowed, so the menu just does
            // not appear.
            builder.create().show();
        } catch (Exception e) {

        }
    }

    /**
     * Issues the encrypted detail request for diseaseUuid; the decoded JbDetailModel is handed to
     * DetailLoadCallback.onResult.
     */
    private void fetchAesKey() {
        requestEncrypted(ApiUrls.DISEASE_DETAIL_URL + "?disuuid=" + diseaseUuid, new DetailLoadCallback(this),
                JbDetailModel.class);
    }

    /**
     * After payment, open pay dialogs are closed and the detail is reloaded so the prompts reflect
     * the purchase.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        if (zizuanDialog != null && zizuanDialog.isShowing())
            zizuanDialog.dismiss();

        if (vipPriceDialog != null && vipPriceDialog.isShowing())
            vipPriceDialog.dismiss();

        fetchAesKey();
    }

    /**
     * Reloads because login changes the VIP check that decides whether the pay prompt is shown.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        fetchAesKey();
    }

    public void onEventMainThread(NewBaseResponseBean result) {
        if (result == null || result.requestParams.posterClass != JbDetailActivity.class)
            return;
        if (result.status != 0) {
            return;
        }
        // Both favourite outcomes post ShoucangRefreshEvent so other subscribers can refresh their
        // favourite lists.
        if (result.requestParams.url.equals(ApiUrls.SHOUCANG_ADD_URL)) {
            ToastUtils.showToast(getApplicationContext(), "已收藏");
            EventBus.getDefault().post(new ShoucangRefreshEvent());
        }
        if (result.requestParams.url.equals(ApiUrls.SHOUCANG_CANCEL_URL)) {
            ToastUtils.showToast(getApplicationContext(), "已取消收藏");
            EventBus.getDefault().post(new ShoucangRefreshEvent());
        }

        // A share recorded through ShareActionListener triggers a reload so the prompts reflect
        // the new server state.
        if (ApiUrls.SHARE_ADD_URL.equals(result.requestParams.url)) {
            fetchAesKey();
        }
    }

    /**
     * Answer to VipPriceClickListener; a failed or empty price list opens no dialog and skips the
     * coupon request.
     */
    public void onEventMainThread(VipPriceListResponseBean result) {
        if (result == null || result.requestParams.posterClass != JbDetailActivity.class || result.status != 0)
            return;
        List<VipPriceListResponseBean.VipPriceListInternalResponseBean> list = result.data;
        if (list == null || list.isEmpty())
            return;
        try {
            vipPriceDialog = new VipPayDialog.VipPayDialogBuilder(JbDetailActivity.this).create(result.data);
            vipPriceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The coupon count is asked for only after the dialog exists, and with error toasts turned
        // off, so a failure here leaves the dialog as it is.
        ConfigOption option = new ConfigOption();
        option.showErrorTip = false;
        mHttpExecutor.executeGetRequest(ApiUrls.ZHEKOU_COUNT_URL, ZhekouCountResponseBean.class, JbDetailActivity.this, option);
    }

    public void onEventMainThread(ZhekouCountResponseBean result) {

        if (result == null || result.requestParams.posterClass != JbDetailActivity.class || result.status != 0)
            return;

        if (result.data == null)
            return;

        int count = result.data.coupouscount;
        // A zero or negative count leaves the dialog unchanged.
        if (count <= 0)
            return;

        if (vipPriceDialog != null)
            vipPriceDialog.setCouponCount(count);

    }

    /**
     * Posted when the user picks a coupon; there is no posterClass check, so any posted coupon is
     * bound to this screen's VIP dialog when one exists.
     */
    public void onEventMainThread(CouponListResponseBean.CouponListInternalResponseBean selectedByUser) {
        if (vipPriceDialog != null)
            vipPriceDialog.bindCoupon(selectedByUser);
    }

    /**
     * Second step of the single-purchase chain; the dialog needs kinds, yb and the buyList stored
     * in the previous step, and any missing part stops the chain.
     */
    public void onEventMainThread(ZizuanConsumeListResponseBean result) {
        if (result == null || result.requestParams.posterClass != JbDetailActivity.class || result.status != 0)
            return;
        if (result.data == null || result.data.kinds == null || result.data.yb == null)
            return;
        // 显示支付方式Dialog
        try {
            zizuanDialog = new PayDialog.PayDialogBuilder(JbDetailActivity.this)
                    .create(result.data.kinds, buyList, result.data.yb.showyuanbao,
                            diseaseUuid);

            zizuanDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the single-purchase chain, answering BuyClickListener; an empty list stops the
     * chain before the consume list is requested.
     */
    public void onEventMainThread(BuyListResponseBean result) {
        if (result == null || result.requestParams.posterClass != JbDetailActivity.class || result.status != 0)
            return;
        List<BuyListResponseBean.BuyListInternalResponseBean> list = result.data;
        if (list == null || list.isEmpty())
            return;
        buyList = result.data;
        mHttpExecutor.executeGetRequest(ApiUrls.ZIZUAN_CONSUME_LIST_URL + "?btype=DISEASE", ZizuanConsumeListResponseBean.class, JbDetailActivity.this, null);

    }

    /**
     * Playback events carry their owning screen; only playback started by this instance is
     * recorded.
     */
    public void onEventMainThread(VoicePlayEvent event) {
        if (!JbDetailActivity.this.equals(event.owner)) {
            return;
        }
        // 记录到播单缓存
        BodanCache cache = new BodanCache();
        cache.name = titleView.getText().toString();
        cache.time = System.currentTimeMillis();
        cache.uuid = diseaseUuid;
        // Type 7 marks a disease entry in the playlist cache; its content is the same text the
        // player reads.
        cache.type = 7;
        cache.content = contentText;
        DataCacheManager.getInstance(getApplicationContext()).insert(cache, BodanCache.class, false);
    }

    /**
     * A static class extending an inner class; activity.super() binds the activity as the
     * enclosing instance, and the explicit field gives access to the activity's views.
     */
    static class DetailLoadCallback extends BaseEncryptActivity<JbDetailModel>.ResultCallback<JbDetailModel> {
        final JbDetailActivity activity;

        DetailLoadCallback(JbDetailActivity activity) {
            activity.super();
            this.activity = activity;
        }

        @Override
        public void onResult(JbDetailModel result) {
            // A null result leaves the screen as it was.
            if (result == null)
                return;
            activity.titleView.setText(result.title);

            //内容
            StringBuilder sb = new StringBuilder();
            // sb holds the title line plus the details and feeds the voice player and contentText;
            // sb2 holds only the details for the summary. Example: title "X" with one entry named
            // "A" with values ["a","b"] gives summary "【A】a b \n" and content "X\n【A】a b \n".
            sb.append(activity.titleView.getText())
                    .append("\n");
            StringBuilder sb2 = new StringBuilder();
            if (result.details != null && !result.details.isEmpty()) {

                for (Sresults sresults : result.details) {
                    sb2.append("【").append(sresults.name).append("】");

                    if (sresults.values != null && !sresults.values.isEmpty()) {
                        for (String value : sresults.values) {
                            sb2.append(value).append(" ");
                        }
                    }
                    sb2.append("\n");

                }
            }
            sb.append(sb2.toString());
            activity.summaryView.setText(sb2.toString());
            activity.contentText = sb.toString();
            // The player is created and bound once; later reloads only replace its content.
            if (activity.mVoicePlayer == null) {
                activity.mVoicePlayer = new VoicePlayer(activity);
                activity.mVoicePlayer.bind(activity.findViewById(R.id.layout_voice), "收听此疾病", activity.diseaseUuid);
            }
            activity.mVoicePlayer.setContent(sb.toString());


            //免费、会员或者已购买用户不显示提示
            if (result.free || VisitApp.currentUser != null && VisitApp.currentUser.isIsvip() || result.buy) {
                activity.payTipLayout.setVisibility(View.GONE);
            } else {
                activity.payTipLayout.setVisibility(View.VISIBLE);
                Paytip paytip = result.paytip;
                // The VIP pay section appears only when paytip has a non-blank puuid.
                if (paytip != null && !CommonUtils.isBlankString(paytip.puuid)) {
                    activity.payLayout.setVisibility(View.VISIBLE);
                    activity.payTipView.setText(result.paytip.tip);
                    activity.payTitleView.setText(result.paytip.title);
                    activity.paySummaryView.setText(
                            TextUtils.isEmpty(result.paytip.zztip) ?
                                    result.paytip.summary : result.paytip.zztip);
                    activity.payButton.setText(result.paytip.bname);
                    activity.payButton.setOnClickListener(new VipPriceClickListener(this));
                }

                // 分享
                Paytip sharetip = result.sharetip;
                // The share prompt takes precedence: the single-purchase prompt is used only when
                // sharetip is missing or has a blank puuid. Both branches overwrite payTipView, so
                // the last tip set wins over paytip.tip.
                if (sharetip != null && !CommonUtils.isBlankString(sharetip.puuid)) {
                    activity.shareLayout.setVisibility(View.VISIBLE);
                    activity.payTipView.setText(result.sharetip.tip);
                    activity.shareTitleView.setText(result.sharetip.title);
                    activity.shareSummaryView.setText(
                            TextUtils.isEmpty(result.sharetip.zztip) ?
                                    result.sharetip.summary : result.sharetip.zztip);
                    activity.shareButton.setText(result.sharetip.bname);
                    activity.shareButton.setOnClickListener(new ShareClickListener(this, result));
                } else if (result.buytip != null && !CommonUtils.isBlankString(result.buytip.puuid)) {
                    // 单条支付
                    activity.buyLayout.setVisibility(View.VISIBLE);
                    activity.payTipView.setText(result.buytip.tip);
                    activity.buyTitleView.setText(result.buytip.title);
                    activity.buySummaryView.setText(
                            TextUtils.isEmpty(result.buytip.zztip) ?
                                    result.buytip.summary : result.buytip.zztip);
                    activity.buyButton.setText(result.buytip.bname);
                    activity.buyButton.setOnClickListener(new BuyClickListener(DetailLoadCallback.this, result));
                }
            }

            //浏览缓存
            BrowseCache cache = new BrowseCache();
            cache.name = result.title;
            cache.time = System.currentTimeMillis();
            cache.uuid = activity.diseaseUuid;
            cache.type = 8;
            DataCacheManager.getInstance(activity.getApplicationContext()).insert(cache,
                    BrowseCache.class, false);
        }
    }

    /**
     * Opens the VIP purchase chain: a logged-out user goes to login, otherwise the price list
     * answer is handled by the VipPriceListResponseBean handler.
     */
    static class VipPriceClickListener implements View.OnClickListener {
        final DetailLoadCallback callback;

        VipPriceClickListener(DetailLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            if (VisitApp.currentUser == null) {
                Intent loginIntent = new Intent(callback.activity, LoginActivity.class);
                callback.activity.startActivity(loginIntent);
                return;
            }

            callback.activity.mHttpExecutor.executeGetRequest(ApiUrls.VIP_PRICE_LIST_URL,
                    VipPriceListResponseBean.class, callback.activity, null);
        }
    }

    static class ShareClickListener implements View.OnClickListener {
        final DetailLoadCallback callback;
        /**
         * The model captured at load time supplies the share title and, later, sharetip.puuid.
         */
        final JbDetailModel model;

        ShareClickListener(DetailLoadCallback callback, JbDetailModel model) {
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
            // The share link is the disease share URL with the uuid; the listener reports the
            // platform outcome.
            ShareUtils.shareWithListener(callback.activity, model.title,
                    ApiUrls.DISEASE_SHARE_URL + "?uuid=" + callback.activity.diseaseUuid,
                    new ShareActionListener(this));
        }
    }

    static class ShareActionListener implements PlatformActionListener {
        final ShareClickListener clickListener;

        ShareActionListener(ShareClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // Only a completed share is reported to the server, with sharetip.puuid and the
            // disease uuid; the success answer triggers a reload in the NewBaseResponseBean
            // handler.
            ShareAddRequestBean requestBean = new ShareAddRequestBean();
            requestBean.puuid = clickListener.model.sharetip.puuid;
            requestBean.ruuid = clickListener.callback.activity.diseaseUuid;
            clickListener.callback.activity.mHttpExecutor.executePostRequest(ApiUrls.SHARE_ADD_URL, requestBean,
                    NewBaseResponseBean.class, clickListener.callback.activity, null);
        }

        /**
         * A failed share records nothing.
         */
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        /**
         * A cancelled share records nothing.
         */
        @Override
        public void onCancel(Platform platform, int i) {

        }
    }

    /**
     * Starts the single-purchase chain for the buytip that was shown when this listener was
     * created.
     */
    static class BuyClickListener implements View.OnClickListener {
        final DetailLoadCallback callback;
        final JbDetailModel model;

        BuyClickListener(DetailLoadCallback callback, JbDetailModel model) {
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
            // The buy list is keyed by buytip.puuid; its answer goes to the BuyListResponseBean
            // handler.
            callback.activity.mHttpExecutor.executeGetRequest(ApiUrls.BUY_LIST_URL + "?puuid=" + model.buytip.puuid,
                    BuyListResponseBean.class, callback.activity, null);
        }
    }
}
