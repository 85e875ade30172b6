/*
 * Carries the book recommendation page: a carousel and sections, each with a picture, books, and
 * category entries in both text and image form.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.Ads;
import com.lannevo.zyzk.model.Avlables;
import com.lannevo.zyzk.model.Books;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 古籍推荐页
 */
public class RecommendResponseBean extends NewBaseResponseBean {

	/**
	 * Null until assigned; check before reading ads or recommends.
	 */
	public RecommendInternalResponseBean data;

	public static class RecommendInternalResponseBean {
		// 轮播图
		public List<Ads> ads;

		// 推荐栏目
		public List<Recommends> recommends;
	}

	/**
	 * 一个推荐栏目
	 */
	public static class Recommends {
		// 栏目名称
		public String kname;

		// 栏目图片
		public Ads ad;

		// 书（第一本大图显示）
		public List<Books> books;

		// 文字分类入口
		public List<Avlables> avlables;

		// 图片分类入口
		public List<Avlables> avimgs;
	}
}
