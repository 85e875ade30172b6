package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 考试分类及其下的考试
 */
public class TikuKindNewListSubResponseBean extends NewBaseResponseBean {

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
}
