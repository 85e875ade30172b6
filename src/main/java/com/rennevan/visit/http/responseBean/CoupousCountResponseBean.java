/*
 * Carries only the number of coupons the user can currently use.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 可用优惠券数量
 */
public class CoupousCountResponseBean extends NewBaseResponseBean {

	public CoupousCountInternalResponseBean data;

	public static class CoupousCountInternalResponseBean {
		// 可用优惠券张数
		public int coupouscount;
	}
}
