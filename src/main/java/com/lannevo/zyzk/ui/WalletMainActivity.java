/*
 * Shows the user's wallet: amounts and summary lines filled from one GET to WALLET_MAIN_URL, plus
 * entry points to the reward, zizuan and cash-out lists, the cash-out flow and an earning web
 * page. onCreate builds the views and then loads. The same loadWalletData runs again on pull-down
 * and when a CashOutRefreshEvent or ZizuanCashOutRefreshEvent arrives. The parsed
 * WalletMainResponseBean comes back through onEventMainThread, which writes the text views. Each
 * click handler reads VisitApp.currentUser at click time and sends a signed-out user to
 * LoginActivity.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.CashOutRefreshEvent;
import com.lannevo.zyzk.eventbus.ZizuanCashOutRefreshEvent;
import com.lannevo.zyzk.http.responsebean.WalletMainResponseBean;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.ui.WebViewActivity;
import common.http.api.config.ApiUrls;

/**
 * 我的钱包
 */
public class WalletMainActivity extends BaseActivity {

    private TextView remainPriceText;
    private TextView totalPriceText;
    private LinearLayout cashRewardLayout;
    private TextView cashRewardText;
    private TextView zizuanText;
    private LinearLayout zizuanLayout;
    private LinearLayout cashOutLayout;
    private TextView cashOutText;
    private TextView settledText;
    private TextView cashOutButton;
    private TextView earnText;

