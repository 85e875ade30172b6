package com.lannevo.zyzk.model;

/**
 * 提交单选作答（Base64前的JSON）
 */
public class TikuAnswerRequestModel {
	// 题目uuid
	public String qusuuid;

	// 选中的选项uuid
	public String soptuuid;

	// 考试种类uuid
	public String kuuid;

	// 科目uuid
	public String kmuuid;

	// 章节uuid
	public String cpuuid;
}
