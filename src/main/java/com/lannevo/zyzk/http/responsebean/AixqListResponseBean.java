package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * AI星球文章列表
 */
public class AixqListResponseBean extends NewBaseResponseBean {

	/**
	 * 一篇文章
	 */
	public static class AixqListInternalResponseBean {
		// 标题
		public String ktitle;

		// 摘要
		public String ksummary;
	}
}
