/*
 * Response with cash-out records: amount as a string in yuan, a status text and request time in
 * milliseconds.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 提现记录
 */
public class CashOutListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per cash-out.
	 */
	public List<CashOutListInternalResponseBean> data;

	/**
	 * 一次提现
	 */
	public static class CashOutListInternalResponseBean {
		// 提现金额（元）
		public String txjg;

		// 状态说明
		public String status;

		// 申请时间（毫秒）
		public long ctime;
	}
}
