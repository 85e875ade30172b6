/*
 * Response holding articles, each with a title, summary and link.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * AI星球文章列表
 */
public class AixqListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per article.
	 */
	public List<AixqListInternalResponseBean> data;

	/**
	 * 一篇文章
	 */
	public static class AixqListInternalResponseBean {
		// 标题
		public String ktitle;

		// 摘要
		public String ksummary;

		// 链接
		public String kurl;
	}
}
