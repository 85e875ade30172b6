package com.lannevo.zyzk.ui;

import common.http.api.config.ApiUrls;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lannevo.zyzk.http.requestbean.ShareAddRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.ui.BaseActivity;

import java.util.HashMap;

/**
 * ShareSDK callback. Only a completed share is recorded with the server; errors and cancels do
 * nothing and leave the pay screen open.
 */
class ShareActionListener implements PlatformActionListener {
    final ShareClickListener clickListener;

    ShareActionListener(ShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete(final Platform platform, final int i, final HashMap<String, Object> hashMap) {
        final ShareAddRequestBean shareAddRequestBean = new ShareAddRequestBean();
        shareAddRequestBean.puuid = clickListener.shareTip.puuid;
        // ruuid carries the book uuid that the pay screen received as "buuid".
        shareAddRequestBean.ruuid = clickListener.activity.bUuid;
        BaseActivity activity = clickListener.activity;
        // Posted with the pay activity as poster, so GujiPayActivity's NewBaseResponseBean handler
        // accepts the reply.
        activity.mHttpExecutor.executePostRequest(ApiUrls.SHARE_ADD, shareAddRequestBean, NewBaseResponseBean.class, activity, null);
    }

    @Override
    public void onError(final Platform platform, final int i, final Throwable throwable) {
    }

    @Override
    public void onCancel(final Platform platform, final int i) {
    }
}
