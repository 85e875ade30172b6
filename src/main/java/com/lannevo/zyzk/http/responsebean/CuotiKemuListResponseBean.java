/*
 * Response listing wrong-answer subjects with name, kind uuid, subject uuid and an answer count.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 错题科目列表
 */
public class CuotiKemuListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per subject.
	 */
	public List<CuotiKemuListInternalResponseBean> data;

	/**
	 * 一个科目
	 */
	public static class CuotiKemuListInternalResponseBean {
		// 科目名字
		public String kmname;

		// 题库种类uuid
		public String kuuid;

		// 科目uuid
		public String kmuuid;

		// 答题次数
		public int rcount;
	}
}
