/*
 * Holds recent updates grouped by day: each list item is a date string with its own list of title
 * and detail entries.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 最近更新，按日期分组
 */
public class UpdateRecordListResponseBean extends NewBaseResponseBean {

	public List<UpdateRecordListInternalResponseBean> data;

	/**
	 * 一天的更新
	 */
	public static class UpdateRecordListInternalResponseBean {
		// 日期
		public String dptime;

		// 当天的更新
		public List<DailyupInternalResponseBean> dailyups;
	}

	/**
	 * 一条更新
	 */
	public static class DailyupInternalResponseBean {
		// 标题
		public String tname;

		// 内容
		public String detail;
	}
}
