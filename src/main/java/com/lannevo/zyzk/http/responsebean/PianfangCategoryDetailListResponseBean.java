package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 偏方大类下的小类
 */
public class PianfangCategoryDetailListResponseBean extends NewBaseResponseBean {

	// 小类
	public List<PianfangCategoryListInternalResponseBean> data;

	/**
	 * 一个小类
	 */
	public static class PianfangCategoryListInternalResponseBean {
		// 小类uuid
		public String kuuid;

		// 小类名字
		public String kname;
	}
}
