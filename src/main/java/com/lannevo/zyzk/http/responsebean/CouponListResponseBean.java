/*
 * Response listing coupons. Each pairs a type (ctype VIP or ZHEKOU, plus a display name) with the
 * coupon's uuid and a use flag, where 1 means used.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per coupon.
	 */
	public List<CouponListInternalResponseBean> data;

	/**
	 * 一张优惠券（选中后作为事件发出）
	 */
	public static class CouponListInternalResponseBean {
		// 优惠券类型
		public Ctype ctype;

		// 这张优惠券
		public Detail detail;
	}

	/**
	 * 优惠券类型
	 */
	public static class Ctype {
		// 类型：VIP 或 ZHEKOU
		public String ctype;

		// 类型名称
		public String cname;
	}

	/**
	 * 一张优惠券的明细
	 */
	public static class Detail {
		// 优惠券uuid
		public String uuid;

		// 使用标志（1：已使用）
		public int useflag;
	}
}
