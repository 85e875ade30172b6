/*
 * Holds folk remedy search hits, each with the remedy's uuid, its name and the matched text.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 偏方秘方搜索结果
 */
public class PianfangSearchResultResponseBean extends NewBaseResponseBean {

	/**
	 * One element per hit.
	 */
	public List<PianfangSearchResultInternalResponseBean> data;

	/**
	 * 一条结果
	 */
	public static class PianfangSearchResultInternalResponseBean {
		// 偏方秘方uuid
		public String uuid;

		// 名称
		public String name;

		// 命中的文字
		public String sresult;
	}
}
