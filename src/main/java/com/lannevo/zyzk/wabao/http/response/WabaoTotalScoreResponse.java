/*
 * Response with the user's purple-diamond balance, both as a number and as display text, plus the
 * exchange ratio and the vitality value.
 */
package com.lannevo.zyzk.wabao.http.response;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 挖宝总分：紫钻数量与兑换比例
 */
public class WabaoTotalScoreResponse extends NewBaseResponseBean {

	public WabaoTotalScoreInternalResponse data;

	public static class WabaoTotalScoreInternalResponse {
		// 紫钻数量（可兑换的最大数量）
		public double yuanbao;

		// 紫钻数量（显示用）
		public String showyuanbao;

		// 兑换比例：dhnumber 紫钻兑换 dhmoney 元
		public int dhnumber;

		/**
		 * Money side of the ratio. For example, dhnumber 100 and dhmoney 1.0 mean 100 diamonds
		 * exchange for 1 yuan.
		 */
		public double dhmoney;

		// 元气值
		public int yuanqi;
	}
}
