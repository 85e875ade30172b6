/*
 * Response for one herb's detail. data is a single object, not a list. Name, pinyin, summary and
 * features are strings, while nature, taste, meridians, effects and indications are lists of Item,
 * each holding only a name.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 中药明细
 */
public class ZhongyaoDetailResponseBean extends NewBaseResponseBean {

	public ZhongyaoDetailInternalResponseBean data;

	public static class ZhongyaoDetailInternalResponseBean {
		// 药名
		public String mname;

		// 拼音
		public String sdpy;

		// 简介
		public String desc;

		// 特点
		public String tcdes;

		// 性
		public List<Item> nature;

		// 味
		public List<Item> taste;

		// 归经
		public List<Item> vis;

		// 功效
		public List<Item> effect;

		// 主治
		public List<Item> attend;
	}

	/**
	 * 一个名目
	 */
	public static class Item {
		public String name;
	}
}
