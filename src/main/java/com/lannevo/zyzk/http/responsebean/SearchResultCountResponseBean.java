/*
 * Wraps the number of search results in scount.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 搜索结果条数
 */
public class SearchResultCountResponseBean extends NewBaseResponseBean {

	/**
	 * Null until assigned; if assigned without a count, scount reads as 0.
	 */
	public SearchResultCountInternalResponseBean data;

	public static class SearchResultCountInternalResponseBean {
		// 结果条数
		public int scount;
	}
}
