/*
 * Response of book categories in two levels: named groups, each holding categories with a uuid and
 * a name.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 古籍分类（分组）
 */
public class CategoryResponseBean extends NewBaseResponseBean {

	/**
	 * Top level, one element per group.
	 */
	public List<CategoryInternalResponseBean> data;

	/**
	 * 一组分类
	 */
	public static class CategoryInternalResponseBean {
		// 组名
		public String kname;

		// 组内的分类
		public List<Kdetail> kdetail;
	}

	/**
	 * 一个分类
	 */
	public static class Kdetail {
		// 分类uuid
		public String uuid;

		// 分类名称
		public String name;
	}
}
