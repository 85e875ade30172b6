package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 偏方大类
 */
public class PianfangCategoryResponseBean extends NewBaseResponseBean {

	// 大类
	public List<PianfangCategoryInternalResponseBean> data;

	/**
	 * 一个大类
	 */
	public static class PianfangCategoryInternalResponseBean {
		// 大类uuid
		public String uuid;

		// 大类名字
		public String name;
	}
}
