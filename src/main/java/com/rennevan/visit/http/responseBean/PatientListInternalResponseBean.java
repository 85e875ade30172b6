package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 病人
 */
public class PatientListInternalResponseBean {
	// 病人id
	public String uid;

	// 所属医生id
	public String bdocuid;

	// 名字首字母拼音
	public String firstpy;

	// 是否选中（本地）
	public boolean isChecked;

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
