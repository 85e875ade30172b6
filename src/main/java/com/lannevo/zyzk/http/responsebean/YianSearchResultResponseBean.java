/*
 * Holds medical case search hits; the case id field is named auuid here, not uuid, alongside name
 * and matched text.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 医案搜索结果
 */
public class YianSearchResultResponseBean extends NewBaseResponseBean {

	public List<YianSearchResultInternalResponseBean> data;

	/**
	 * 一条结果
	 */
	public static class YianSearchResultInternalResponseBean {
		// 医案uuid
		public String auuid;

		// 名称
		public String name;

		// 命中的文字
		public String sresult;
	}
}
