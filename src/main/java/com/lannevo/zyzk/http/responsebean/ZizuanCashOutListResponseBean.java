/*
 * Response for the zizuan exchange history: each record gives the red-packet amount in yuan,
 * zizuan spent, time in milliseconds, and the ratio applied, cnumber zizuan to cprice yuan.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 紫钻兑换记录列表
 */
public class ZizuanCashOutListResponseBean extends NewBaseResponseBean {

	public List<ZizuanCashOutListInternalResponseBean> data;

	/**
	 * 一次兑换
	 */
	public static class ZizuanCashOutListInternalResponseBean {
		// 红包金额（元）
		public double dprice;

		// 花费紫钻数
		public int dnumber;

		// 兑换时间（毫秒）
		public long ctime;

		// 兑换比例中的紫钻数
		public int cnumber;

		// 兑换比例中的金额（元）
		public double cprice;
	}
}
