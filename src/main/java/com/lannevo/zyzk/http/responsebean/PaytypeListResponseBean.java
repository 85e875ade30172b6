/*
 * Lists payment methods, each with a type and an sindex flag.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 支付方式列表
 */
public class PaytypeListResponseBean extends NewBaseResponseBean {

	/**
	 * An unset sindex is 0, which does not mark a default.
	 */
	public List<PaytypeListInternalResponseBean> data;

	/**
	 * 一种支付方式
	 */
	public static class PaytypeListInternalResponseBean {
		// 类型：ZHIFUBAO 或 WEIXIN
		public String type;

		// 默认选中（大于 0 为选中）
		public int sindex;
	}
}
