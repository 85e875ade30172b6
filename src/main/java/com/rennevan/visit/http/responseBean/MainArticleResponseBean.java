/*
 * Holds article entries with title, cover path, page address and read count beside the inherited
 * status fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 文章列表
 */
public class MainArticleResponseBean extends NewBaseResponseBean {

	public List<MainArticleInternalResponseBean> data;

	/**
	 * ptime is a long of milliseconds, so it holds epoch times that would overflow an int.
	 */
	public static class MainArticleInternalResponseBean {
		// 标题
		public String title;

		// 封面图片路径
		public String realpath;

		// 发布时间（毫秒）
		public long ptime;

		// 阅读数
		public int rnumber;

		// 文章页面地址
		public String url;
	}
}
