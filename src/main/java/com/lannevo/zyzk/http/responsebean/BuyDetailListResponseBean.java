package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 已购明细列表
 */
public class BuyDetailListResponseBean extends NewBaseResponseBean {

	/**
	 * 一条已购内容
	 */
	public static class BuyItem {
		// 名字
		public String rname;

		// 摘要
		public String rsummary;

		// 有效期说明
		public String gqstr;
	}
}
