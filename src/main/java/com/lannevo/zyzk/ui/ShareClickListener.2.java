package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.model.JbDetailModel;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.util.ShareUtils;

/**
 * Share button. Sign-in is required. It shares the disease link, and ShareActionListener reports a
 * completed share, which makes the activity reload the detail.
 */
class ShareClickListener implements View.OnClickListener {
    final DetailLoadCallback callback;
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
        // model is the result captured when the button was bound, so the title comes from that
        // load.
        ShareUtils.shareWithListener(callback.activity, model.title,
                ApiUrls.DISEASE_SHARE_URL + "?uuid=" + callback.activity.diseaseUuid,
                new ShareActionListener(this));
    }
}
