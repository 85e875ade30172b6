/*
 * Holds home page content split into four Item lists: books, medical cases, formulas and herbs.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.Item;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 首页推荐内容
 */
public class MainResponseBean extends NewBaseResponseBean {

	/**
	 * Null until assigned; each list inside may also be null.
	 */
	public MainInternalResponseBean data;

	/**
	 * 首页各栏目的条目
	 */
	public static class MainInternalResponseBean {
		// 古籍
		public List<Item> books;

		// 医案
		public List<Item> yians;

		// 方剂
		public List<Item> fangjis;

		// 中药
		public List<Item> meds;
	}
}
