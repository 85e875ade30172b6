/*
 * Lists the books in one category; each entry has uuid, title, author, summary, free flag and
 * cover image id.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 一个分类下的古籍
 */
public class GujiListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per book; an unset free flag reads as false.
	 */
	public List<GujiListInternalResponseBean> data;

	/**
	 * 一本书
	 */
	public static class GujiListInternalResponseBean {
		// 古籍uuid
		public String uuid;

		// 书名
		public String name;

		// 作者
		public String author;

		// 简介
		public String summary;

		// 是否免费
		public boolean free;

		// 封面图片id
		public String realpath;
	}
}
