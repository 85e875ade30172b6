package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 收藏列表
 */
public class ShoucangResponseBean extends NewBaseResponseBean {

	/**
	 * 一味收藏的中药
	 */
	public static class Meds {
		// 名字
		public String hanzi;
	}
}
