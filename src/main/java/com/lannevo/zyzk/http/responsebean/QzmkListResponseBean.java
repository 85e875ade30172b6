/*
 * Lists mock exams with title, year, total and passing scores, time limit in minutes, number of
 * takers, intro and pre-exam notes; each entry is Serializable.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

import java.io.Serializable;

/**
 * 模考列表
 */
public class QzmkListResponseBean extends NewBaseResponseBean {

	/**
	 * Unset scores and counts read as 0.
	 */
	public List<QzmkListInternalResponseBean> data;

	/**
	 * 一场模考
	 */
	public static class QzmkListInternalResponseBean implements Serializable {
		// 模考uuid
		public String uuid;

		// 标题
		public String title;

		// 年份
		public String year;

		// 试卷分数
		public int tscore;

		// 答题时间（分钟）
		public int mktime;

		// 合格分数
		public int pscore;

		// 已答题人数
		public int dtpcount;

		// 简介
		public String rcontent;

		// 考前必读
		public String kqbd;
	}
}
