/*
 * Holds book search hits, each carrying the book's uuid, name, author, short comment, matched
 * text, free flag and cover id.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 古籍搜索结果
 */
public class GujiSearchResultResponseBean extends NewBaseResponseBean {

	/**
	 * One element per matching book.
	 */
	public List<GujiSearchResultInternalResponseBean> data;

	/**
	 * 一本书
	 */
	public static class GujiSearchResultInternalResponseBean {
		// 古籍uuid
		public String uuid;

		// 书名
		public String name;

		// 作者
		public String author;

		// 简评
		public String comment;

		// 命中的文字
		public String sresult;

		// 是否免费
		public boolean free;

		// 封面图片id
		public String realpath;
	}
}
