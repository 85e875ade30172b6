package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 部位列表
 */
public class BuweiListResponseBean extends NewBaseResponseBean {

	/**
	 * 部位下的一项
	 */
	public static class Details {
		// 名字
		public String name;
	}
}
