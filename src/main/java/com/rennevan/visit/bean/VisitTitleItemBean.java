package com.rennevan.visit.bean;

/**
 * 随访分类标题
 */
public class VisitTitleItemBean {
	// 分类名字
	public String typename;

	// 模版类型
	public int temptype;
}
