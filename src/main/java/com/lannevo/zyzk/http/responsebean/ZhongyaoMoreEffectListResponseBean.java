package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 中药更多功效列表
 */
public class ZhongyaoMoreEffectListResponseBean extends NewBaseResponseBean {

	// 功效
	public List<ZhongyaoMoreEffectListInternalResponseBean> data;

	/**
	 * 一条功效
	 */
	public static class ZhongyaoMoreEffectListInternalResponseBean {
		// 功效uuid
		public String uuid;

		// 名字
		public String name;
	}
}
