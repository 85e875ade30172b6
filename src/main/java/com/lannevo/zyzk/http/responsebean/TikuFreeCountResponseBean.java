/*
 * Reports how many questions were answered and how many may be answered free, as two separate
 * counts.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 免费题目数量
 */
public class TikuFreeCountResponseBean extends NewBaseResponseBean {

	public TikuFreeCountInternalResponseBean data;

	public static class TikuFreeCountInternalResponseBean {
		// 已答题数
		public int aquscount;

		// 可免费答题数
		public int fquscount;
	}
}
