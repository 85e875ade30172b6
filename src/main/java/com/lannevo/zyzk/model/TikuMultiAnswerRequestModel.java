package com.lannevo.zyzk.model;

/**
 * 提交多选作答（Base64前的JSON）
 */
public class TikuMultiAnswerRequestModel {
	// 题目uuid
	public String qusuuid;

	// 选中的选项uuid，逗号分隔
	public String moptuuid;

	// 考试种类uuid
	public String kuuid;

	// 科目uuid
	public String kmuuid;

	// 章节uuid
	public String cpuuid;
}
