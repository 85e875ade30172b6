/*
 * Holds formula search hits as a list, each with the formula's uuid, its name and the matched
 * text.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 方剂搜索结果
 */
public class FangjiSearchResultResponseBean extends NewBaseResponseBean {

	/**
	 * One element per hit.
	 */
	public List<FangjiSearchResultInternalResponseBean> data;

	/**
	 * 一条结果
	 */
	public static class FangjiSearchResultInternalResponseBean {
		// 方剂uuid
		public String uuid;

		// 名称
		public String name;

		// 命中的文字
		public String sresult;
	}
}
