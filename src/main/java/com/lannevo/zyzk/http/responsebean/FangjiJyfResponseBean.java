package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 方剂-经验方（验方）列表
 */
public class FangjiJyfResponseBean extends NewBaseResponseBean {

	// 验方
	public List<FangjiJyfInternalResponseBean> data;

	/**
	 * 一个验方
	 */
	public static class FangjiJyfInternalResponseBean {
		// 验方uuid
		public String uuid;

		// 验方名字
		public String name;
	}
}
