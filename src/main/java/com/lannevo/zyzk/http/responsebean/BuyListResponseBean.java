/*
 * Response listing the ways to buy one item: price uuid, title, price in yuan and a selected flag.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 单条购买的价格列表
 */
public class BuyListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per purchase option.
	 */
	public List<BuyListInternalResponseBean> data;

	/**
	 * 一种购买方式
	 */
	public static class BuyListInternalResponseBean {
		// 价格的uuid
		public String uuid;

		// 名称
		public String title;

		// 价格（元）
		public double rprice;

		// 是否选中
		public boolean selected;
	}
}
