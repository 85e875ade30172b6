package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 紫钻支付选项
 */
public class ZizuanConsumeListResponseBean extends NewBaseResponseBean {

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
	}
}
