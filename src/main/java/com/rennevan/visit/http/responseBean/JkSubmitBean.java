package com.rennevan.visit.http.responseBean;

/**
 * 提交的一条服药禁忌
 */
public class JkSubmitBean {
	// 禁忌的拼音首字母
	public String jkkey;

	// 禁忌名称
	public String jkname;
}
