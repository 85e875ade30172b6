package com.lannevo.zyzk.ui;

import common.http.api.config.ApiUrls;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lannevo.zyzk.http.requestbean.ShareAddRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.HashMap;

/**
 * Reports a completed share to SHARE_ADD_URL with the share tip's puuid and the record uuid. When
 * that post succeeds, the activity refetches the detail. Errors and cancels report nothing.
 */
class ShareResultListener implements PlatformActionListener {
    final ShareClickListener listener;

    ShareResultListener(ShareClickListener listener) {
        this.listener=listener;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ShareAddRequestBean shareAddRequestBean = new ShareAddRequestBean();
        shareAddRequestBean.puuid = listener.model.sharetip.puuid;
        shareAddRequestBean.ruuid = listener.callback.owner.yianUuid;
        listener.callback.owner.mHttpExecutor.executePostRequest(
                ApiUrls.SHARE_ADD_URL, shareAddRequestBean,
                NewBaseResponseBean.class,  listener.callback.owner, null);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
