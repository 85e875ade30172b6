/*
 * Response for zizuan payment options: yb carries the user's balance as a display string, and
 * kinds holds one entry per option with display strings, a uuid, a discount in yuan, a useflag and
 * a selected flag.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 紫钻支付选项
 */
public class ZizuanConsumeListResponseBean extends NewBaseResponseBean {

	public ZizuanConsumeListInternalResponseBean data;

	public static class ZizuanConsumeListInternalResponseBean {
		// 支付选项
		public List<Kinds> kinds;

		// 用户的紫钻
		public Yb yb;
	}

	/**
	 * 用户的紫钻
	 */
	public static class Yb {
		// 显示的紫钻数
		public String showyuanbao;
	}

	/**
	 * 一种支付选项
	 */
	public static class Kinds {
		// 显示的紫钻数
		public String shownumber;

		// 显示的价格
		public String showprice;

		// 是否选中
		public boolean selected;

		// 选项uuid
		public String uuid;

		// 是否可用
		public boolean useflag;

		// 优惠金额（元）
		public double cprice;
	}
}
