package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 作答记录列表
 */
public class CuotiAnswerVersionListResponseBean extends NewBaseResponseBean {

	/**
	 * 一次作答
	 */
	public static class CuotiAnswerVersionListInternalResponseBean {
		// 答题数
		public int rcount;

		// 作答时间（毫秒）
		public long ctime;
	}
}
