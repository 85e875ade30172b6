/*
 * Carries the formula home page: a carousel plus recommended groups, each with a picture, category
 * entries and formulas as uuid and name pairs.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.Ads;
import com.lannevo.zyzk.model.Avlables;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 方剂常用方（轮播和推荐分组）
 */
public class FangjiRecommendResponseBean extends NewBaseResponseBean {

	/**
	 * Stays null until assigned, so reading ads or recommends needs a null check first.
	 */
	public FangjiRecommendInternalResponseBean data;

	public static class FangjiRecommendInternalResponseBean {
		// 轮播图
		public List<Ads> ads;

		// 推荐分组
		public List<Recommends> recommends;
	}

	/**
	 * 一个推荐分组
	 */
	public static class Recommends {
		// 分组名称
		public String kname;

		// 分组图片
		public Ads ad;

		// 古籍分类入口
		public List<Avlables> avlables;

		// 方剂
		public List<Details> details;
	}

	/**
	 * 一个方剂
	 */
	public static class Details {
		// 方剂uuid
		public String uuid;

		// 方剂名字
		public String name;
	}
}
