package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.http.responsebean.VipPriceListResponseBean;
import com.rennevan.visit.app.VisitApp;

/**
 * Pay button. Signed-out users go to login. Otherwise it requests VIP prices, and the activity
 * opens the dialog when VipPriceListResponseBean arrives.
 */
class VipPriceClickListener implements View.OnClickListener {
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
