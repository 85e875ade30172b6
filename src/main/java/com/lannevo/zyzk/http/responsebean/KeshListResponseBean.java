package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 科室列表（按大科室分组）
 */
public class KeshListResponseBean extends NewBaseResponseBean {

	// 大科室
	public List<KeshListInternalResponseBean> data;

	/**
	 * 一个大科室
	 */
	public static class KeshListInternalResponseBean {
		// 首字母拼音
		public String firstpy;

		// 大科室名字
		public String dname;

		// 下属科室
		public List<Deps> deps;
	}

	/**
	 * 一个科室
	 */
	public static class Deps {
		// 科室uuid
		public String uuid;

		// 科室名字
		public String name;
	}
}
