/*
 * Lists exam categories as uuid and name pairs.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 考试大类列表
 */
public class TikuKindNewListResponseBean extends NewBaseResponseBean {

	/**
	 * Its element class shares its simple name with the one in TikuKindNewListSubResponseBean but
	 * has different fields, so the outer class name tells them apart.
	 */
	public List<TikuKindNewListInternalResponseBean> data;

	/**
	 * 一个考试大类
	 */
	public static class TikuKindNewListInternalResponseBean {
		// 大类uuid
		public String uuid;

		// 大类名字
		public String name;
	}
}
