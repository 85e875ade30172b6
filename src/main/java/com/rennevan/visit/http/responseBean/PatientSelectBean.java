package com.rennevan.visit.http.responseBean;

/**
 * 筛选病人时的一个病症选项
 */
public class PatientSelectBean {
	// 病症名
	public String disease;

	// 是否选中
	public boolean isChecked;
}
