package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 智慧开方：科室分类
 */
public class ZhkfDepartmentCategoryResponseBean extends NewBaseResponseBean {

	// 科室
	public List<ZhkfDepartmentCategoryInternalResponseBean> data;

	/**
	 * 一个科室
	 */
	public static class ZhkfDepartmentCategoryInternalResponseBean {
		// 科室uuid
		public String uuid;

		// 科室名字
		public String name;
	}
}
