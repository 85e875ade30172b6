/*
 * Response for the common-disease page. Its data holds banner ads and recommendation cards, and
 * each card carries a name, an image, book-category entries and disease keywords.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.Ads;
import com.lannevo.zyzk.model.Avlables;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 医案常见病推荐（轮播和推荐卡片）
 */
public class CjbResponseBean extends NewBaseResponseBean {

	/**
	 * A single object rather than a list.
	 */
	public CjbInternalResponseBean data;

	/**
	 * Holds the banners and the cards together.
	 */
	public static class CjbInternalResponseBean {
		// 轮播图
		public List<Ads> ads;

		// 推荐卡片
		public List<Recommends> recommends;
	}

	/**
	 * 一张推荐卡片
	 */
	public static class Recommends {
		// 卡片名称
		public String kname;

		// 卡片图片
		public Ads ad;

		// 古籍分类入口
		public List<Avlables> avlables;

		// 疾病关键词
		public List<Details> details;
	}

	/**
	 * 一个疾病关键词
	 */
	public static class Details {
		// 关键词
		public String name;
	}
}
