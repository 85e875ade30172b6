/*
 * Response carrying bill entries, each a title and a summary string.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 账单列表
 */
public class BillListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per bill.
	 */
	public List<BillListInternalResponseBean> data;

	/**
	 * 一条账单
	 */
	public static class BillListInternalResponseBean {
		// 标题
		public String title;

		// 摘要
		public String summary;
	}
}
