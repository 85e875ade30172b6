/*
 * Prescriptions under one efficacy category. data.yfdetails reuses the item type from
 * YfItemListResponseBean instead of declaring its own class.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 某个功效分类下的药方
 */
public class YfFilterResponseBean extends NewBaseResponseBean {

	public YfFilterInternalResponseBean data;

	public static class YfFilterInternalResponseBean {
		// 药方列表
		public List<YfItemListResponseBean.YfItemListInternalResponseBean> yfdetails;
	}
}
