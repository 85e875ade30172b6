package com.rennevan.visit.http.requestBean;

/**
 * 提交的一项生活习惯
 */
public class HabitEditSubmitBean {
	// 习惯的key
	public String lhkey;

	// 习惯名字
	public String lhname;
}
