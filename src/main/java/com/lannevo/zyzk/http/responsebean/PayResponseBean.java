/*
 * Wraps the order number returned after placing a membership or single-item order.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 下单结果（VIP 或单条购买）
 */
public class PayResponseBean extends NewBaseResponseBean {

	public PayInternalResponseBean data;

	public static class PayInternalResponseBean {
		// 订单号
		public String oid;
	}
}
