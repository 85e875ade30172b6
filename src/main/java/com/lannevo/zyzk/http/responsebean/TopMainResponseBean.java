/*
 * Carries three ranking lists, for books, medical cases and formulas, all sharing one item class
 * with name, rank, rank colour, learner count and a rising flag.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 排行榜：古籍、医案、方剂
 */
public class TopMainResponseBean extends NewBaseResponseBean {

	public TopMainInternalResponseBean data;

	/**
	 * The three lists are independent; any one may be null if unset.
	 */
	public static class TopMainInternalResponseBean {
		// 古籍
		public List<TopMainItemInternalResponseBean> book;

		// 医案
		public List<TopMainItemInternalResponseBean> yian;

		// 方剂
		public List<TopMainItemInternalResponseBean> fangji;
	}

	/**
	 * 一个排行项
	 */
	public static class TopMainItemInternalResponseBean {
		public String tuuid;

		// 名字
		public String name;

		// 名次
		public int onumber;

		// 名次颜色，如 0xFF6600
		public String bcolor;

		// 在学人数
		public int rnumber;

		// 名次上升
		public boolean udflag;
	}
}
