/*
 * Lists chapters holding favourited questions, each with its uuid, name and favourite count.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 收藏题章节列表
 */
public class ShoucangChapterListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per chapter; an unset scount reads as 0.
	 */
	public List<ShoucangChapterListInternalResponseBean> data;

	/**
	 * 一个章节
	 */
	public static class ShoucangChapterListInternalResponseBean {
		// 章节uuid
		public String cpuuid;

		// 章节名字
		public String cpname;

		// 收藏题数
		public int scount;
	}
}
