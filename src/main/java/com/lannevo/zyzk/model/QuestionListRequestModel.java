package com.lannevo.zyzk.model;

/**
 * 按章节取题（Base64前的JSON）
 */
public class QuestionListRequestModel {
	// 章节uuid
	public String cpuuid;

	// 科目uuid
	public String kmuuid;

	// 考试种类uuid
	public String kuuid;
}
