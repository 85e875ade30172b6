package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 病人
 */
public class PatientListInternalResponseBean {
	// 头像路径
	public String realpath;

	// 名字
	public String name;

	// 所属科室
	public String depname;

	// 就诊原因
	public String disname;

	// 星标
	public boolean starflag;

	// 症状标签
	public List<PatientListInternalResponseBean1> patsymptoms;

	/**
	 * 症状
	 */
	public static class PatientListInternalResponseBean1 {
		// 症状名字
		public String disname;
	}
}
