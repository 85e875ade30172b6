package com.lannevo.zyzk.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.iflytek.VoicePlayer;
import com.lannevo.zyzk.model.BrowseCache;
import com.lannevo.zyzk.model.Sresults;
import com.lannevo.zyzk.model.YianDetailModel;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.CommonUtils;

import java.util.List;

/**
 * Renders a YianDetailModel into the owning activity: one card per consultation, the text read by
 * the voice player, and the pay section.
 */
class DetailCallback extends BaseEncryptActivity<YianDetailModel>.ResultCallback<YianDetailModel> {

    final YianDetailActivity owner;

    DetailCallback(YianDetailActivity owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onResult(YianDetailModel resultData) {
        // A null result leaves all current views and fields untouched.
        if (resultData == null) {
            return;
        }
        StringBuilder contentParser = new StringBuilder();
        owner.yianTitle = resultData.title;
        List<List<Sresults>> details = resultData.details;
        if (details != null && !details.isEmpty()) {
            // Cards are cleared only when new details exist, so a null or empty details list keeps
            // the earlier cards.
            owner.contentContainer.removeAllViews();
            int index = 1;
            for (List<Sresults> detail : resultData.details) {
                StringBuilder content = new StringBuilder();
                View view = LayoutInflater.from(owner).inflate(
                        R.layout.item_yian_detail, null);
                TextView titleView = (TextView) view.findViewById(R.id.tv_title);
                TextView summaryView = (TextView) view
                        .findViewById(R.id.tv_summary);
                // The first group takes the record title and writes one browse entry. Later groups
                // are numbered from 2, so the third group is titled "第3次问诊".
                if (index > 1) {
                    titleView.setText("第" + index + "次问诊");
                } else {
                    titleView.setText(resultData.title);
                    BrowseCache sourceCache = new BrowseCache();
                    sourceCache.name = resultData.title;
                    sourceCache.time = System.currentTimeMillis();
                    sourceCache.uuid = owner.yianUuid;
                    sourceCache.type = 2;
                    DataCacheManager.getInstance(owner.getApplicationContext())
                            .insert(sourceCache, BrowseCache.class, false);
                }
                contentParser.append(titleView.getText());
                contentParser.append("\n");
                // Each item becomes "【name】" followed by its values, each with a trailing space,
                // then a newline. For name n and values a, b that is "【n】a b \n"; null or empty
                // values give just "【n】\n".
                for (Sresults sources : detail) {
                    content.append("【");
                    content.append(sources.name);
                    content.append("】");
                    if (sources.values != null
                            && !sources.values.isEmpty()) {
                        for (String source : sources.values) {
                            content.append(source);
                            content.append(" ");
                        }
                    }
                    content.append("\n");
                }
                index++;
                summaryView.setText(content.toString());
                contentParser.append(content);
                contentParser.append("\n");
                owner.contentContainer.addView(view);
            }
        }
        // The player is created and attached only once. Later results, after login, payment or
        // share, only replace its text.
        if (owner.voicePlayer == null) {
            owner.voicePlayer = new VoicePlayer(
                    owner);
            owner.voicePlayer.attach(owner
                    .findViewById(R.id.layout_voice), "收听此医案", owner.yianUuid);
        }
        owner.voicePlayer.setContent(contentParser.toString());
        owner.contentText = contentParser.toString();

        UserInfo userInfo = VisitApp.currentUser;
        // The pay section is hidden when the record is free, already bought, or the user is VIP.
        // Otherwise the pay row shows when paytip has a puuid, and the share row takes precedence
        // over the buy row.
        if (resultData.free || (userInfo !=null &&userInfo.isIsvip()) ||resultData.buy) {
            owner.payTipLayout.setVisibility(View.GONE);
        } else {
            owner.payTipLayout.setVisibility(View.VISIBLE);
            if (!CommonUtils.isBlankString(resultData.paytip.puuid)) {
                owner.payLayout.setVisibility(View.VISIBLE);
                owner.payTipView.setText(resultData.paytip.tip);
                owner.payTitleView.setText(resultData.paytip.title);
                owner.paySummaryView.setText(!TextUtils.isEmpty(resultData.paytip.zztip)?resultData.paytip.zztip:resultData.paytip.summary);
                owner.payButton.setText(resultData.paytip.bname);
                owner.payButton.setOnClickListener(new PayClickListener(this));
            }
            if (!CommonUtils.isBlankString(resultData.sharetip.puuid)) {
                owner.shareLayout.setVisibility(View.VISIBLE);
                owner.payTipView.setText(resultData.sharetip.tip);
                owner.shareTitleView.setText(resultData.sharetip.title);
                owner.shareSummaryView.setText(!TextUtils.isEmpty(resultData.sharetip.zztip)?resultData.sharetip.zztip:resultData.sharetip.summary);
                owner.shareButton.setText(resultData.sharetip.bname);
                owner.shareButton.setOnClickListener(new ShareClickListener(this, resultData));
            }else if (!CommonUtils.isBlankString(resultData.buytip.puuid)){
                owner.buyLayout.setVisibility(View.VISIBLE);
                owner.payTipView.setText(resultData.buytip.tip);
                owner.buyTitleView.setText(resultData.buytip.title);
                owner.buySummaryView.setText(!TextUtils.isEmpty(resultData.buytip.zztip)?resultData.buytip.zztip:resultData.buytip.summary);
                owner.buyButton.setText(resultData.buytip.bname);
                owner.buyButton.setOnClickListener(new BuyClickListener(this, resultData));
            }
        }
    }
}
