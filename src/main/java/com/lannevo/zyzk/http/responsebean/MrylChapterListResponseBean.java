/*
 * Lists daily practice entries, each a uuid with its date as a millisecond timestamp.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 每日一练列表
 */
public class MrylChapterListResponseBean extends NewBaseResponseBean {

	/**
	 * An unset ctime reads as 0.
	 */
	public List<MrylChapterListInternalResponseBean> data;

	/**
	 * 一天的练习
	 */
	public static class MrylChapterListInternalResponseBean {
		// 每日一练uuid
		public String uuid;

		// 日期（毫秒）
		public long ctime;
	}
}
