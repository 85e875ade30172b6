/*
 * Shows the user's invite rewards and invite code, built from a coupon rule response requested on
 * creation, and lets the user copy the code or share an invitation. The share button first
 * requests share content from the server, and the share dialog opens only when that response
 * arrives. Both response handlers ignore results posted by other screens, failed statuses and
 * empty data.
 */
package com.rennevan.visit.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lannevo.zyzk.R;
import common.http.api.config.ApiUrls;
import com.rennevan.visit.http.responseBean.CouponRuleResponseBean;
import com.rennevan.visit.http.responseBean.CouponShareResponseBean;
import com.rennevan.visit.util.ToastUtils;

/**
 * 邀请好友界面
 */
public class CouponInviteActivity extends BaseActivity {

	TextView ruleText; // 优惠券使用规则文本

	private TextView rewardText; // 根据规则拼成的佣金提示文本
	private TextView discountText; // 根据规则拼成的优惠通知文本
	private TextView invitedCountText; // 已邀请人数文本
	private TextView earningsText; // 当前好友累计收益文本
	private TextView newUserText; // 好友完成注册文本
	private TextView inviteCodeText; // 用户邀请码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_coupon_invite, "邀请好友");

		ruleText = (TextView) findViewById(R.id.tv_1);
		rewardText = (TextView) findViewById(R.id.tv_2);
		discountText = (TextView) findViewById(R.id.tv_3);
		invitedCountText = (TextView) findViewById(R.id.tv_4);
		earningsText = (TextView) findViewById(R.id.tv_5);
		newUserText = (TextView) findViewById(R.id.tv_6);
		inviteCodeText = (TextView) findViewById(R.id.tv_7);

		searchBt.setVisibility(View.VISIBLE);
		searchBt.setBackgroundResource(R.drawable.topbar_share_selector);
		// Tapping share only sends the request; OnekeyShare is shown later by the
		// CouponShareResponseBean handler.
		searchBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHttpExecutor.executeGetRequest(ApiUrls.COUPON_SHARE_URL + "?type=SHARE", CouponShareResponseBean.class,
						CouponInviteActivity.this, null);
			}
		});

		// 加载优惠券使用规则
		mHttpExecutor.executeGetRequest(ApiUrls.COUPON_RULE_URL, CouponRuleResponseBean.class, this, null);
	}

	/**
	 * 接收到优惠券使用规则响应后的回调
	 */
	public void onEventMainThread(final CouponRuleResponseBean response) {
		if (response == null) {
			return;
		}
		if (response.requestParams.posterClass != CouponInviteActivity.class) {
			return;
		}

		if (response.status != 0) {
			return;
		}

		if (response.data == null) {
			return;
		}

		// Each text combines a fixed phrase with an amount or count from the response, for example
		// "已邀请 3 人" when invitenumber is 3.
		ruleText.setText("每成功邀请1人消费");
		rewardText.setText("您即可获取" + response.data.invitemoney + "元优惠券");
		discountText.setText("满5人消费，还可额外获得" + response.data.fpmoney + "元");
		invitedCountText.setText("已邀请 " + response.data.invitenumber + " 人");
		earningsText.setText("累计收益" + response.data.infinitemoney + "元");
		newUserText.setText("好友完成注册，也将获取新用户" + response.data.userregmoney + "元大礼包");
		inviteCodeText.setText(response.data.invitecode); // 用户邀请码显示

		// The copy button gets its listener only after a successful rule response, so before that
		// this screen does nothing when it is tapped.
		findViewById(R.id.copy_bt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copyToClipboard(response.data.invitecode);
				ToastUtils.showToast(getApplicationContext(), "已复制到剪切板");
			}
		});
	}

	/**
	 * 复制内容到粘贴板
	 */
	private void copyToClipboard(String text) {
		ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		// Surrounding whitespace is trimmed before the code is placed on the clipboard.
		text = text.trim();
		cmb.setText(text);
	}

	public void onEventMainThread(CouponShareResponseBean response) {
		if (response == null) {
			return;
		}
		if (response.requestParams.posterClass != CouponInviteActivity.class) {
			return;
		}

		if (response.status != 0) {
			return;
		}

		if (response.data == null) {
			return;
		}

		// The float concatenation yields "&w=100.0&h=100.0" in the image URL.
		String imgUrl = ApiUrls.IMAGE_URL + "?id=" + response.data.realpath + "&s=0&w="
				+ 100.0f + "&h="
				+ 100.0f;

		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle(response.data.title);
		oks.setText(response.data.content);
		oks.setImageUrl(imgUrl);
		oks.setUrl(response.data.title);
		oks.show(mContext);
	}

}
