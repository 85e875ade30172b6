/*
 * Response listing question-bank chapters by uuid and name.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 题库章节列表
 */
public class ChapterListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per chapter.
	 */
	public List<ChapterListInternalResponseBean> data;

	/**
	 * 一个章节
	 */
	public static class ChapterListInternalResponseBean {
		// 章节uuid
		public String cpuuid;

		// 章节名字
		public String cpname;
	}
}
