/*
 * Carries the coupons offered at payment, each with a name and a discount in yuan held as a float.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 优惠券列表（问诊支付用）
 */
public class CouponListResponseBean extends NewBaseResponseBean {

	public List<CouponListInternalResponseBean> data;

	/**
	 * 一张优惠券（选中后作为事件发出）
	 */
	public static class CouponListInternalResponseBean {
		// 优惠券名称
		public String cname;

		// 优惠金额（元）
		public float cmoney;
	}
}
