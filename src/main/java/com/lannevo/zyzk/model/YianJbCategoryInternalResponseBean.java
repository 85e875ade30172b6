package com.lannevo.zyzk.model;

/**
 * 医案疾病分类中的一项（科室、疾病或医家）
 */
public class YianJbCategoryInternalResponseBean {
	// uuid
	public String uuid;

	// 名字
	public String name;
}
