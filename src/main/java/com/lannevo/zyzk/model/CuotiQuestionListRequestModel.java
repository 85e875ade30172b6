package com.lannevo.zyzk.model;

/**
 * 错题或收藏错题取题（Base64前的JSON）
 */
public class CuotiQuestionListRequestModel {
	// 章节uuid
	public String cpuuid;

	// 科目uuid
	public String kmuuid;

	// 考试种类uuid
	public String kuuid;

	// 作答版本uuid
	public String zduuid;
}
