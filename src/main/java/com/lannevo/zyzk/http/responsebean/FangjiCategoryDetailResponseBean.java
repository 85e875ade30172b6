package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 方剂某一分类下的方剂，按功效分组
 */
public class FangjiCategoryDetailResponseBean extends NewBaseResponseBean {

	// 各功效一组
	public List<FangjiCategoryDetailInteralResponseBean> data;

	/**
	 * 一个功效下的方剂
	 */
	public static class FangjiCategoryDetailInteralResponseBean {
		// 功效名字
		public String gxname;

		// 方剂
		public List<Details> details;
	}

	/**
	 * 方剂
	 */
	public static class Details {
		// 方剂uuid
		public String fuuid;

		// 方剂名字
		public String fname;
	}
}
