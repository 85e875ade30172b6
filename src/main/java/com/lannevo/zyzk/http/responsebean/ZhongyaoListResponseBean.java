/*
 * Response for the herbs under a category or effect: data is one object with the group's title and
 * summary plus its herbs, using the same ZhongyaoInternalResponseBean model as search results.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.ZhongyaoInternalResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 分类或功效下的中药列表
 */
public class ZhongyaoListResponseBean extends NewBaseResponseBean {

	public ZhongyaoListInternalResponseBean data;

	/**
	 * 分类及其中药
	 */
	public static class ZhongyaoListInternalResponseBean {
		// 分类名字
		public String title;

		// 分类简介
		public String summary;

		// 中药
		public List<ZhongyaoInternalResponseBean> meds;
	}
}
