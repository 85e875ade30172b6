/*
 * Holds recommended doctors, each with profile, hospital and booking counts, alongside the
 * inherited status fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 名医推荐列表
 */
public class FamousDocRecommendListResponseBean extends NewBaseResponseBean {

	public List<FamousDocRecommendListInternalResponseBean> data;

	/**
	 * The counts are ints, so they stay 0 when never assigned, and a missing count cannot be told
	 * apart from a real zero.
	 */
	public static class FamousDocRecommendListInternalResponseBean {
		// 头像路径
		public String realpath;

		// 医生uid
		public String docuid;

		// 医生名字
		public String docname;

		// 职称
		public String docpostion;

		// 预约人数
		public int totalnumber;

		// 成功人数
		public int succnumber;

		// 医院名字
		public String hosname;

		// 医院等级
		public String hoslevel;

		// 口号
		public String slogan;
	}
}
