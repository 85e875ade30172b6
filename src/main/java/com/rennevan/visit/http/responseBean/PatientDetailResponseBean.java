/*
 * Holds one patient's details, including birth time, hospital, department, star flag and a list of
 * condition tags.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 病人明细
 */
public class PatientDetailResponseBean extends NewBaseResponseBean {

	public PatientDetailInternalResponseBean data;

	public static class PatientDetailInternalResponseBean {
		// 用户uuid
		public String uuid;

		// 姓名
		public String name;

		// 出生日期（毫秒，0 为未设置）
		public long borntime;

		// 病人id（手机号）
		public String uid;

		// 医院
		public String hosname;

		// 科室
		public String depname;

		// 病症标签
		public List<Patsymptoms> patsymptoms;

		// 星标
		public boolean starflag;

		// 头像路径
		public String realpath;
	}

	/**
	 * Condition tag item, separate from the one in PatientListInternalResponseBean, although both
	 * hold only disname.
	 */
	public static class Patsymptoms {
		// 病症名
		public String disname;
	}
}
