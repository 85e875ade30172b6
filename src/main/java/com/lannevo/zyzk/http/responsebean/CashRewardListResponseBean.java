/*
 * Response with cash rewards: description, amount as a string in yuan and time in milliseconds.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 现金奖励记录
 */
public class CashRewardListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per reward.
	 */
	public List<CashRewardListInternalResponseBean> data;

	/**
	 * 一次奖励
	 */
	public static class CashRewardListInternalResponseBean {
		// 奖励说明
		public String title;

		// 奖励金额（元）
		public String price;

		// 获得时间（毫秒）
		public long ctime;
	}
}
