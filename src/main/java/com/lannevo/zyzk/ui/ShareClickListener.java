package com.lannevo.zyzk.ui;

import android.view.View;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.model.Paytip;
import com.rennevan.visit.util.ShareUtils;

/**
 * Starts the share and holds the activity, name and share tip that ShareActionListener reads when
 * the share completes.
 */
class ShareClickListener implements View.OnClickListener {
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
        // The book name is the share title, and the link identifies the book by its uuid.
        ShareUtils.shareWithListener(activity, name, ApiUrls.GUJI_SHARE_PAGE + "?uuid=" + activity.bUuid, new ShareActionListener(this));
    }
}
