/*
 * Carries what the consultation payment page shows: the doctor's uid, name and avatar, a float
 * price in yuan, the service type description and a list of notices.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 图文咨询支付页信息
 */
public class DoctorZxPayResponseBean extends NewBaseResponseBean {

	public DoctorZxPayInternalResponseBean data;

	/**
	 * stype is a nested object here, not the plain string used elsewhere.
	 */
	public static class DoctorZxPayInternalResponseBean {
		// 医生uid
		public String docuid;

		// 医生名字
		public String docname;

		// 医生头像路径
		public String docrealpath;

		// 价格（元）
		public float price;

		// 服务类型
		public DoctorZxPayInternalResponseBean3 stype;

		// 服务须知
		public List<DoctorZxPayInternalResponseBean2> sdetails;
	}

	/**
	 * 服务须知
	 */
	public static class DoctorZxPayInternalResponseBean2 {
		// 须知内容
		public String sannouce;
	}

	/**
	 * 服务类型
	 */
	public static class DoctorZxPayInternalResponseBean3 {
		// 类型说明
		public String descs;
	}
}
