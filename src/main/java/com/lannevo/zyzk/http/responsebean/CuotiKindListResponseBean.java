/*
 * Response listing wrong-answer kinds; bkind is kdlx, lnzt or sjzt.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 错题分类列表
 */
public class CuotiKindListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per kind.
	 */
	public List<CuotiKindListInternalResponseBean> data;

	/**
	 * 一个分类
	 */
	public static class CuotiKindListInternalResponseBean {
		// 分类名字
		public String bname;

		// 分类标识：kdlx 考点练习，lnzt 历年真题，sjzt 随机组题
		public String bkind;
	}
}
