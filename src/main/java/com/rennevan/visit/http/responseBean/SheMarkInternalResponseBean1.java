package com.rennevan.visit.http.responseBean;

/**
 * 选项
 */
public class SheMarkInternalResponseBean1 {
	// 名字
	public String name;
}
