/*
 * Holds search hits within a book being read: each gives the matched content, the chapter code to
 * jump to and a readable flag.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 古籍阅读内搜索结果
 */
public class GujiReaderSearchListResponseBean extends NewBaseResponseBean {

	public List<GujiReaderSearchListInternalResponseBean> data;

	/**
	 * 一条结果
	 */
	public static class GujiReaderSearchListInternalResponseBean {
		// 可读标志（1 可读）
		public int cread;

		// 内容
		public String content;

		// 章节编码
		public String code;
	}
}
