/*
 * Lists subjects with favourited questions, giving subject name and uuid, the bank kind uuid and
 * the favourite count.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 收藏题科目列表
 */
public class ShoucangKemuListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per subject; unset counts read as 0.
	 */
	public List<ShoucangKemuListInternalResponseBean> data;

	/**
	 * 一个科目
	 */
	public static class ShoucangKemuListInternalResponseBean {
		// 科目名字
		public String kmname;

		// 题库种类uuid
		public String kuuid;

		// 科目uuid
		public String kmuuid;

		// 收藏题数
		public int scount;
	}
}
