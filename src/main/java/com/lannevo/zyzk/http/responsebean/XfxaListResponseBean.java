/*
 * Lists new case and formula entries as title and summary pairs, with no uuid field.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 新案新方列表
 */
public class XfxaListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per entry.
	 */
	public List<XfxaListInternalResponseBean> data;

	/**
	 * 一条新案新方
	 */
	public static class XfxaListInternalResponseBean {
		// 标题
		public String title;

		// 摘要
		public String summary;
	}
}
