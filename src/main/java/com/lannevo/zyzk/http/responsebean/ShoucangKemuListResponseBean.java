package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 收藏题科目列表
 */
public class ShoucangKemuListResponseBean extends NewBaseResponseBean {

	/**
	 * 一个科目
	 */
	public static class ShoucangKemuListInternalResponseBean {
		// 科目名字
		public String kmname;

		// 收藏题数
		public int scount;
	}
}
