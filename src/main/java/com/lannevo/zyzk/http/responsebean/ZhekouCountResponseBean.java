/*
 * Wraps the count of usable coupons in a single int field.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 可用优惠券数量
 */
public class ZhekouCountResponseBean extends NewBaseResponseBean {

	/**
	 * Null until assigned.
	 */
	public ZhekouCountInternalResponseBean data;

	public static class ZhekouCountInternalResponseBean {
		// 优惠券数量
		public int coupouscount;
	}
}
