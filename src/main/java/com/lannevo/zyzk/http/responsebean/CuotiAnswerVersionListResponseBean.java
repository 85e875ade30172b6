/*
 * Response listing past answer sessions, each with its uuid, chapter uuid, answer count and time
 * in milliseconds.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 作答记录列表
 */
public class CuotiAnswerVersionListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per session.
	 */
	public List<CuotiAnswerVersionListInternalResponseBean> data;

	/**
	 * 一次作答
	 */
	public static class CuotiAnswerVersionListInternalResponseBean {
		// 作答版次uuid
		public String uuid;

		// 章节uuid
		public String cpuuid;

		// 答题数
		public int rcount;

		// 作答时间（毫秒）
		public long ctime;
	}
}
