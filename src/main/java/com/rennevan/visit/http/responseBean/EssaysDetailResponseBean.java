/*
 * Carries one essay in full: text with date and weekday, images, voices, location, tags and
 * weather icon.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 随笔明细
 */
public class EssaysDetailResponseBean extends NewBaseResponseBean {

	public EssaysDetailInternalResponseBean data;

	/**
	 * The weather sits in a field named wrealpath whose value is an object holding iurealpath.
	 */
	public static class EssaysDetailInternalResponseBean {
		// 随笔
		public Detail detail;

		// 图片
		public List<Imgs> imgs;

		// 语音
		public List<Voices> voices;

		// 地点
		public Location location;

		// 标签
		public List<Tags> tags;

		// 天气
		public Weather wrealpath;
	}

	public static class Detail {
		// 随笔id
		public int id;

		// 内容
		public String content;

		// 日期
		public String dateydm;

		// 星期
		public String weekname;
	}

	public static class Imgs {
		// 图片路径
		public String realpath;
	}

	/**
	 * Each voice pairs a duration with a server path; localpath holds a separate on-device copy.
	 */
	public static class Voices {
		// 时长（秒）
		public int vlength;

		// 服务器上的文件路径
		public String srealpath;

		// 下载后的本地路径
		public String localpath;
	}

	public static class Location {
		// 城市
		public String lcity;

		// 区县
		public String sublcity;

		// 街道
		public String thorou;
	}

	public static class Tags {
		// 标签
		public String tag;
	}

	public static class Weather {
		// 天气图片路径
		public String iurealpath;
	}
}
