/*
 * Shows up to three ways to unlock a book, each built from a Paytip extra: pay, buy and share.
 * Each button starts a chain of requests whose replies arrive as EventBus events on the main
 * thread. The pay chain loads a VIP price list, shows a VipPayDialog, then fetches a coupon count
 * for it. The buy chain loads a buy list, then a consume list, and builds a PayDialog from both.
 * The share chain shares a page and posts a share record; a successful reply posts a
 * PaySuccessEvent, which closes any open dialog and finishes the screen. Reply handlers drop beans
 * posted for another class, beans with a non-zero status and beans with empty data.
 */
package com.lannevo.zyzk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.PaySuccessEvent;
import com.lannevo.zyzk.http.requestbean.ShareAddRequestBean;
import com.lannevo.zyzk.http.responsebean.BuyListResponseBean;
import com.lannevo.zyzk.http.responsebean.CouponListResponseBean;
import com.lannevo.zyzk.http.responsebean.VipPriceListResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhekouCountResponseBean;
import com.lannevo.zyzk.http.responsebean.ZizuanConsumeListResponseBean;
import com.lannevo.zyzk.model.Paytip;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.ShareUtils;
import com.rennevan.visit.widget.PayDialog;
import com.rennevan.visit.widget.VipPayDialog;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;
import java.util.List;

public class GujiPayActivity extends BasePayActivity {
    /**
     * Book uuid from the "buuid" extra. It is used in the share URL, as the share record's ruuid
     * and as PayDialog's last argument. It has package access so the static listener classes below
     * can read it.
     */
    String bUuid;
    private TextView payTip;
    private LinearLayout payLayout;
    private TextView payTitle;
    private TextView paySummary;
    private Button payButton;

    private LinearLayout buyLayout;
    private TextView buyTitle;
    private TextView buySummary;
    private Button buyButton;

    private LinearLayout shareLayout;
    private TextView shareTitle;
    private TextView shareSummary;
    private Button shareButton;

    /**
     * 购买列表
     */
    private List<BuyListResponseBean.BuyListInternalResponseBean> buyList;

