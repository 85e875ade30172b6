/*
 * Returns matches flat, reusing the per-essay item EssaysListResponseBean groups by month.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 随笔搜索结果
 */
public class EssaysSearchListResponseBean extends NewBaseResponseBean {

	public List<EssaysListResponseBean.EssaysListInternalResponseBean1> data;
}
