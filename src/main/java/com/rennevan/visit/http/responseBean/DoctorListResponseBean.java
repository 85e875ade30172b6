package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 医生列表
 */
public class DoctorListResponseBean extends NewBaseResponseBean {

	public List<DoctorItemBean> data;

	public static class DoctorItemBean {
		// 医生的uid
		public String uid;

		// 头像路径
		public String realpath;

		// 名字
		public String name;

		// 性别（M 男）
		public String sex;

		// 擅长领域
		public List<Favorite> favorite;

		// 科室
		public String depname;

		// 职称
		public String positionname;

		// 认证标志（0 未认证，1 已认证）
		public int verify;
	}

	public static class Favorite {
		// 疾病名字
		public String disname;
	}
}
