/*
 * Wraps the uuid of the paper generated by random question assembly.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 随机组题生成的试卷
 */
public class SjztCreateResponseBean extends NewBaseResponseBean {

	/**
	 * Null until assigned.
	 */
	public SjztCreateInternalResponseBean data;

	public static class SjztCreateInternalResponseBean {
		// 试卷uuid
		public String uuid;
	}
}
