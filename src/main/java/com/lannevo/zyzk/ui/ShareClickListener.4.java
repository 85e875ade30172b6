package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.model.YianDetailModel;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.util.ShareUtils;

/**
 * Share button. A guest is sent to login; otherwise it shares the record link titled with
 * model.title. The attached listener reports only completed shares.
 */
class ShareClickListener implements View.OnClickListener {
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
            ShareUtils.shareWithListener(callback.owner, model.title,
                    ApiUrls.YIAN_SHARE_URL + "?uuid="
                            + callback.owner.yianUuid, new ShareResultListener(this));
        }
    }
}
