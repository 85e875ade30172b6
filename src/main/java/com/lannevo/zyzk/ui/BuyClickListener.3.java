package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.http.responsebean.BuyListResponseBean;
import com.lannevo.zyzk.model.YianDetailModel;
import com.rennevan.visit.app.VisitApp;

/**
 * Buy button. A guest is sent to login; otherwise it starts the buy chain by fetching options for
 * buytip.puuid. The reply lands in the activity's buy-list handler, which then requests the zizuan
 * list.
 */
class BuyClickListener implements View.OnClickListener {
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
