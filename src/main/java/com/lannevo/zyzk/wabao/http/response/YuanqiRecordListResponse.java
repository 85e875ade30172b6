/*
 * Response listing vitality records. Each record has the task name, the time in milliseconds and
 * the vitality points gained.
 */
package com.lannevo.zyzk.wabao.http.response;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 元气值记录列表
 */
public class YuanqiRecordListResponse extends NewBaseResponseBean {

	public List<YuanqiRecordListInternalResponse> data;

	/**
	 * 一条记录
	 */
	public static class YuanqiRecordListInternalResponse {
		// 任务名字
		public String rwname;

		// 时间（毫秒）
		public long ctime;

		// 获得的元气值
		public int yqscore;
	}
}
