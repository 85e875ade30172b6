/*
 * Lists the photo wall, one entry per essay with its images and the date split into year, month,
 * day ints plus a weekday string.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 照片墙
 */
public class EssaysPicStreamResponseBean extends NewBaseResponseBean {

	public List<EssaysPicStreamInternalResponseBean> data;

	/**
	 * 一条随笔的图片
	 */
	public static class EssaysPicStreamInternalResponseBean {
		// 图片
		public List<Imgs> imgs;

		// 日
		public int eday;

		// 年
		public int eyear;

		// 月
		public int emonth;

		// 星期
		public String eweek;
	}

	public static class Imgs {
		// 图片路径
		public String realpath;
	}
}
