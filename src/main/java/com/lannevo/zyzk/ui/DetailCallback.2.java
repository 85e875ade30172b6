package com.lannevo.zyzk.ui;

import android.text.TextUtils;
import android.view.View;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.iflytek.VoicePlayer;
import com.lannevo.zyzk.model.BrowseCache;
import com.lannevo.zyzk.model.Sresults;
import com.lannevo.zyzk.model.ZzDetailModel;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.CommonUtils;

import java.util.List;

/**
 * Fills ZzDetailActivity's views from the loaded detail through its package-private fields.
 */
class DetailCallback extends BaseEncryptActivity<ZzDetailModel>.ResultCallback<ZzDetailModel> {
	final ZzDetailActivity activity;

	DetailCallback(ZzDetailActivity activity) {
		// ResultCallback is an inner class, so the activity is passed as its enclosing instance.
		activity.super();
		this.activity = activity;
	}

	@Override
	public void onDetailLoaded(ZzDetailModel model) {
		// A null model leaves the screen unchanged and writes no browse record.
		if (model == null) {
			return;
		}
		activity.titleView.setText(model.title);
		StringBuilder voiceText = new StringBuilder();
		voiceText.append(activity.titleView.getText());
		voiceText.append("\n");
		// Each detail becomes one line, e.g. name X with values [a, b] gives "【X】a b " then a
		// newline; null or empty values give "【X】" and a newline.
		StringBuilder textbuilder = new StringBuilder();
		List<Sresults> details = model.details;
		if (details != null && !details.isEmpty()) {
			for (Sresults sresult : model.details) {
				textbuilder.append("【");
				textbuilder.append(sresult.name);
				textbuilder.append("】");
				List<String> values = sresult.values;
				if (values != null && !values.isEmpty()) {
					for (String value : sresult.values) {
						textbuilder.append(value);
						textbuilder.append(" ");
					}
				}
				textbuilder.append("\n");
			}
		}
		// Spoken text is the title, a newline, then the same summary shown on screen.
		voiceText.append(textbuilder.toString());
		activity.summaryView.setText(textbuilder.toString());
		activity.content = voiceText.toString();
		// The player is created once and reused on reloads; only its content is replaced.
		if (activity.voiceReader == null) {
			activity.voiceReader = new VoicePlayer(activity);
			activity.voiceReader.init(activity.findViewById(R.id.layout_voice), "收听此症状", activity.zzUuid);
		}
		activity.voiceReader.setContent(voiceText.toString());

		// Free content, VIP users and bought content hide the whole pay block. paytip, sharetip
		// and buytip are dereferenced without null checks in this branch.
		if (!model.free) {
			UserInfo userinfo = VisitApp.currentUser;
			// 非会员且未购买时显示付费、分享或购买入口
			if ((userinfo == null || !userinfo.isIsvip()) && !model.buy) {
				activity.payTipLayout.setVisibility(View.VISIBLE);

				if (!CommonUtils.isBlankString(model.paytip.puuid)) {
					activity.payLayout.setVisibility(View.VISIBLE);
					activity.payTipView.setText(model.paytip.tip);
					activity.payTitleView.setText(model.paytip.title);
					activity.paySummaryView.setText(!TextUtils.isEmpty(model.paytip.zztip) ? model.paytip.zztip : model.paytip.summary);
					activity.payButton.setText(model.paytip.bname);
					activity.payButton.setOnClickListener(new VipClickListener(this));
				}
				// Share and buy write into the same payTipView as pay, so the last shown tip wins.
				// Share takes precedence over buy; pay can appear with either.
				if (!CommonUtils.isBlankString(model.sharetip.puuid)) {
					activity.shareLayout.setVisibility(View.VISIBLE);
					activity.payTipView.setText(model.sharetip.tip);
					activity.shareTitleView.setText(model.sharetip.title);
					activity.shareSummaryView.setText(!TextUtils.isEmpty(model.sharetip.zztip) ? model.sharetip.zztip : model.sharetip.summary);
					activity.shareButton.setText(model.sharetip.bname);
					activity.shareButton.setOnClickListener(new ShareClickListener(this, model));
				} else if (!CommonUtils.isBlankString(model.buytip.puuid)) {
					activity.buyLayout.setVisibility(View.VISIBLE);
					activity.payTipView.setText(model.buytip.tip);
					activity.buyTitleView.setText(model.buytip.title);
					activity.buySummaryView.setText(!TextUtils.isEmpty(model.buytip.zztip) ? model.buytip.zztip : model.buytip.summary);
					activity.buyButton.setText(model.buytip.bname);
					activity.buyButton.setOnClickListener(new BuyClickListener(this, model));
				}
			} else {
				activity.payTipLayout.setVisibility(View.GONE);
			}
		} else {
			activity.payTipLayout.setVisibility(View.GONE);
		}

		// A type 7 browse record is written on every load, reloads included.
		BrowseCache browseCache = new BrowseCache();
		browseCache.name = model.title;
		browseCache.time = System.currentTimeMillis();
		browseCache.uuid = activity.zzUuid;
		browseCache.type = 7;
		DataCacheManager.getInstance(activity.getApplicationContext()).insert(browseCache, BrowseCache.class, false);
	}
}
