/*
 * Carries wallet totals; the money amounts arrive as strings in yuan, while the withdrawal count
 * is an int.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 我的钱包
 */
public class WalletMainResponseBean extends NewBaseResponseBean {

	/**
	 * Amount strings are kept as received, with no numeric parsing here.
	 */
	public WalletMainInternalResponseBean data;

	public static class WalletMainInternalResponseBean {
		// 累计收入（元）
		public String tprice;

		// 账户余额（元）
		public String yprice;

		// 现金奖励（元）
		public String xjprice;

		// 紫钻红包（元）
		public String zjprice;

		// 提现条数
		public int txcnumber;

		// 提现金额（元）
		public String txcprice;

		// 已到账（元）
		public String dzprice;
	}
}
