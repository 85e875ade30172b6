package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 错题科目列表
 */
public class CuotiKemuListResponseBean extends NewBaseResponseBean {

	/**
	 * 一个科目
	 */
	public static class CuotiKemuListInternalResponseBean {
		// 科目名字
		public String kmname;

		// 答题次数
		public int rcount;
	}
}
