package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 随笔列表
 */
public class EssaysListResponseBean extends NewBaseResponseBean {

	public List<EssaysListInternalResponseBean> data;

	/**
	 * 按月分组
	 */
	public static class EssaysListInternalResponseBean {
		// 年月
		public String dateyd;

		// 该月的随笔
		public List<EssaysListInternalResponseBean1> data;
	}

	/**
	 * 一条随笔
	 */
	public static class EssaysListInternalResponseBean1 {
		// 随笔id
		public int id;

		// 图片路径
		public String imgrealpath;

		// 日
		public int datedd;

		// 天气图片路径
		public String wrealpath;

		// 星期
		public String weekname;

		// 时分
		public String datehm;

		// 内容
		public String content;

		// 地点
		public String location;

		// 标记
		public boolean tagflag;
	}
}
