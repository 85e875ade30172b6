package com.rennevan.visit.bean;

/**
 * 病人的随访
 */
public class PatientVisitListBean {
	// 标题
	public String title;

	// 失效时间
	public long failtime;

	// 医院名字
	public String hosname;

	// 状态（0 新随访，1 进行中，2 已完成，3 已过期）
	public int status;

	// 随访id
	public int id;

	// 随访模板id
	public int templateid;
}
