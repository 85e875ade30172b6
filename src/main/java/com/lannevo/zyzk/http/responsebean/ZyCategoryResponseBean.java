package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 中药分类（分组及组内分类）
 */
public class ZyCategoryResponseBean extends NewBaseResponseBean {

	// 分组
	public List<ZyCategoryInternalResponseBean> data;

	/**
	 * 一个分组
	 */
	public static class ZyCategoryInternalResponseBean {
		// 分组名字
		public String sname;

		// 分组类型（EFFECT 为功效）
		public String stype;

		// 组内分类
		public List<ZyCategoryInternalResponseBean1> categorys;
	}

	/**
	 * 一个分类
	 */
	public static class ZyCategoryInternalResponseBean1 {
		// 分类uuid
		public String uuid;

		// 分类名字
		public String title;
	}
}
