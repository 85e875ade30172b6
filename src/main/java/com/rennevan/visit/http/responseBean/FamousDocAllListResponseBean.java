/*
 * Lists famous doctors with avatar, uid, name, hospital and its level, title, department and two
 * specialty diseases.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 全部名医列表
 */
public class FamousDocAllListResponseBean extends NewBaseResponseBean {

	public List<FamousDocAllListInternalResponseBean> data;

	/**
	 * Specialties come as two fixed string fields, not a list like
	 * DoctorListResponseBean.favorite.
	 */
	public static class FamousDocAllListInternalResponseBean {
		// 头像路径
		public String realpath;

		// 医生uid
		public String docuid;

		// 医生名字
		public String docname;

		// 医院名字
		public String hosname;

		// 医院等级
		public String hoslevel;

		// 职称
		public String docpostion;

		// 科室
		public String hosdep;

		// 擅长疾病一
		public String fdis;

		// 擅长疾病二
		public String sdis;
	}
}
