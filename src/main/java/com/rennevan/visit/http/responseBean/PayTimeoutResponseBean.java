/*
 * Holds one order left unanswered past its time: the order number, the paying account and the
 * price as a float.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 超时未回复的订单信息
 */
public class PayTimeoutResponseBean extends NewBaseResponseBean {

	public PayTimeoutInternalResponseBean data;

	public static class PayTimeoutInternalResponseBean {
		// 订单号
		public String oid;

		// 付款账号
		public String buyemail;

		// 订单价格
		public float price;
	}
}
