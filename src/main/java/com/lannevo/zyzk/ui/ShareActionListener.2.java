package com.lannevo.zyzk.ui;

import common.http.api.config.ApiUrls;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lannevo.zyzk.http.requestbean.ShareAddRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.HashMap;

/**
 * Only a completed share is reported to the server. Errors and cancels do nothing.
 */
class ShareActionListener implements PlatformActionListener {
    final ShareClickListener clickListener;

    ShareActionListener(ShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ShareAddRequestBean requestBean = new ShareAddRequestBean();
        // sharetip.puuid is non-blank here, because the share button is bound only then. The
        // activity's NewBaseResponseBean handler receives the reply and reloads the detail.
        requestBean.puuid = clickListener.model.sharetip.puuid;
        requestBean.ruuid = clickListener.callback.activity.diseaseUuid;
        clickListener.callback.activity.mHttpExecutor.executePostRequest(ApiUrls.SHARE_ADD_URL, requestBean,
                NewBaseResponseBean.class, clickListener.callback.activity, null);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
