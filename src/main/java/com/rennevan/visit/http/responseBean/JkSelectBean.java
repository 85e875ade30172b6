package com.rennevan.visit.http.responseBean;

/**
 * 职位
 */
public class JkSelectBean {
	// 职位名字
	public String jkName;

	// 是否选中（本地）
	public boolean isChecked;
}
