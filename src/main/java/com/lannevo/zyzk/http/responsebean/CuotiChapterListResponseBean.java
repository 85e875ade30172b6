/*
 * Response listing wrong-answer chapters by name and uuid, with an answer count.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 错题章节列表
 */
public class CuotiChapterListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per chapter.
	 */
	public List<CuotiChapterListInternalResponseBean> data;

	/**
	 * 一个章节
	 */
	public static class CuotiChapterListInternalResponseBean {
		// 章节名字
		public String cpname;

		// 章节uuid
		public String cpuuid;

		// 答题次数
		public int rcount;
	}
}
