package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 部位列表
 */
public class BuweiListResponseBean extends NewBaseResponseBean {

	// 部位分组
	public List<BuweiListInternalResponseBean> data;

	/**
	 * 一个部位分组
	 */
	public static class BuweiListInternalResponseBean {
		// 首字母拼音
		public String firstpy;

		// 部位名字
		public String bwname;

		// 部位下的项
		public List<Details> details;
	}

	/**
	 * 部位下的一项
	 */
	public static class Details {
		// uuid
		public String uuid;

		// 名字
		public String name;
	}
}
