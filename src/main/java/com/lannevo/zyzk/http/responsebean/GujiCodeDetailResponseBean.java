/*
 * Wraps a single chapter code used to step to the previous or next section.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 上一节或下一节的章节编码
 */
public class GujiCodeDetailResponseBean extends NewBaseResponseBean {

	/**
	 * Null until assigned.
	 */
	public GujiCodeDetailInternalResponseBean data;

	public static class GujiCodeDetailInternalResponseBean {
		// 章节编码，为空表示没有上一节或下一节
		public String code;
	}
}
