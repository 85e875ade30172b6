/*
 * Carries one folk remedy category: its name and the remedies under it as uuid and name pairs.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 偏方秘方分类下的列表
 */
public class PianfangListResponseBean extends NewBaseResponseBean {

	/**
	 * A single category object, not a list; null until assigned.
	 */
	public PianfangListInternalResponseBean data;

	/**
	 * 分类及其偏方
	 */
	public static class PianfangListInternalResponseBean {
		// 分类名字
		public String kname;

		// 偏方秘方
		public List<Pfmfs> pfmfs;
	}

	/**
	 * 一个偏方秘方
	 */
	public static class Pfmfs {
		// 偏方秘方uuid
		public String uuid;

		// 名称
		public String name;
	}
}
