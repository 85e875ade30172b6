/*
 * Lists exam categories, each pairing a Fenleis holding the category name with the Fenleits exams
 * under it, each exam giving uuid, bank kind uuid and name.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 考试分类及其下的考试
 */
public class TikuKindNewListSubResponseBean extends NewBaseResponseBean {

	/**
	 * Same inner class name as in TikuKindNewListResponseBean, different fields.
	 */
	public List<TikuKindNewListInternalResponseBean> data;

	/**
	 * 一个考试
	 */
	public static class Fenleits {
		// 考试uuid
		public String uuid;

		// 题库种类uuid
		public String fkuuid;

		// 考试名字
		public String tname;
	}

	/**
	 * 一个考试分类和它下面的考试
	 */
	public static class TikuKindNewListInternalResponseBean {
		// 分类
		public Fenleis fenleis;

		// 分类下的考试
		public List<Fenleits> fenleits;
	}

	/**
	 * 考试分类
	 */
	public static class Fenleis {
		// 分类名字
		public String name;
	}
}
