package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 方剂分类
 */
public class FangjiCategoryResponseBean extends NewBaseResponseBean {

	// 分类
	public List<FangjiCategoryInternalResponseBean> data;

	/**
	 * 一个分类
	 */
	public static class FangjiCategoryInternalResponseBean {
		// 分类uuid
		public String uuid;

		// 分类名字
		public String kname;
	}
}
