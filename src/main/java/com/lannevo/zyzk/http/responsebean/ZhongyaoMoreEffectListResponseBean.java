package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 中药更多功效列表
 */
public class ZhongyaoMoreEffectListResponseBean extends NewBaseResponseBean {

	/**
	 * 一条功效
	 */
	public static class ZhongyaoMoreEffectListInternalResponseBean {
		// 名字
		public String name;
	}
}
