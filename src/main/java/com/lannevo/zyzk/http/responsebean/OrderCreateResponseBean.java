/*
 * Carries a created order for the checkout page; the inner order class implements Serializable so
 * it can be passed as an extra.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.io.Serializable;

/**
 * 订单详情（进入收银台）
 */
public class OrderCreateResponseBean extends NewBaseResponseBean {

	/**
	 * The amount due, rprice, arrives as its own value and is not computed here from tprice and
	 * couprice.
	 */
	public OrderCreateInternalResponseBean data;

	/**
	 * 订单（作为 extra 传给收银台）
	 */
	public static class OrderCreateInternalResponseBean implements Serializable {
		// 订单号
		public String oid;

		// 商品名称
		public String ptitle;

		// 商品详情
		public String pdetail;

		// 订单金额（元）
		public double tprice;

		// 优惠金额（元）
		public double couprice;

		// 应付金额（元）
		public double rprice;

		// 订单截止时间（毫秒）
		public long etime;
	}
}
