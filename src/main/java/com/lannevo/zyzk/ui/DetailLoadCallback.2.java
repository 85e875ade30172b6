package com.lannevo.zyzk.ui;

import android.text.TextUtils;
import android.view.View;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.iflytek.VoicePlayer;
import com.lannevo.zyzk.model.BrowseCache;
import com.lannevo.zyzk.model.JingluoDetailModel;
import com.lannevo.zyzk.model.Sresults;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.CommonUtils;

/**
 * Draws a loaded detail model into the activity. activity.super() ties this inner ResultCallback
 * to its enclosing activity instance.
 */
class DetailLoadCallback extends BaseEncryptActivity<JingluoDetailModel>.ResultCallback<JingluoDetailModel>
{
	final JingluoDetailActivity activity;

	DetailLoadCallback(JingluoDetailActivity activity)
	{
		activity.super();
		this.activity = activity;
	}

	@Override
	public void onResult(JingluoDetailModel result)
	{
		if (result == null)
		{
			return;
		}
		this.activity.titleView.setText(result.title);
		// The spoken text is the title, a newline, then the details; the summary view shows only
		// the details. Example: title "A" with detail "X" and values 1 and 2 gives "A\n【X】1 2 \n".
		StringBuilder contentBuilder = new StringBuilder();
		contentBuilder.append(this.activity.titleView.getText());
		contentBuilder.append("\n");
		StringBuilder detailBuilder = new StringBuilder();
		if ((result.details != null) && (!result.details.isEmpty()))
		{
			for (Sresults detail : result.details)
			{
				detailBuilder.append("【");
				detailBuilder.append(detail.name);
				detailBuilder.append("】");
				if ((detail.values != null) && (!detail.values.isEmpty()))
				{
					for (String value : detail.values)
					{
						detailBuilder.append(value);
						detailBuilder.append(" ");
					}
				}
				detailBuilder.append("\n");
			}
		}
		contentBuilder.append(detailBuilder.toString());
		this.activity.summaryView.setText(detailBuilder.toString());
		this.activity.contentText = contentBuilder.toString();
		// The player is created and bound once. Later reloads only replace its content.
		if (this.activity.voicePlayer == null)
		{
			this.activity.voicePlayer = new VoicePlayer(this.activity);
			this.activity.voicePlayer.bind(
					this.activity.findViewById(R.id.layout_voice), "收听此经络明细",
					this.activity.jluUuid);
		}
		this.activity.voicePlayer.setContent(contentBuilder.toString());
		if (!CommonUtils.isBlankString(result.jlrealpath))
		{
			this.activity.picLayout.setVisibility(View.VISIBLE);
			this.activity.mFinalBitmap.display(this.activity.picImage,
					CommonUtils.buildImageUrl(result.jlrealpath, VisitApp.screenWidth));
			this.activity.picImage.setOnClickListener(new PicClickListener(this, result));
		}
		else
		{
			this.activity.picLayout.setVisibility(View.GONE);
		}
		// Free entries hide the whole tip block. Paid ones show it only to users who are neither
		// VIP nor buyers.
		if (!result.free)
		{
			UserInfo currentUser = VisitApp.currentUser;
			// the payment hints are shown only to users who are neither VIP nor buyers
			if ((currentUser == null || !currentUser.isIsvip()) && !result.buy)
			{
				this.activity.payTipLayout.setVisibility(View.VISIBLE);
				if (!CommonUtils.isBlankString(result.paytip.puuid))
				{
					this.activity.payLayout.setVisibility(View.VISIBLE);
					this.activity.payTipView.setText(result.paytip.tip);
					this.activity.payTitleView.setText(result.paytip.title);
					this.activity.paySummaryView.setText(!TextUtils.isEmpty(result.paytip.zztip) ? result.paytip.zztip
							: result.paytip.summary);
					this.activity.payButton.setText(result.paytip.bname);
					this.activity.payButton.setOnClickListener(new VipPriceClickListener(this));
				}
				// Share and buy tips are exclusive: buy appears only without a share tip. Each
				// shown tip writes payTipView, so the last one written stays.
				if (!CommonUtils.isBlankString(result.sharetip.puuid))
				{
					this.activity.shareLayout.setVisibility(View.VISIBLE);
					this.activity.payTipView.setText(result.sharetip.tip);
					this.activity.shareTitleView.setText(result.sharetip.title);
					this.activity.shareSummaryView.setText(!TextUtils.isEmpty(result.sharetip.zztip)
							? result.sharetip.zztip : result.sharetip.summary);
					this.activity.shareButton.setText(result.sharetip.bname);
					this.activity.shareButton.setOnClickListener(new ShareClickListener(this, result));
				}
				else if (!CommonUtils.isBlankString(result.buytip.puuid))
				{
					this.activity.buyLayout.setVisibility(View.VISIBLE);
					this.activity.payTipView.setText(result.buytip.tip);
					this.activity.buyTitleView.setText(result.buytip.title);
					this.activity.buySummaryView.setText(!TextUtils.isEmpty(result.buytip.zztip) ? result.buytip.zztip
							: result.buytip.summary);
					this.activity.buyButton.setText(result.buytip.bname);
					this.activity.buyButton.setOnClickListener(new BuyClickListener(this, result));
				}
			}
			else
			{
				this.activity.payTipLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			this.activity.payTipLayout.setVisibility(View.GONE);
		}
		// A browse record is written on every load that reaches this point, including reloads
		// after login or payment.
		BrowseCache browseCache = new BrowseCache();
		browseCache.name = result.title;
		browseCache.time = System.currentTimeMillis();
		browseCache.uuid = this.activity.jluUuid;
		browseCache.type = 6;
		DataCacheManager.getInstance(this.activity.getApplicationContext()).insert(browseCache, BrowseCache.class, false);
	}
}
