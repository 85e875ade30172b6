package com.lannevo.zyzk.ui;

import android.text.TextUtils;
import android.view.View;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.iflytek.VoicePlayer;
import com.lannevo.zyzk.model.BrowseCache;
import com.lannevo.zyzk.model.JbDetailModel;
import com.lannevo.zyzk.model.Paytip;
import com.lannevo.zyzk.model.Sresults;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.util.CommonUtils;

/**
 * Renders a loaded JbDetailModel into the activity. It runs on every load, including reloads after
 * payment, login or share.
 */
class DetailLoadCallback extends BaseEncryptActivity<JbDetailModel>.ResultCallback<JbDetailModel> {
    final JbDetailActivity activity;

    DetailLoadCallback(JbDetailActivity activity) {
        // Qualified super call that binds the inner ResultCallback to this activity as its
        // enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onResult(JbDetailModel result) {
        // A null result leaves the screen as it was.
        if (result == null)
            return;
        activity.titleView.setText(result.title);

        //内容
        StringBuilder sb = new StringBuilder();
        // sb is the title plus the details and feeds speech and the playlist cache. summaryView
        // shows only the details.
        sb.append(activity.titleView.getText())
                .append("\n");
        StringBuilder sb2 = new StringBuilder();
        if (result.details != null && !result.details.isEmpty()) {

            for (Sresults sresults : result.details) {
                // A detail named X with values a and b becomes "【X】a b " followed by a newline.
                sb2.append("【").append(sresults.name).append("】");

                if (sresults.values != null && !sresults.values.isEmpty()) {
                    for (String value : sresults.values) {
                        sb2.append(value).append(" ");
                    }
                }
                sb2.append("\n");

            }
        }
        sb.append(sb2.toString());
        activity.summaryView.setText(sb2.toString());
        activity.contentText = sb.toString();
        // The player is built once. Later reloads only replace its text.
        if (activity.mVoicePlayer == null) {
            activity.mVoicePlayer = new VoicePlayer(activity);
            activity.mVoicePlayer.attach(activity.findViewById(R.id.layout_voice), "收听此疾病", activity.diseaseUuid);
        }
        activity.mVoicePlayer.setContent(sb.toString());


        //免费、会员或者已购买用户不显示提示
        if (result.free || VisitApp.currentUser != null && VisitApp.currentUser.isIsvip() || result.buy) {
            activity.payTipLayout.setVisibility(View.GONE);
        } else {
            activity.payTipLayout.setVisibility(View.VISIBLE);
            Paytip paytip = result.paytip;
            // An offer is shown only when its puuid is non-blank.
            if (paytip != null && !CommonUtils.isBlankString(paytip.puuid)) {
                activity.payLayout.setVisibility(View.VISIBLE);
                activity.payTipView.setText(result.paytip.tip);
                activity.payTitleView.setText(result.paytip.title);
                activity.paySummaryView.setText(
                        TextUtils.isEmpty(result.paytip.zztip) ?
                                result.paytip.summary : result.paytip.zztip);
                activity.payButton.setText(result.paytip.bname);
                activity.payButton.setOnClickListener(new VipPriceClickListener(this));
            }

            // 分享
            Paytip sharetip = result.sharetip;
            // A share offer takes precedence over single purchase, so at most one of the two is
            // shown.
            if (sharetip != null && !CommonUtils.isBlankString(sharetip.puuid)) {
                activity.shareLayout.setVisibility(View.VISIBLE);
                activity.payTipView.setText(result.sharetip.tip);
                activity.shareTitleView.setText(result.sharetip.title);
                activity.shareSummaryView.setText(
                        TextUtils.isEmpty(result.sharetip.zztip) ?
                                result.sharetip.summary : result.sharetip.zztip);
                activity.shareButton.setText(result.sharetip.bname);
                activity.shareButton.setOnClickListener(new ShareClickListener(this, result));
            } else if (result.buytip != null && !CommonUtils.isBlankString(result.buytip.puuid)) {
                // 单条支付
                activity.buyLayout.setVisibility(View.VISIBLE);
                activity.payTipView.setText(result.buytip.tip);
                activity.buyTitleView.setText(result.buytip.title);
                activity.buySummaryView.setText(
                        TextUtils.isEmpty(result.buytip.zztip) ?
                                result.buytip.summary : result.buytip.zztip);
                activity.buyButton.setText(result.buytip.bname);
                activity.buyButton.setOnClickListener(new BuyClickListener(DetailLoadCallback.this, result));
            }
        }

        //浏览缓存
        BrowseCache cache = new BrowseCache();
        cache.name = result.title;
        cache.time = System.currentTimeMillis();
        cache.uuid = activity.diseaseUuid;
        cache.type = 8;
        DataCacheManager.getInstance(activity.getApplicationContext()).insert(cache,
                BrowseCache.class, false);
    }
}