    /**
     * Looks up every view and attaches the listeners. It must run before any response is handled,
     * because onEventMainThread writes to these fields without null checks.
     */
    private void initViews() {
        remainPriceText = (TextView) findViewById(R.id.tv_remain_price);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        // mRefreshLayout is inherited from BaseActivity rather than declared here. Pulling it down
        // reruns loadWalletData.
        mRefreshLayout = (RefreshLayout) findViewById(R.id.rfl);

        MaterialHeader materialHeader = new MaterialHeader(VisitApp.getInstance());
        materialHeader.setColorSchemeResources(R.color.orange);
        mRefreshLayout.setRefreshHeader(materialHeader);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadWalletData();
            }
        });

        cashRewardLayout = (LinearLayout) findViewById(R.id.ll_xjjl);
        // The user is checked when the tap happens, so signing in and returning makes this entry
        // open the list without recreating the activity.
        cashRewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (VisitApp.currentUser == null) {
                    intent.setClass(WalletMainActivity.this,LoginActivity.class);
                }else {
                    intent.setClass(WalletMainActivity.this, CashRewardListActivity.class);
                }
                startActivity(intent);
            }
        });

        cashRewardText = (TextView) findViewById(R.id.tv_xjjl);

        zizuanLayout = (LinearLayout) findViewById(R.id.ll_zzhb);
        zizuanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (VisitApp.currentUser == null) {
                    intent.setClass(WalletMainActivity.this,LoginActivity.class);
                }else {
                    intent.setClass(WalletMainActivity.this,ZizuanCashOutListActivity.class);
                }
                startActivity(intent);
            }
        });
        zizuanText = (TextView) findViewById(R.id.tv_zzhb);

        cashOutLayout = (LinearLayout) findViewById(R.id.ll_txjl);
        cashOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (VisitApp.currentUser == null) {
                    intent.setClass(WalletMainActivity.this,LoginActivity.class);
                }else {
                    intent.setClass(WalletMainActivity.this,CashOutListActivity.class);
                }

                startActivity(intent);
            }
        });
        cashOutText = (TextView) findViewById(R.id.tv_txjl);
        settledText = (TextView) findViewById(R.id.tv_yidaozhang);

        cashOutButton = (TextView) findViewById(R.id.tv_cash_out);

        // Three outcomes: no user goes to LoginActivity, a user whose isIsbdmobile() is true goes
        // to CashOutActivity, and any other user is sent to MobileBdActivity.
        cashOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                UserInfo userInfo = VisitApp.currentUser;
                if (userInfo == null) {
                    intent.setClass(WalletMainActivity.this,LoginActivity.class);
                }
                else if (userInfo.isIsbdmobile()){
                    intent.setClass(WalletMainActivity.this,CashOutActivity.class);
                }
                else {
                    intent.setClass(WalletMainActivity.this,MobileBdActivity.class);
                }
                startActivity(intent);
            }
        });
        earnText = (TextView) findViewById(R.id.tv_earn);

        earnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (VisitApp.currentUser == null) {
                    intent.setClass(WalletMainActivity.this,LoginActivity.class);
                }
                else {
                    intent.setClass(WalletMainActivity.this,WebViewActivity.class);
                    // The uuid is added as a query parameter, giving EARN_URL + "?uuid=" + uuid.
                    // This branch runs only when currentUser is non-null, so getUuid is never
                    // called on null here.
                    intent.putExtra("url", ApiUrls.EARN_URL+"?uuid="+VisitApp.currentUser.getUuid());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_wallet_main,"我的钱包");
        initViews();
        // The first load runs right after initViews. Later loads come from pull-down and the two
        // refresh events.
        loadWalletData();
    }

    /**
     * Reloads when a CashOutRefreshEvent is delivered, so amounts changed on other screens show up
     * here.
     */
    public void onEventMainThread(CashOutRefreshEvent event) {
        loadWalletData();
    }

    private void loadWalletData() {
        // Passes no ConfigOption. The result is delivered later to
        // onEventMainThread(WalletMainResponseBean), which recognizes it by
        // requestParams.posterClass.
        mHttpExecutor.executeGetRequest(ApiUrls.WALLET_MAIN_URL, WalletMainResponseBean.class,WalletMainActivity.this,null);
    }
    public void onEventMainThread(ZizuanCashOutRefreshEvent event) {
        loadWalletData();
    }

    public void onEventMainThread(WalletMainResponseBean responseBean) {
        // Other screens may request this response type, so only responses whose posterClass is
        // this activity are handled. A non-zero status or null data leaves every view unchanged.
        if (responseBean != null && responseBean.requestParams.posterClass == WalletMainActivity.class) {
            if (responseBean.status != 0) {
                return;
            }

            WalletMainResponseBean.WalletMainInternalResponseBean internalResponseBean = responseBean.data;
            if (internalResponseBean == null) {
                return;
            }

            // Each amount is written only when non-empty, so a missing field keeps the value
            // already shown instead of blanking it.
            if (!TextUtils.isEmpty(internalResponseBean.tprice)) {
                totalPriceText.setText(responseBean.data.tprice);
            }
            if (!TextUtils.isEmpty(responseBean.data.yprice)) {
                remainPriceText.setText(responseBean.data.yprice);
            }

            if (!TextUtils.isEmpty(responseBean.data.xjprice)) {
                String xjprice = responseBean.data.xjprice;
                // Html.fromHtml colors only the amount. For example, xjprice "12.5" renders as the
                // label, then 12.5 in the highlight color, then 元.
                cashRewardText.setText(Html.fromHtml("已获取现金奖励<font color='#bd503b'>"+xjprice+"</font>元"));
            }
            if (!TextUtils.isEmpty(responseBean.data.zjprice)) {
                String zjprice = responseBean.data.zjprice;
                zizuanText.setText(Html.fromHtml("已获取紫钻红包<font color='#bd503b'>"+zjprice+"</font>元"));
            }
            // The count and total are written without an emptiness check. txcnumber is an int, so
            // with 3 and txcprice "150" the line reads 有3条提现，金额150元.
            int txcnumber = responseBean.data.txcnumber;
            String txcprice = responseBean.data.txcprice;
            cashOutText.setText(Html.fromHtml("有<font color='#bd503b'>" + txcnumber + "</font>条提现，金额<font color='#bd503b'>" +txcprice+ "</font>元"));
            // The settled amount is written unconditionally, with the yuan sign prefixed.
            settledText.setText("¥"+responseBean.data.dzprice);
        }
    }
}
