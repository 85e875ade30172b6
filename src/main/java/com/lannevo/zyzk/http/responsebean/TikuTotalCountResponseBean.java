/*
 * Wraps the total number of questions in the bank.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 题库总题数
 */
public class TikuTotalCountResponseBean extends NewBaseResponseBean {

	/**
	 * Null until assigned; tquscount reads 0 if left unset.
	 */
	public TikuTotalCountInternalResponseBean data;

	public static class TikuTotalCountInternalResponseBean {
		// 总题数
		public int tquscount;
	}
}
