package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.http.responsebean.BuyListResponseBean;
import com.lannevo.zyzk.model.JbDetailModel;
import com.rennevan.visit.app.VisitApp;

/**
 * Buy button. After sign-in it fetches the buy list, starting the activity's chain: buy list, then
 * payment kinds, then PayDialog.
 */
class BuyClickListener implements View.OnClickListener {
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
        // buytip.puuid is non-blank, because this listener is bound only when it is.
        callback.activity.mHttpExecutor.executeGetRequest(ApiUrls.BUY_LIST_URL + "?puuid=" + model.buytip.puuid,
                BuyListResponseBean.class, callback.activity, null);
    }
}
