/*
 * Carries one group of meridian filter conditions; each condition's selected flag starts false, so
 * none is chosen until code sets it.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 经络筛选条件（五输穴、五行、身体部位）
 */
public class JingluoSelectResponseBean extends NewBaseResponseBean {

	/**
	 * A single group object, not a list.
	 */
	public JingluoSelectInternalResponseBean data;

	/**
	 * 一组条件
	 */
	public static class JingluoSelectInternalResponseBean {
		// 组名
		public String kname;

		// 条件
		public List<Details> details;
	}

	/**
	 * 一个条件
	 */
	public static class Details {
		// 条件uuid
		public String uuid;

		// 名字
		public String name;

		// 是否选中（本地）
		public boolean selected;
	}
}
