/*
 * Lists meridians with their acupoints: each element pairs a Kind, carrying the name, display name
 * and time period with its range, with the points as uuid and name pairs.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 经络腧穴列表
 */
public class JingluoListResponseBean extends NewBaseResponseBean {

	/**
	 * Null until assigned.
	 */
	public List<JingluoListInternalResponseBean> data;

	/**
	 * 一条经络及其腧穴
	 */
	public static class JingluoListInternalResponseBean {
		// 经络
		public Kind kind;

		// 经络下的腧穴
		public List<Details> details;
	}

	/**
	 * 一条经络
	 */
	public static class Kind {
		// 名字
		public String name;

		// 显示名字
		public String visname;

		// 时辰名字
		public String scname;

		// 时辰区间
		public String scqujian;
	}

	/**
	 * 一个腧穴
	 */
	public static class Details {
		// 腧穴uuid
		public String uuid;

		// 腧穴名字
		public String name;
	}
}
