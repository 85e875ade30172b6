/*
 * Lists membership price options with uuid, title, price in yuan as a double and a selected flag.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 会员价格列表
 */
public class VipPriceListResponseBean extends NewBaseResponseBean {

	/**
	 * selected starts false on each element unless set.
	 */
	public List<VipPriceListInternalResponseBean> data;

	/**
	 * 一种会员价格
	 */
	public static class VipPriceListInternalResponseBean {
		// 会员价格的uuid
		public String uuid;

		// 名称
		public String title;

		// 价格（元）
		public double tprice;

		// 是否选中
		public boolean selected;
	}
}
