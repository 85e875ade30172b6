/*
 * Handles taps on the detail page's pay button: signed-out users go to LoginActivity, and
 * signed-in users request the VIP price list through the owning activity.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.http.responsebean.VipPriceListResponseBean;
import com.rennevan.visit.app.VisitApp;

class PayClickListener implements View.OnClickListener {
    final YianDetailActivity.DetailCallback callback;

    PayClickListener(YianDetailActivity.DetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (VisitApp.currentUser == null) {
            Intent intent = new Intent(callback.owner,
                    LoginActivity.class);
            callback.owner.startActivity(intent);
        } else {
            // The owner is passed as poster, so its VipPriceListResponseBean handler accepts the
            // reply and opens the VIP dialog.
            callback.owner.mHttpExecutor.executeGetRequest(ApiUrls.VIP_PRICE_LIST_URL,
                    VipPriceListResponseBean.class, callback.owner, null);
        }
    }
}
