/*
 * Lists question bank kinds, each with its kuuid, the uuid of the exam it belongs to and its name.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 题库种类（子类）列表
 */
public class TikuSubListResponseBean extends NewBaseResponseBean {

	public List<TikuSubListInternalResponseBean> data;

	/**
	 * 一个题库种类
	 */
	public static class TikuSubListInternalResponseBean {
		// 题库种类uuid
		public String kuuid;

		// 所属考试uuid
		public String fstuuid;

		// 题库种类名字
		public String sname;
	}
}
