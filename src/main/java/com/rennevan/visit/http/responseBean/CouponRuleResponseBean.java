/*
 * Carries the invite-reward rules; money amounts arrive as strings while invitenumber is an int,
 * so amounts need parsing before any arithmetic.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 邀请好友的优惠券规则
 */
public class CouponRuleResponseBean extends NewBaseResponseBean {

	public CouponRuleInternalResponseBean data;

	public static class CouponRuleInternalResponseBean {
		// 每邀请1人获得的优惠券金额
		public String invitemoney;

		// 满5人额外获得的金额
		public String fpmoney;

		// 已邀请人数
		public int invitenumber;

		// 累计收益
		public String infinitemoney;

		// 新用户注册大礼包金额
		public String userregmoney;

		// 用户邀请码
		public String invitecode;
	}
}