    /**
     * Both dialogs are kept as fields so a PaySuccessEvent can dismiss whichever is showing. The
     * coupon events also update vipPriceDialog after it has been shown.
     */
    private PayDialog zizuanDialog;
    private VipPayDialog vipPriceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        bUuid = getIntent().getStringExtra("buuid");
        Paytip paytip = (Paytip) getIntent().getSerializableExtra("paytip");
        Paytip sharetip = (Paytip) getIntent().getSerializableExtra("sharetip");
        Paytip buytip = (Paytip) getIntent().getSerializableExtra("buytip");
        // Only the pay tip is required. Without it the screen closes before any layout is set.
        if (null == paytip) {
            finish();
            return;
        }
        setContentView(R.layout.layout_guji_pay, name);
        payTip = (TextView) findViewById(R.id.tv_paytip);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        payTitle = (TextView) findViewById(R.id.tv_paytitle);
        paySummary = (TextView) findViewById(R.id.tv_paysummay);
        payButton = (Button) findViewById(R.id.bt_pay);
        if (null != paytip) {
            payLayout.setVisibility(View.VISIBLE);
            payTip.setText(paytip.tip);
            payTitle.setText(paytip.title);
            // A non-empty zztip replaces the summary. This choice is repeated for the buy and
            // share sections.
            paySummary.setText(TextUtils.isEmpty(paytip.zztip) ? paytip.summary : paytip.zztip);
            payButton.setText(paytip.bname);
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null options means the executor's default config; the reply is handled by
                    // onEventMainThread(VipPriceListResponseBean).
                    mHttpExecutor.executeGetRequest(ApiUrls.VIP_PRICE_LIST_URL, VipPriceListResponseBean.class, GujiPayActivity.this, null);
                }
            });
        }

        buyLayout = (LinearLayout) findViewById(R.id.ll_buy);
        buyTitle = (TextView) findViewById(R.id.tv_buytitle);
        buySummary = (TextView) findViewById(R.id.tv_buysummay);
        buyButton = (Button) findViewById(R.id.bt_buy);
        // The buy and share sections are only made visible here, when their tip extras are
        // present.
        if (null != buytip) {
            buyLayout.setVisibility(View.VISIBLE);
            buyTitle.setText(buytip.title);
            buySummary.setText(TextUtils.isEmpty(buytip.zztip) ? buytip.summary : buytip.zztip);
            buyButton.setText(buytip.bname);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply goes to onEventMainThread(BuyListResponseBean), which starts the
                    // second request of the buy chain.
                    mHttpExecutor.executeGetRequest(ApiUrls.BUY_LIST_URL + "?puuid=" + buytip.puuid, BuyListResponseBean.class, GujiPayActivity.this, null);
                }
            });
        }

        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        shareTitle = (TextView) findViewById(R.id.tv_sharetitle);
        shareSummary = (TextView) findViewById(R.id.tv_sharesummay);
        shareButton = (Button) findViewById(R.id.bt_share);
        if (null != sharetip) {
            shareLayout.setVisibility(View.VISIBLE);
            shareTitle.setText(sharetip.title);
            shareSummary.setText(TextUtils.isEmpty(sharetip.zztip) ? sharetip.summary : sharetip.zztip);
            shareButton.setText(sharetip.bname);
            shareButton.setOnClickListener(new ShareClickListener(this, name, sharetip));
        }
    }


    /**
     * Not filtered by poster, so any PaySuccessEvent on the bus closes this screen, including the
     * one posted after a share record succeeds.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PaySuccessEvent event) {
        if (null != zizuanDialog && zizuanDialog.isShowing()) {
            zizuanDialog.dismiss();
        }
        if (null != vipPriceDialog && vipPriceDialog.isShowing()) {
            vipPriceDialog.dismiss();
        }
        finish();
    }

    /**
     * VIP价格列表请求结果
     *
     * @param bean VIP价格列表请求结果
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(VipPriceListResponseBean bean) {
        // Replies to requests made by other screens carry a different posterClass and are skipped
        // here.
        if (null == bean || (bean.requestParams.posterClass != GujiPayActivity.class)) {
            return;
        }
        if (bean.status != 0) {
            return;
        }
        if (bean.data == null || bean.data.isEmpty()) {
            return;
        }
        // If building or showing the dialog throws, the error is only printed and the coupon count
        // request below still runs.
        try {
            vipPriceDialog = new VipPayDialog.VipPayDialogBuilder(this).create(bean.data);
            vipPriceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
         * 拉取优惠券数量
         */
        ConfigOption options = new ConfigOption();
        // The count is optional, so a failed request shows no error tip.
        options.showErrorTip = false;
        mHttpExecutor.executeGetRequest(ApiUrls.ZHEKOU_COUNT_URL, ZhekouCountResponseBean.class, GujiPayActivity.this, options);
    }

    /**
     * 优惠券数量的请求结果
     *
     * @param bean 优惠券数量的请求结果
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ZhekouCountResponseBean bean) {
        if (null == bean || (bean.requestParams.posterClass != GujiPayActivity.class)) {
            return;
        }
        if (bean.status != 0) {
            return;
        }
        if (null == bean.data) {
            return;
        }
        int countz = bean.data.coupouscount;
        // A count of zero or less leaves the dialog as it is.
        if (countz <= 0) {
            return;
        }
        // 用户有优惠券的
        if (null == vipPriceDialog) {
            return;
        }

        vipPriceDialog.setCouponCount(countz);
    }

    /**
     * 优惠券数据
     *
     * @param couponlistinternalresponsebean 优惠券数据实体
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CouponListResponseBean.CouponListInternalResponseBean couponlistinternalresponsebean) {
        // Coupon items are not filtered by poster. Each one is bound to the current VIP dialog, if
        // there is one.
        if (null == vipPriceDialog) {
            return;
        }
        vipPriceDialog.bindCoupon(couponlistinternalresponsebean);
    }

    /**
     * 紫钻消费列表请求结果
     *
     * @param bean 紫钻消费列表请求结果
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ZizuanConsumeListResponseBean bean) {
        if (null == bean || (bean.requestParams.posterClass != GujiPayActivity.class)) {
            return;
        }
        if (bean.status != 0) {
            return;
        }
        // Both the kinds list and the yb object must be present to build the dialog.
        if (bean.data == null || bean.data.kinds == null) {
            return;
        }
        if (bean.data.yb == null) {
            return;
        }
        try {
            // buyList is non-null here because this request is only sent from the buy list
            // handler, after it stores the list.
            zizuanDialog = new PayDialog.PayDialogBuilder(this).create(bean.data.kinds, buyList, bean.data.yb.showyuanbao, bUuid);
            zizuanDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 购买列表
     *
     * @param bean 购买列表持有者
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BuyListResponseBean bean) {
        if (null == bean || (bean.requestParams.posterClass != GujiPayActivity.class)) {
            return;
        }
        if (bean.status != 0) {
            return;
        }
        if (bean.data == null || bean.data.isEmpty()) {
            return;
        }
        // The list is stored before the next request so the consume list handler can use it.
        this.buyList = bean.data;
        mHttpExecutor.executeGetRequest(ApiUrls.ZIZUAN_CONSUME_LIST_URL + "?btype=BOOK", ZizuanConsumeListResponseBean.class, this, null);
    }

    /**
     * 分享记录提交成功后按支付成功处理.
     *
     * @param bean 持有数据实体
     */
    public void onEventMainThread(NewBaseResponseBean bean) {
        if (null == bean || (bean.requestParams.posterClass != GujiPayActivity.class)) {
            return;
        }
        if (bean.status != 0) {
            return;
        }
        // NewBaseResponseBean is a shared reply type, so the request URL shows whether this is the
        // share record reply.
        if (ApiUrls.SHARE_ADD_URL.equals(bean.requestParams.url)) {
            EventBus.getDefault().post(new PaySuccessEvent());
        }
    }

    /**
     * Static nested class, so it holds the activity through an explicit field rather than an
     * implicit outer reference.
     */
    static class ShareClickListener implements View.OnClickListener {
        final GujiPayActivity activity;
        final String name;
        final Paytip shareTip;

        ShareClickListener(GujiPayActivity activity, String name, Paytip shareTip) {
            this.activity = activity;
            this.name = name;
            this.shareTip = shareTip;
        }

        @Override
        public void onClick(View v) {
            // The shared link is the share page with the book uuid as a query, for example bUuid
            // "b1" gives GUJI_SHARE_PAGE + "?uuid=b1".
            ShareUtils.shareWithListener(activity, name, ApiUrls.GUJI_SHARE_PAGE + "?uuid=" + activity.bUuid, new ShareActionListener(this));
        }
    }

    static class ShareActionListener implements PlatformActionListener {
        final ShareClickListener clickListener;

        ShareActionListener(ShareClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onComplete(final Platform platform, final int i, final HashMap<String, Object> hashMap) {
            // Runs when the share completes. It posts a record with the share tip's puuid and the
            // book uuid; the activity's NewBaseResponseBean handler turns a status 0 reply into a
            // PaySuccessEvent.
            final ShareAddRequestBean shareAddRequestBean = new ShareAddRequestBean();
            shareAddRequestBean.puuid = clickListener.shareTip.puuid;
            shareAddRequestBean.ruuid = clickListener.activity.bUuid;
            BaseActivity activity = clickListener.activity;
            activity.mHttpExecutor.executePostRequest(ApiUrls.SHARE_ADD_URL, shareAddRequestBean, NewBaseResponseBean.class, activity, null);
        }

        /**
         * A failed or cancelled share sends no record, so the screen stays open.
         */
        @Override
        public void onError(final Platform platform, final int i, final Throwable throwable) {
        }

        @Override
        public void onCancel(final Platform platform, final int i) {
        }
    }
}
