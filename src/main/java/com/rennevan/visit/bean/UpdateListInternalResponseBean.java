package com.rennevan.visit.bean;

/**
 * 一条最近更新
 */
public class UpdateListInternalResponseBean {
	// 标题
	public String tname;

	// 内容
	public String detail;
}
