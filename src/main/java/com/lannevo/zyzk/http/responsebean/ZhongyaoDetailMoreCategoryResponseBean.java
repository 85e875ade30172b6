/*
 * Response listing the categories of extra herb information; each entry pairs a display name
 * (oname) with a category type (otype).
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 中药更多信息的分类
 */
public class ZhongyaoDetailMoreCategoryResponseBean extends NewBaseResponseBean {

	public List<ZhongyaoDetailMoreCategoryInternalResponseBean> data;

	public static class ZhongyaoDetailMoreCategoryInternalResponseBean {
		// 分类名
		public String oname;

		// 分类类型
		public String otype;
	}
}
