package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 错题分类列表
 */
public class CuotiKindListResponseBean extends NewBaseResponseBean {

	/**
	 * 一个分类
	 */
	public static class CuotiKindListInternalResponseBean {
		// 分类名字
		public String bname;
	}
}
